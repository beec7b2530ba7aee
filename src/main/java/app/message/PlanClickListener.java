/*
 * Handles the overview dialog's two plan buttons. Mode 0, the plan list button, dismisses the
 * dialog when there is no plan and otherwise opens the store plan page. Any other mode, the
 * restore button, reports onClosed to the dialog's listener once.
 */
package app.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import auth.AuthSession;

public final class PlanClickListener implements View.OnClickListener {
    public final int mode;
    public final AppOverviewDialog dialog;

    public PlanClickListener(AppOverviewDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Without a plan this button is labelled OK and only closes the dialog.
                if (!this.dialog.hasPlan) {
                    this.dialog.dismissAllowingStateLoss();
                    break;
                } else {
                    AuthSession auth = AuthSession.instance;
                    String host = AuthSession.getApiHost();
                    // The URL is https, then the API host, then /store/plan with the serviceId
                    // query parameter appended.
                    Uri uri = Uri.parse((new StringBuilder())
                        .append("https://").append(host).append("/store/plan?serviceId=").append(
                            "YOUR_SERVICE_ID").toString());
                    // ACTION_VIEW lets the system pick an app that can open the URL.
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    try {
                        Context context = this.dialog.getContext();
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (this.dialog.listener != null) {
                            this.dialog.listener.onLinkFailed();
                        }
                    }
                    break;
                }
            default:
                // The listener may be unset when the restore button is pressed, so it is checked
                // first. It is cleared afterwards so onClosed is sent only once.
                if (this.dialog.listener != null) {
                    this.dialog.listener.onClosed();
                }
                this.dialog.listener = null;
                break;
        }
    }

}
