/*
 * Handles the agreement dialog's buttons: mode 0 records acceptance and dismisses the dialog, and
 * any other mode records refusal. Both clear pendingResult, so the later dismissal reports a
 * button choice rather than a cancel.
 */
package app.message;

import android.view.View;

import app.analytics.AgreementCallback;

public final class AgreementClickListener implements View.OnClickListener {
    public final int mode;
    public final AgreementDialog dialog;

    public AgreementClickListener(AgreementDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                this.dialog.pendingResult = false;
                this.dialog.accepted = true;
                this.dialog.dismissAllowingStateLoss();
                break;
            default:
                this.dialog.pendingResult = false;
                this.dialog.accepted = false;
                // Under the privacy policy tag, a refusal keeps the dialog open. It reports
                // (false, false) to the listener directly instead of through onDismiss.
                if (!"PRIVACY_POLICY_DIALOG_TAG".equals(this.dialog.getTag())) {
                    this.dialog.dismissAllowingStateLoss();
                    break;
                } else {
                    AgreementCallback listener = this.dialog.listener;
                    if (listener != null) {
                        listener.onConsentDismissed(false, false);
                    }
                    break;
                }
        }
    }
}
