/*
 * One click listener serves several top-screen buttons; the action index fixed at construction
 * selects the behaviour. Most branches do nothing while SceneUtils.isServiceReady() returns true.
 * The history and settings branches call beginOperation, open a screen for result, and suppress
 * the transition animation. Action 2 only hides the coach-mark views.
 */
package app.top.listener;

import android.content.Intent;
import android.view.View;

import app.galvivik.AnalyticsTracker;
import app.scene.SceneTracker;
import app.scene.SceneUtils;

import com.fenrovex.eos.EOSCore;

import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class TopButtonClickListener implements View.OnClickListener {
    public final int action;
    public final MIXTopActivity activity;

    public TopButtonClickListener(MIXTopActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        MIXTopActivity activity = this.activity;
        switch (action) {
            case 0:
                if (SceneUtils.isServiceReady()) {
                    return;
                }
                MIXTopActivity.handleMainButton(activity);
                return;
            case 1:
                if (SceneUtils.isServiceReady()) {
                    return;
                }
                ArrayList arrayList = MIXTopActivity.activeActivities;
                // The history screen opens with request code 107 only when beginOperation returns
                // true; otherwise the tap is dropped.
                if (activity.beginOperation()) {
                    activity.startActivityForResult(new Intent(activity, MIXTransferHistoryActivity.class), 107);
                    activity.overridePendingTransition(0, 0);
                    return;
                }
                return;
            case 2:
                ArrayList arrayList2 = MIXTopActivity.activeActivities;
                // Hides the coach background and both upload-history coach views; the settings
                // branch below hides the same three views.
                activity.findViewById(R.id.top_coach_background).setVisibility(View.GONE);
                activity.findViewById(R.id.top_coach_upload_history_top).setVisibility(View.GONE);
                activity.findViewById(R.id.top_coach_upload_history_body).setVisibility(View.GONE);
                return;
            default:
                if (SceneUtils.isServiceReady()) {
                    return;
                }
                // The analytics event is logged before the next guard, so it is recorded even when
                // the settings screen does not open.
                AnalyticsTracker.INSTANCE.logEvent("ctp_top_app_setting_btn");
                ArrayList arrayList3 = MIXTopActivity.activeActivities;
                EOSCore.sharedInstance.getClass();
                // Settings opens only when no operation is in progress, the current scene is not
                // 3, and the service-ready check returns false.
                if (activity.operationInProgress || SceneTracker.INSTANCE.currentScene == 3 || SceneUtils.isServiceReady()) {
                    return;
                }
                activity.findViewById(R.id.top_coach_background).setVisibility(View.GONE);
                activity.findViewById(R.id.top_coach_upload_history_top).setVisibility(View.GONE);
                activity.findViewById(R.id.top_coach_upload_history_body).setVisibility(View.GONE);
                // The return value of beginOperation is not checked here; the operationInProgress
                // test above is the gate.
                activity.beginOperation();
                activity.startActivityForResult(new Intent(activity, MIXAppSettingActivity.class), 100);
                activity.overridePendingTransition(0, 0);
                return;
        }
    }
}
