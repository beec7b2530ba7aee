/*
 * Handles the buttons of the transfer history filter activity. Three ids each toggle one bit of
 * the activity's filter mask. Reset sets the mask to 15 and refreshes the views. Apply, and any
 * unknown id, stores the mask in the app's shared preferences and closes the activity with
 * RESULT_OK.
 */
package app.tasks;

import android.content.SharedPreferences;
import android.view.View;

import app.camera.AppSettings;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryFilterActivity;

/**
 * 單一任務類別：依 actionId 處理 filter activity 的點擊事件。
 */
public final class FilterClickListener implements View.OnClickListener {
    static final int ALL = 0;
    static final int NEW_ONLY = 1;
    static final int USB_ONLY = 2;
    static final int RESET = 3;
    static final int APPLY = 4;

    public final int actionId;
    public final MIXTransferHistoryFilterActivity activity;

    public FilterClickListener(MIXTransferHistoryFilterActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case ALL:
                // Toggles bit value 2, while NEW_ONLY and USB_ONLY toggle 4 and 8, so the three
                // buttons touch separate bits.
                activity.toggleFilter(2L);
                break;
            case NEW_ONLY:
                activity.toggleFilter(4L);
                break;
            case USB_ONLY:
                activity.toggleFilter(8L);
                break;
            case RESET:
                // 15 is 1|2|4|8, which sets every bit the three toggles use plus bit 1.
                activity.filterState.flags = 15L;
                // updateFilterViews runs with filterEnabled false. Afterwards the flag is set to
                // true whatever its earlier value was.
                activity.filterEnabled = false;
                activity.updateFilterViews();
                activity.filterEnabled = true;
                break;
            // Unknown action ids fall through to this apply branch.
            case APPLY:
            default: {
                AppSettings appSettings = AppSettings.INSTANCE;
                long flags = activity.filterState.flags;
                SharedPreferences.Editor editor = appSettings.editor;
                // With no editor the mask is not saved, yet the activity still finishes with
                // RESULT_OK.
                if (editor != null) {
                    editor.putLong("TRANSFER_HISTORY_FILTER_STATE_TYPE", flags);
                    appSettings.editor.commit();
                }
                activity.setResult(android.app.Activity.RESULT_OK);
                activity.finish();
                break;
            }
        }
    }
}
