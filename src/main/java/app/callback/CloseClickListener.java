/*
 * One listener class serves two buttons of the upload destination view, chosen by index. Index 0
 * closes the view and any other index opens the FTP setting.
 */
package app.callback;

import android.view.View;
import android.view.ViewGroup;

public final class CloseClickListener implements View.OnClickListener {
    public final int index;
    public final UploadDestinationSettingView owner;

    public CloseClickListener(UploadDestinationSettingView v, int id) {
        index = id;
        owner = v;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                // If no back listener is set, the view removes itself from its parent. Otherwise
                // closing is left to the listener's onDone.
                ActionCallback listener = owner.backListener;
                if (listener == null) {
                    ((ViewGroup)owner.getParent()).removeView(owner);
                } else {
                    listener.onDone();
                }
                break;
            default:
                owner.showFtpSetting(null, true);
                break;
        }
    }
}
