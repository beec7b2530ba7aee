/*
 * Forwards listener callbacks to a TransferHistorySingleView. A dismissal clears the owner's
 * metadata view, and a request for the activity returns the owner's context cast to an Activity.
 */
package app.tasks;

import app.callback.ImportSettingListener;
import app.metadata.ActivityProvider;

/**
 * 單一任務類別：實作 ImportSettingListener 與 ActivityProvider，轉交給 TransferHistorySingleView。
 */
public final class ContextActivityProvider implements ImportSettingListener, ActivityProvider {

    public final int actionId;
    public final TransferHistorySingleView owner;

    public ContextActivityProvider(TransferHistorySingleView owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.clearMetadataView();
    }

    @Override
    public android.app.Activity getActivity() {
        // Every action id, unknown ones included, returns the same cast. A context that is not an
        // Activity throws ClassCastException.
        switch (actionId) {
            case 1:
                return (android.app.Activity) owner.getContext();
            case 0:
            default:
                return (android.app.Activity) owner.getContext();
        }
    }
}
