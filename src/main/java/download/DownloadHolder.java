/*
 * Receives the camera's answer to an original-image download and hands it, with every value the
 * download was started with, to a DownloadRunnable. The holder itself goes along too, so the
 * runnable has all it needs to try again without the first caller.
 */
package download;

import app.database.DialogCancelListener;
import app.importer.DownloadRunnable;
import app.importer.ImportItem;
import app.importer.ItemCallback;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.EosItem;

import imagedownload.ImageDownloadListener;

/**
 * What one original-image download of an import item needs once the camera has answered: the
 * downloader, the item and its callback, the camera file, the local path asked for and whether
 * the full image was preferred. The answer is handled on a thread of its own (DownloadRunnable),
 * which can also start the download again from here.
 */
public final class DownloadHolder implements ImageDownloadListener {
    public final DialogCancelListener downloader;
    public final ImportItem item;
    public final ItemCallback callback;
    public final EosItem cameraFile;
    public final String localPath;
    public final boolean preferFull;

    public DownloadHolder(DialogCancelListener downloader, ImportItem item, ItemCallback callback, EosItem cameraFile, String localPath, boolean preferFull) {
        this.downloader = downloader;
        this.item = item;
        this.callback = callback;
        this.cameraFile = cameraFile;
        this.localPath = localPath;
        this.preferFull = preferFull;
    }

    @Override
    public void onResult(CameraResult result) {
        // Each answer starts a fresh thread, so the camera's callback returns at once and the
        // follow-up work runs elsewhere.
        new Thread(new DownloadRunnable(this, this.item, result, this.callback, this.cameraFile, this.localPath, this.preferFull)).start();
    }
}
