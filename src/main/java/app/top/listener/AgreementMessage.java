/*
 * Shows one of two agreement dialogs on the top activity through the BaseMessage lifecycle. create
 * makes an AgreementDialog and keeps it in the dialog field. onClosed then attaches an
 * AgreementCallback and calls configure with the title, body, button and notice strings, a
 * fragment tag, and the activity's fragment manager and orientation. The mode fixed at
 * construction picks the strings, the callback kind and the tag for both steps.
 */
package app.top.listener;

import app.analytics.AgreementCallback;
import app.message.AgreementDialog;
import app.message.BaseMessage;
import app.message.MessageArgs;
import app.scene.AppLaunchHelper;

import java.util.Locale;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Builds and fills an agreement dialog; mode 0 is the EULA, any other mode the analytics
 * agreement.
 */
public final class AgreementMessage extends BaseMessage {
    /**
     * Supplies the fragment manager and the current orientation that configure receives.
     */
    public final MIXTopActivity activity;
    /**
     * Written by create and read by onClosed; it is null until create has run.
     */
    public AgreementDialog dialog;
    /**
     * Final, so create and onClosed always take matching branches for one message.
     */
    public final int mode;

    public AgreementMessage(MIXTopActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // app.message.BaseMessage
    public final void onClosed(MessageArgs messageArgs) {
        // create must run before onClosed, since this method uses the dialog that create stores
        // and would fail with a null dialog otherwise.
        switch (this.mode) {
            case 0:
                // The EULA listener is built with kind 13 and this message, and the analytics
                // branch uses kind 14. This kind is the only difference between the listeners the
                // two dialogs get.
                this.dialog.listener = new AgreementCallback(13, this);
                AgreementDialog agreementDialog = this.dialog;
                int eulaTitle = R.string.str_eula_title;
                int eulaBody = R.string.str_eula_body;
                int eulaAgree = R.string.str_eula_agree;
                int eulaDisagree = R.string.str_eula_not_agree;
                MIXTopActivity eulaActivity = this.activity;
                // The tag "EULA_DIALOG" names the fragment; the 0 passes no extra notice text.
                agreementDialog.configure(eulaTitle, eulaBody, eulaAgree, eulaDisagree, 0, false, true, eulaActivity.getFragmentManager(), "EULA_DIALOG", eulaActivity.getResources().getConfiguration().orientation);
                return;
            default:
                this.dialog.listener = new AgreementCallback(14, this);
                AppLaunchHelper.getInstance().getClass();
                String analyticsAgreementText = AppLaunchHelper.getAnalyticsAgreementText();
                AppLaunchHelper.getInstance().getClass();
                // Korean locale shows an extra age notice
                int ageNote = Locale.getDefault().getCountry().equals("KR") ? R.string.str_analytics_agreement_14_years_old : 0;
                AgreementDialog agreementDialog2 = this.dialog;
                int analyticsTitle = R.string.str_analytics_agreement_title;
                // The analytics dialog reuses the EULA agree and disagree button strings.
                int analyticsAgree = R.string.str_eula_agree;
                int analyticsDisagree = R.string.str_eula_not_agree;
                MIXTopActivity analyticsActivity = this.activity;
                // The analytics body is set as text, so the body resource id passed below is 0.
                agreementDialog2.text = analyticsAgreementText;
                // Unlike the EULA call, this one passes the age notice id, which is 0 outside the
                // KR country, and uses the tag ANALYTICS_DIALOG.
                agreementDialog2.configure(analyticsTitle, 0, analyticsAgree, analyticsDisagree, ageNote, false, true, analyticsActivity.getFragmentManager(), "ANALYTICS_DIALOG", analyticsActivity.getResources().getConfiguration().orientation);
                return;
        }
    }

    /**
     * Each call replaces the stored dialog, so onClosed configures the most recently created one.
     */
    @Override // app.message.BaseMessage
    public final Object create(MessageArgs messageArgs) {
        // Both modes create the same dialog type; the mode only changes how onClosed configures
        // it.
        switch (this.mode) {
            case 0:
                AgreementDialog agreementDialog = new AgreementDialog();
                this.dialog = agreementDialog;
                return agreementDialog;
            default:
                AgreementDialog agreementDialog2 = new AgreementDialog();
                this.dialog = agreementDialog2;
                return agreementDialog2;
        }
    }
}
