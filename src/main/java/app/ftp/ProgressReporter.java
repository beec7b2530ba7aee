/*
 * Receives Commons Net copy-stream progress during an FTP/FTPS upload and turns the byte count
 * into a percentage of the task's bytesDone. Each new, higher percentage is forwarded to every
 * TransferManager in the session's uploadedFiles set. It also closes the upload's source stream
 * once the session is cancelled or aborted, or once the item's key is in createdDirectories or
 * skippedFiles.
 */
package app.ftp;

import app.transfer.TransferRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;

import org.apache.commons.net.io.CopyStreamAdapter;

public final class ProgressReporter extends CopyStreamAdapter {
    public final FtpTransferTask task;
    public final FileInputStream stream;

    public ProgressReporter(FtpTransferTask task, FileInputStream stream) {
        this.task = task;
        this.stream = stream;
    }

    @Override
    public final void bytesTransferred(long currentBytes, int ignored, long totalBytes) {
        FtpTransferTask requestContext = this.task;
        TransferRequest item = requestContext.item;
        FtpSession session = requestContext.session;
        long totalBytesNeeded = requestContext.bytesDone;
        int percent;
        // A zero total is shown as 100 instead of dividing by zero.
        if (totalBytesNeeded == 0L) {
            percent = 100;
        } else {
            // Example: 512 bytes of 2048 gives 25.
            percent = (int) (currentBytes * 100.0F / totalBytesNeeded);
        }

        // transferredCount keeps the highest percent already sent for the session, so repeated or
        // lower values are not sent again.
        if (session.transferredCount < percent) {
            session.transferredCount = percent;
            String listName = item.key;
            String localPath = item.localPath;
            String mimeType = item.mimeType;

            // Every element must be a TransferManager because of the cast.
            for (TransferListener cb : (HashSet<TransferListener>) session.uploadedFiles) {
                // configure stores the TLS flag in retryOnFailure, so it selects the FTPS or FTP
                // tag here.
                boolean ftps = session.retryOnFailure;
                TransferManager t = (TransferManager) cb;
                t.reportStatus(listName, localPath, mimeType,
                        totalBytesNeeded == 0L ? 100 : (int) ((currentBytes / (float) totalBytesNeeded) * 100),
                        ftps ? Protocol.FTPS : Protocol.FTP);
            }
        }

        // closing the source stream stops an upload that was cancelled, skipped or aborted
        if (session.cancelled || session.createdDirectories.contains(item.key)
                || session.skippedFiles.contains(item.key) || session.aborted) {
            // Close errors are swallowed; the check runs on every callback, so close may be called
            // repeatedly.
            try {
                stream.close();
            } catch (IOException e) {
                e.toString();
            }
        }
    }
}
