package app.callback;

import androidx.activity.o_2;

import app.gallery.ResultCallback;
import app.importer.CameraDownloadManager;
import app.importer.DoneCallback;

import java.util.ArrayList;

/**
 * A listener for callbacks related to the import process.
 * This class implements two interfaces, {@link DoneCallback} and {@link ResultCallback}:
 * one starts the import of the selected server item, the other forwards a result
 * to the UI thread.
 */
public final class ImportCallback implements DoneCallback, ResultCallback {
    public final UploadDestinationSettingView host;

    /**
     * Constructs an ImportCallback.
     * @param host The UploadDestinationSettingView instance that serves as the UI host.
     */
    public ImportCallback(UploadDestinationSettingView host) {
        this.host = host;
    }

    /**
     * Gets the CameraDownloadManager instance and enqueues the
     * currently selected server item.
     */
    @Override
    public void onDone() {
        final UploadDestinationSettingView host = this.host;
        ArrayList list = new ArrayList(1);
        // A list of one, so only the currently selected server item is queued.
        list.add(host.selectedServer);

        CameraDownloadManager.getInstance().enqueueItems(
            list,
            1,
            1,
            new ConnectionStateListener(host),
            null);
    }

    /**
     * Passes the result to the host on the UI thread.
     *
     * @param result The result message.
     */
    @Override
    public void onResult(String result) {
        final UploadDestinationSettingView host = this.host;
        // Results may arrive off the main thread, and views may only be touched on the UI thread.
        host.activity.runOnUiThread(new o_2(host, 13, result));
    }
}
