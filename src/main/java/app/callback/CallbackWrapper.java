package app.callback;

import app.database.LogFileWriter;
import app.ftp.TransferManager;
import app.transfer.TransferHelper;

/**
 * Callback object made with a target and two arguments. Made as (TransferManager, LogFileWriter,
 * SendPreset) by the FTP/FTPS login test: the test's reply code is mapped to a status and handed
 * to the writer, then the manager is reset.
 */
public final class CallbackWrapper {
    public final Object target;
    public final Object first;
    public final Object second;

    public CallbackWrapper(Object target, Object first, Object second) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Same as onResult; used when no session exists to run the test on.
     */
    public void handleErrorCode(int code) {
        onResult(code);
    }

    public void onResult(int code) {
        TransferManager manager = (TransferManager) target;
        LogFileWriter writer = (LogFileWriter) first;
        writer.onFtpTestResult(TransferHelper.mapNegativeCode(code), code);
        manager.reset();
    }
}
