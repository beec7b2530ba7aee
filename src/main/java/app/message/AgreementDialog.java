/*
 * Shows an agreement dialog that fills the window, whose text must be scrolled to its end before
 * its buttons work. configure stores the resource ids and options and then shows the fragment, and
 * onCreateDialog builds the views from them and wires the click, checkbox, scroll and layout
 * listeners. Each scroll event runs checkScrollEnd, which latches agreeEnabled, and then
 * updateButtons, which derives the buttons' enabled state from that flag and the checkbox. The
 * click handlers set accepted and pendingResult, and onDismiss passes both to listener.
 */
package app.message;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import app.analytics.AgreementCallback;

import app.callback.CheckChangeListener;

import app.carousel.LayoutChangeListener;

import app.scene.AppLaunchHelper;

import app.tasks.CallbackTask;

import jp.co.fenrovex.ic.ctp.R;

/**
 * AgreementDialog
 * Custom message confirmation dialog
 * DialogFragment that shows a scrollable agreement text and only enables its buttons after the
 * text has been read to the end.
 */
public class AgreementDialog extends DialogFragment {


    // Members

    public AgreementCallback listener;
    /**
     * Built in onCreateDialog; applyMargins and onStart use it, so they must run only after
     * onCreateDialog.
     */
    public Dialog dialog;
    public TextView titleView;
    public ScrollView scrollView;
    public TextView textView;
    public Button agreeButton;
    public CheckBox checkBox;
    public Button disagreeButton;

    public int titleResId;
    public int textResId;
    public int agreeResId;
    public int disagreeResId;
    /**
     * A non-zero value shows the checkbox and makes agreeing also require it to be checked.
     */
    public int showCheckBox;
    public boolean animate;
    public boolean notCancelable;

    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT in applyMargins; the value 0 passed by
     * show() selects the non-portrait margins.
     */
    public int orientation;

    /**
     * Parameters of the fade-in run by onStart: alpha goes from 0.1 to 1.0 over 1500 ms.
     */
    public final float fadeFrom = 0.1F;
    public final float fadeTo = 1.0F;
    public final int fadeDuration = 1500;

    /**
     * Agreement text, used only when textResId is 0.
     */
    public String text = null;
    /**
     * Set by the agree and disagree clicks and passed to listener on dismissal; it stays false if
     * the dialog is cancelled without a click.
     */
    public boolean accepted;
    /**
     * Starts true and is cleared by either button click, so onDismiss reports true only when the
     * dialog closed without a button, such as by cancelling.
     */
    public boolean pendingResult = true;


    // Flags

    public boolean agreeEnabled = false;


    // Constructor

    public AgreementDialog() {
    }


    // Configuration

    public final void configure(int titleResId, int textResId, int agreeResId, int disagreeResId,
            int showCheckBox, boolean animate, boolean notCancelable, FragmentManager manager,
            String tag, int orientation) {
        // The fields are stored before the show call because onCreateDialog reads them when the
        // dialog is built.
        this.titleResId = titleResId;
        this.textResId = textResId;
        this.agreeResId = agreeResId;
        this.disagreeResId = disagreeResId;
        this.showCheckBox = showCheckBox;
        this.animate = animate;
        this.notCancelable = notCancelable;

        this.orientation = orientation;

        // Calls the superclass show directly, since this.show would route back into configure
        // through the override below.
        super.show(manager, tag);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // A plain show uses no resource ids. The title keeps its layout text, both buttons are
        // hidden, the body falls back to the text field, the fade is on, cancelling is allowed and
        // the margins use the non-portrait values.
        this.configure(0, 0, 0, 0, 0, true, false, manager, tag, 0);
    }


    // Update

    public final void updateButtons() {
        // When the checkbox is GONE, agree follows the scroll-end flag alone; otherwise both the
        // flag and a checked box are needed. For example, text read to the end with the box
        // unchecked leaves agree disabled.
        if (this.checkBox.getVisibility() == View.GONE) {
            this.agreeButton.setEnabled(this.agreeEnabled);
        } else {
            if (this.checkBox.isChecked() && this.agreeEnabled)
                this.agreeButton.setEnabled(true);
            else
                this.agreeButton.setEnabled(false);
        }
        // Disagree ignores the checkbox and is enabled once the text has been read to the end.
        this.disagreeButton.setEnabled(this.agreeEnabled);
    }

