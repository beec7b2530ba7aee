/*
 * Routes a tap on the top screen's header to one action, chosen by the kind fixed at construction,
 * so one listener class serves several views. Kinds 0 and 1 open the activity's camera or settings
 * menu, and kind 2 passes the activity to the static manual opener.
 */
package topui;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Click listener of the top screen's header: kind picks the view.
 * <ul>
 *   <li>0: opens the camera menu</li>
 *   <li>1: opens the settings menu</li>
 *   <li>2: opens the online manual</li>
 *   <li>3: the coach marks' background: hides the coach marks</li>
 * </ul>
 */
public final class TopClickListener implements View.OnClickListener {
    public final MIXTopActivity activity;
    public final int kind;

    public TopClickListener(MIXTopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MIXTopActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.showCameraMenu();
                return;
            case 1:
                activity.showSettingsMenu();
                return;
            case 2:
                MIXTopActivity.openOnlineManual(activity);
                return;
            // Kind 3 and every other kind outside 0 to 2 land here. The background and both
            // upload-history marks are hidden together, so no part of the coach marks stays on
            // screen.
            default:
                activity.findViewById(R.id.top_coach_background).setVisibility(View.GONE);
                activity.findViewById(R.id.top_coach_upload_history_top).setVisibility(View.GONE);
                activity.findViewById(R.id.top_coach_upload_history_body).setVisibility(View.GONE);
                return;
        }
    }
}
