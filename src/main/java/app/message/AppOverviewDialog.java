/*
 * Shows an app overview that fills the window, with plan list, restore and manual buttons whose
 * labels and visibility depend on hasPlan and on whether a session is active. configure stores the
 * options and shows the fragment, and onCreateDialog builds the views from them and attaches
 * PlanClickListener to the plan list and restore buttons. Content margins follow the orientation
 * and are recomputed on configuration changes. Dismissal clears listener, so button clicks after
 * that send no callbacks.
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
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.carousel.LayoutChangeListener;

import app.meltefen.mix.ClickListener;

import app.scene.AppLaunchHelper;

import app.top.listener.TopConnectionListener;

import auth.SessionClient;

import jp.co.fenrovex.ic.ctp.R;

/**
 * AppOverviewDialog
 * Custom overview dialog
 */
public class AppOverviewDialog extends DialogFragment {

    // Members

    public PlanDialogListener listener;
    /**
     * Created in onCreateDialog; applyMargins and onStart rely on it.
     */
    public Dialog dialog;
    public TextView overviewText;
    public ConstraintLayout contentLayout;
    public View manualButton;
    public Button planListButton;
    public Button restoreButton;
    public TopConnectionListener contentState;

    /**
     * Passed to applyMargins as an orientation and compared against
     * Configuration.ORIENTATION_PORTRAIT.
     */
    public int layoutMode;
    /**
     * onCreateDialog reads this to choose the button layout, and PlanClickListener reads it to
     * choose between opening the plan page and dismissing.
     */
    public boolean hasPlan;
    public boolean animate;
    public boolean notCancelable;


    public final float fadeFrom = 0.1F;
    public final float fadeTo = 1.0F;
    public final int fadeDuration = 1500;
    // Constructor

    public AppOverviewDialog() {
    }


    // Configuration

    public final void configure(boolean hasPlan, boolean animate, boolean notCancelable,
            FragmentManager manager, String tag, int layoutMode) {
        // Stored before show because onCreateDialog reads them when the dialog is built.
        this.hasPlan = hasPlan;
        this.animate = animate;
        this.notCancelable = notCancelable;
        this.layoutMode = layoutMode;

        // Superclass show, so the override below is not re-entered.
        super.show(manager, tag);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // A plain show assumes a plan exists, fades in, stays cancelable and uses layoutMode 0,
        // which gets the non-portrait margins.
        this.configure(true, true, false,
            manager, tag, 0);
    }


    // Update

    public final void applyMargins(int orientation) {
        // Side margins of the content are 32 dp in portrait and 80 dp otherwise. ph and sx are the
        // left and right values, rounded to whole pixels by the added 0.5.
        Context context = dialog.getContext();
        boolean vertical = orientation == Configuration.ORIENTATION_PORTRAIT;

        int ph = (int)((vertical ?
            AppLaunchHelper.dpToPixels(context, 32.0F) :
            AppLaunchHelper.dpToPixels(context, 80.0F)) + 0.5);
        int sx = (int)((vertical ?
            AppLaunchHelper.dpToPixels(context, 32.0F) :
            AppLaunchHelper.dpToPixels(context, 80.0F)) + 0.5);

        ConstraintLayout.MarginLayoutParams margin;
        margin = (ConstraintLayout.MarginLayoutParams)this.contentLayout.getLayoutParams();
        // Top and bottom margins are always 0.
        margin.setMargins(ph, 0, sx, 0);
    }


    // Life cycle

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the orientation in the current resources to recompute the margins.
        Configuration config = this.getResources().getConfiguration();
        this.applyMargins(config.orientation);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.dialog.getWindow();
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        this.dialog.setContentView(R.layout.message_app_overview);
        // Color.alpha(255) is 0, so the window background is transparent.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.alpha(255)));
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With notCancelable true, back press and outside touch do not close the dialog.
        this.setCancelable(!this.notCancelable);

        this.overviewText = this.dialog.findViewById(R.id.message_about_purchase_overview);
        this.contentLayout = this.dialog.findViewById(R.id.message_about_scroll_contents_view);
        this.manualButton = this.dialog.findViewById(R.id.message_about_toolbar_manual_button);
        this.planListButton = this.dialog.findViewById(R.id.message_about_sas_plan_list_button);
        this.restoreButton = this.dialog.findViewById(R.id.message_about_restore_sas_plan_button);

        // Default labels, which the two branches below override for their states.
        this.overviewText.setText(R.string.str_about_overview_message_3);
        this.planListButton.setText(R.string.str_sas_plan_url);
        this.restoreButton.setText(R.string.str_about_overview_restore_sasplan_btn);

        // With a plan but no active session, the plan list button is hidden and restore becomes a
        // getting-started button. Restore's top is anchored to the overview text's bottom, and
        // setLayoutParams reapplies the changed params.
        if (this.hasPlan && !SessionClient.isSessionActive()) {
            this.planListButton.setVisibility(View.GONE);
            this.restoreButton.setText(R.string.str_app_description_getting_started);
            ConstraintLayout.LayoutParams layout;
            layout = (ConstraintLayout.LayoutParams)this.restoreButton.getLayoutParams();
            layout.topToBottom = (R.id.message_about_purchase_overview);
            this.restoreButton.setLayoutParams(layout);
        }

        // Without a plan, only the plan list button stays, relabelled OK, so PlanClickListener
        // just dismisses. Manual keeps its space as INVISIBLE while restore is removed as GONE.
        // This branch and the one above never both run, since one needs hasPlan and the other its
        // negation.
        if (!this.hasPlan) {
            this.manualButton.setVisibility(View.INVISIBLE);
            this.restoreButton.setVisibility(View.GONE);
            this.planListButton.setText(R.string.str_common_ok);
            this.overviewText.setTextColor(
                this.getResources().getColorStateList(
                    R.color.base_background_color_ng_90, this.dialog.getContext().getTheme()));
        }

        // Mode 0 handles the plan list button and mode 1 the restore button.
        this.planListButton.setOnClickListener(new PlanClickListener(this, 0));
        this.restoreButton.setOnClickListener(new PlanClickListener(this, 1));
        this.manualButton.setOnClickListener(new ClickListener(16, this));

        ScrollView scrollView = this.dialog.findViewById(R.id.message_about_scroll_view);
        scrollView.addOnLayoutChangeListener(new LayoutChangeListener(3, this));

        // Here layoutMode serves as the orientation, while onConfigurationChanged uses the device
        // orientation.
        this.applyMargins(this.layoutMode);
        return this.dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Clearing listener stops PlanClickListener from calling it after the dialog is gone.
        this.listener = null;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Fades the root layout from 0.1 to 1.0 alpha over 1500 ms on each start when animate is
        // set.
        if (this.animate) {
            Animation anim = new AlphaAnimation(this.fadeFrom, this.fadeTo);
            anim.setDuration(this.fadeDuration);

            View layout = this.dialog.findViewById(R.id.message_app_overview_layout);
            layout.startAnimation(anim);
        }
    }
}