    /**
     * Sets the title, text and button margins in pixels for the given orientation. Portrait gives
     * the title a 64 dp minimum height and a 44 dp top margin; other values give 0 dp and 8 dp. It
     * needs dialog and the view fields from onCreateDialog.
     */
    public final void applyMargins(int orientation) {
        Context context = dialog.getContext();
        boolean vertical = orientation == Configuration.ORIENTATION_PORTRAIT;

        // Adding 0.5 before the int cast rounds to the nearest pixel: 88.6 becomes 89 and 88.4
        // becomes 88.
        int ph = (int)(AppLaunchHelper.dpToPixels(context, vertical ? 64.0F : 0.0F) + 0.5);
        int pt = (int)(AppLaunchHelper.dpToPixels(context, vertical ? 44.0F : 8.0F) + 0.5);
        // The text's side margins are 0 in portrait and 80 dp otherwise.
        int sm = (int)(vertical ? (
            0 + 0.5) : (
            AppLaunchHelper.dpToPixels(context, 80.0F) + 0.5));
        int st = (int)(AppLaunchHelper.dpToPixels(context, vertical ? 24.0F : 8.0F) + 0.5);
        int sx = (int)(vertical ? (
            0 + 0.5) : (
            AppLaunchHelper.dpToPixels(context, 80.0F) + 0.5));
        int sb = (int)(AppLaunchHelper.dpToPixels(context, vertical ? 24.0F : 8.0F) + 0.5);
        int bx = (int)(AppLaunchHelper.dpToPixels(context, 32.0F) + 0.5);
        int bm = (int)(AppLaunchHelper.dpToPixels(context, vertical ? 44.0F : 16.0F) + 0.5);

        this.titleView.setMinHeight(ph);
        ViewGroup.MarginLayoutParams margin;
        margin = (ViewGroup.MarginLayoutParams)this.titleView.getLayoutParams();
        margin.setMargins(0, pt, 0, 0);

        margin = (ViewGroup.MarginLayoutParams)this.scrollView.getLayoutParams();
        margin.setMargins(sm, st, sx, sb);

        margin = (ViewGroup.MarginLayoutParams)this.agreeButton.getLayoutParams();
        margin.setMargins(0, 0, bx, bm);
        margin = (ViewGroup.MarginLayoutParams)this.disagreeButton.getLayoutParams();
        margin.setMargins(bx, 0, 0, bm);
    }


    // Enables the buttons once the text has been scrolled to its end.
    public final void checkScrollEnd(int scrollY) {
        if (this.textView != null && this.scrollView != null) {
            // Distance between the text's bottom edge and the visible bottom of the scroll view. A
            // text bottom of 2000 px, a scroll height of 800 and scrollY 1200 give 0 and enable
            // the buttons, while scrollY 1100 gives 100 and does not.
            int offset = this.textView.getBottom() - (this.scrollView.getHeight() + scrollY);
            if (offset <= 0) {
                // Nothing here resets the flag, so scrolling back up keeps the buttons enabled.
                this.agreeEnabled = true;
            }
        }
    }


    // Life cycle

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the orientation from the current resources rather than from newConfig before
        // recomputing the margins.
        Configuration config = this.getResources().getConfiguration();
        this.applyMargins(config.orientation);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is kept in the dialog field for applyMargins and onStart.
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.message_agreement);
        // Color.alpha(255) is 0, so the window background is a fully transparent color.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.alpha(255)));
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With notCancelable true, back press and outside touch do not close the dialog.
        this.setCancelable(!this.notCancelable);

        this.titleView = this.dialog.findViewById(R.id.message_agreement_title);
        // A zero id leaves the title text from the layout.
        if (this.titleResId != 0) {
            this.titleView.setText(this.titleResId);
        }

        // A text resource takes priority over the text field.
        if (this.textResId != 0) {
            ((TextView)this.dialog.findViewById(R.id.message_agreement_text)).setText(this.textResId);
        } else {
            ((TextView)this.dialog.findViewById(R.id.message_agreement_text)).setText(this.text);
        }

        this.agreeButton = this.dialog.findViewById(R.id.message_agreement_yes);
        // Agree starts disabled until the text is read; with no resource id the button is hidden
        // instead.
        if (this.agreeResId != 0) {
            this.agreeButton.setText(this.agreeResId);
            this.agreeButton.setEnabled(false);
        } else {
            this.agreeButton.setVisibility(View.GONE);
        }

        this.disagreeButton = this.dialog.findViewById(R.id.message_agreement_no);
        if (this.disagreeResId != 0) {
            this.disagreeButton.setText(this.disagreeResId);
            this.disagreeButton.setEnabled(false);
        } else {
            this.disagreeButton.setVisibility(View.GONE);
        }

        this.checkBox = this.dialog.findViewById(R.id.message_agreement_checkbox);
        // Only a non-zero showCheckBox makes the checkbox visible and attaches its change
        // listener.
        if (this.showCheckBox != 0) {
            this.agreeButton.setEnabled(false);
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setOnCheckedChangeListener(new CheckChangeListener(5, this));
        }

        // Mode 0 is the agree action and mode 1 the disagree action; both are attached even to
        // hidden buttons.
        this.agreeButton.setOnClickListener(new AgreementClickListener(this, 0));
        this.disagreeButton.setOnClickListener(new AgreementClickListener(this, 1));

        this.scrollView = this.dialog.findViewById(R.id.message_agreement_text_scrollview);
        this.textView = this.dialog.findViewById(R.id.message_agreement_text);
        // Queued on the scroll view, so it runs on the UI thread after the current pass.
        this.scrollView.post(new CallbackTask(28, this));
        // Every scroll re-checks the end of the text and refreshes the buttons.
        this.scrollView.setOnScrollChangeListener(new DialogScrollListener(this));
        this.scrollView.addOnLayoutChangeListener(new LayoutChangeListener(2, this));

        // The initial margins use the orientation given to configure; later changes come from
        // onConfigurationChanged.
        this.applyMargins(this.orientation);
        return this.dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The callback is skipped unless the fragment is resumed. The listener receives whether
        // agree was pressed and whether no button was pressed.
        if (this.listener != null && isResumed()) {
            this.listener.onConsentDismissed(this.accepted, this.pendingResult);
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // The fade runs on the root layout on each start while animate is set.
        if (this.animate) {
            Animation anim = new AlphaAnimation(this.fadeFrom, this.fadeTo);
            anim.setDuration(this.fadeDuration);

            View layout = this.dialog.findViewById(R.id.message_agreement_layout);
            layout.startAnimation(anim);
        }
    }
}
