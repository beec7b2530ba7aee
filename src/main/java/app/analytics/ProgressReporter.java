/*
 * Turns byte counts into progress for one SFTP task. The library calls init once and then count
 * for each chunk written. count adds the chunk to a running total, converts the total to a percent
 * of the task's file size, and pushes any rise to every manager in the client's task list. Its
 * return value tells the library whether to go on.
 */
package app.analytics;

import app.ftp.Protocol;
import app.ftp.SftpClient;
import app.ftp.SftpTask;
import app.ftp.TransferManager;
import app.transfer.TransferRequest;

import com.jcraft.jsch.SftpProgressMonitor;

/**
 * Progress monitor of one SFTP upload: turns the byte counts of the put into whole-percent
 * progress events for the client's managers, and stops the put when the client is cancelled or
 * aborted or the request is marked failed or rejected.
 */
public final class ProgressReporter implements SftpProgressMonitor {
    public final SftpTask task;
    /**
     * Running byte total for the current transfer. init resets it and count only ever adds to it.
     */
    public long transferred = 0L;

    public ProgressReporter(SftpTask task) {
        this.task = task;
    }

    @Override
    public final void init(int op, String src, String dest, long max) {
        transferred = 0L;
    }

    @Override
    public final boolean count(long count) {
        transferred += count;
        SftpClient client = task.client;
        TransferRequest request = task.request;
        // The float result is truncated toward zero. 512 of 2048 bytes gives 25 and 2047 of 2048
        // gives 99, so 100 is reached only with the last byte.
        long total = task.fileSize;
        // An empty file reports 100% at once instead of dividing by zero.
        int percent = total == 0L ? 100 : (int) (transferred * 100.0F / total);
        // Only a rise in percent is reported, so the value never moves backwards.
        if (client.progress < percent) {
            client.progress = percent;
            for (Object listener : client.tasks) {
                ((TransferManager) listener).reportStatus(request.key, request.localPath, request.mimeType, percent, Protocol.SFTP);
            }
        }
        // Returning false asks the library to stop the put, and true lets it continue. The check
        // runs on every chunk, even when no progress was reported.
        return !(client.cancelled || client.aborted || client.failedNames.contains(request.key)
                || client.rejectedNames.contains(request.key));
    }

    @Override
    public final void end() {
    }
}
