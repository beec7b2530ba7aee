/*
 * Stores a target and two arguments whose types depend on which onResult the caller invokes. Each
 * onResult casts them to the types it expects, so an object must only receive the call that
 * matches how it was built. The int form reports an FTP test result to a log writer and then
 * resets the transfer manager. The String form updates a cell's size text through the cell's post.
 */
package app.callback;

import app.database.LogFileWriter;
import app.ftp.TransferManager;
import app.transfer.TransferHelper;

/**
 * Callback object made with a target and two arguments. Made as (TransferManager, LogFileWriter,
 * SendPreset) by the FTP/FTPS login test: the test's reply code is mapped to a status and handed
 * to the writer, then the manager is reset.
 */
public final class CallbackWrapper implements app.gallery.ResultCallback {
    public final Object target;
    public final Object first;
    public final Object second;

    public CallbackWrapper(Object target, Object first, Object second) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    public void onResult(int code) {
        TransferManager manager = (TransferManager) target;
        LogFileWriter writer = (LogFileWriter) first;
        // The raw code is passed alongside the mapped status, so the writer gets both.
        writer.onFtpTestResult(TransferHelper.mapNegativeCode(code), code);
        manager.reset();
    }

    /**
     * Made as (MultiModeListAdapter, FileTypeSettingView, FileEntry) by the upload destination list:
     * the size estimate of the cell's entry is shown in the cell's JPEG line, on the UI thread.
     */
    @Override
    public void onResult(String size) {
        app.metadata.preset.MultiModeListAdapter adapter = (app.metadata.preset.MultiModeListAdapter) target;
        FileTypeSettingView cell = (FileTypeSettingView) first;
        // The entry's source reference is taken now, not when the posted task runs.
        UploadSettingValues values = ((FileEntry) second).source;
        cell.post(() -> cell.setJpegSettingValueText(
                UploadDestinationSettingView.formatProgressText((UploadDestinationSettingView) adapter.owner, size, values)));
    }
}
