/*
 * Dispatches clicks on the transfer history screen by action id. The activity's transferOverlay
 * field is the shared state here. While a setting overlay is attached, the two filter-opening
 * actions do nothing. The coach action attaches an overlay only when none exists. The other
 * actions finish the activity, start a transfer, or hide the three coach-mark views.
 */
package app.tasks;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.camera.AppSettings;
import app.dialog.MultiCallback;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryFilterActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * 單一任務類別：對 MIXTransferHistoryActivity 的按鈕點擊事件做 dispatch。
 */
public final class TransferHistoryClickListener implements View.OnClickListener {
    static final int BACK = 0;
    static final int SERVER_SETTING = 1;
    static final int COACH_SERVER_SETTING = 2;
    static final int START_TRANSFER = 3;
    static final int RETRY_DEL = 4;
    static final int RETRY_SET = 5;
    static final int DISMISS_COACH = 6;

    public final int actionId;
    public final MIXTransferHistoryActivity activity;

    public TransferHistoryClickListener(MIXTransferHistoryActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case BACK:
                activity.releaseAndFinish();
                break;
            // Stores the saved filter mask in lastFilterState, then launches the filter activity
            // with request code 100. The result comes back through the activity's onActivityResult
            // with that code.
            case SERVER_SETTING: {
                // 開啟 filter activity；若 overlay 已顯示就略過。
                if (activity.transferOverlay != null) {
                    break;
                }
                activity.lastFilterState = AppSettings.INSTANCE.getTransferHistoryFilterStateType();
                Intent intent = new Intent(activity, MIXTransferHistoryFilterActivity.class);
                activity.startActivityForResult(intent, 100);
                break;
            }
            case COACH_SERVER_SETTING: {
                if (activity.transferOverlay == null) {
                    ViewGroup baseView = (ViewGroup) activity.findViewById(R.id.transfer_history_base_view);
                    if (activity.transferOverlay != null) {
                        if (activity.transferOverlay.getParent() != null) {
                            baseView.removeView(activity.transferOverlay);
                        }
                        activity.transferOverlay = null;
                    }
                    // This MultiCallback, built with code 11 and the base view, is the
                    // SettingCallback the overlay notifies from dismissSetting.
                    MultiCallback settingCallback = new MultiCallback(activity, 11, baseView);

                    activity.transferOverlay = new TransferHistorySettingView(activity, settingCallback);
                    // Once attached, the non-null overlay makes SERVER_SETTING and RETRY_SET
                    // return early until transferOverlay is cleared again.
                    baseView.addView(activity.transferOverlay);
                }

                // 關閉教學畫面
                activity.findViewById(R.id.transfer_history_coach_background).setVisibility(View.GONE);
                activity.findViewById(R.id.transfer_history_coach_server_setting_top).setVisibility(View.GONE);
                activity.findViewById(R.id.transfer_history_coach_server_setting_body).setVisibility(View.GONE);

                break;
            }
            // Both ids start a transfer in the same way.
            case START_TRANSFER:
            case RETRY_DEL:
                activity.startTransfer();
                break;
            // Repeats the SERVER_SETTING steps, including request code 100 and the early return
            // while an overlay is attached.
            case RETRY_SET: {
                if (activity.transferOverlay != null) {
                    break;
                }
                activity.lastFilterState = AppSettings.INSTANCE.getTransferHistoryFilterStateType();
                Intent intent = new Intent(activity, MIXTransferHistoryFilterActivity.class);
                activity.startActivityForResult(intent, 100);
                break;
            }
            // Unknown ids fall through to this branch and only hide the coach views.
            case DISMISS_COACH:
            default:
                activity.findViewById(R.id.transfer_history_coach_background).setVisibility(View.GONE);
                activity.findViewById(R.id.transfer_history_coach_server_setting_top).setVisibility(View.GONE);
                activity.findViewById(R.id.transfer_history_coach_server_setting_body).setVisibility(View.GONE);
                break;
        }
    }
}
