/*
 * A listener that only carries state: the constructor stores the downloader, item, callback and
 * kind in final fields, and onResult never reads its argument or any of them.
 */
package app.failure;

import com.fenrovex.eos.CameraResult;

import app.database.DialogCancelListener;
import app.importer.ImportItem;
import app.importer.ItemCallback;
import callback.DownloadListener;

/**
 * The DownloadListener that DialogCancelListener.dispatchTransfer hands to EOSCamera.downloadImage
 * with the item being imported (kind 3): the download command keeps it along with the download
 * (EOSDownloadImageCommand/IMLDownloadImageCommand.listener). The outcome of the download reaches
 * the import through the other listener, download.DownloadHolder, which fails or completes the
 * item; nothing in the camera layer reports to this one, so it only keeps the item it belongs to.
 */
public final class TransferFailureHandler implements DownloadListener {
    public final DialogCancelListener downloader;
    public final ImportItem item;
    public final ItemCallback callback;
    public final int kind;

    public TransferFailureHandler(DialogCancelListener downloader, ImportItem item, ItemCallback callback, int kind) {
        this.downloader = downloader;
        this.item = item;
        this.callback = callback;
        this.kind = kind;
    }

    /**
     * Every result, success or failure, is dropped here, so nothing about the item or its callback
     * changes when this is called.
     */
    @Override
    public final void onResult(CameraResult result) {
    }
}
