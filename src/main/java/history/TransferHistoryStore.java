package history;

import java.io.File;

import app.transfer.TransferHelper;

/**
 * The transfer history files as the top screen names them; each call hands on to
 * app.transfer.TransferHelper (the TransferLog folder, its "key value" fields).
 */
public final class TransferHistoryStore {
    public static final TransferHistoryStore instance = new TransferHistoryStore();

    private TransferHistoryStore() {
    }

    public static File getHistoryDir() {
        return TransferHelper.getTransferLogDir();
    }

    public static String parseString(String field, String key) {
        return TransferHelper.extractValue(field, key);
    }

    public static long parseTime(String field, String key) {
        return TransferHelper.parseLongValue(field, key);
    }
}
