package app.tasks;

/**
 * TransferHistorySettingView 關閉後通知外部。
 */
public interface SettingCallback {

    /**
     * setting view 關閉後被呼叫。
     *
     * @param changed 設定是否有變更
     */
    void onSettingClosed(boolean changed);
}
