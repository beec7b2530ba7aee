/*
 * Full-screen intro screen listing the location and notification permissions, with a single button
 * that dismisses it. showDialog records the button label and whether to fade in, onCreateDialog
 * builds the window, and onStart fills the texts and runs the fade. Dismissal while resumed with a
 * handler attached does several things in turn: it clears the handler's payload, removes the intro
 * message from the bus, records the intro as shown, advances the host activity's permission step,
 * and lets the bus process messages again.
 */
package app.message;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

import app.camera.AppSettings;
import app.dialog.DialogHandler;
import app.meltefen.mix.MessageBus;

public class PermissionIntroDialog extends DialogFragment {
    public Dialog mDialog;
    public int mButtonTextRes;
    public boolean animate;
    /**
     * When animate is set, the layout fades from 10% to full opacity over 1500 ms.
     */
    public final float startAlpha = 0.1f;
    public final float endAlpha = 1.0f;
    public final int animDuration = 1500;       // ms

    /**
     * Must be assigned from outside. Its target must be a DialogHandler whose host is a
     * MIXTopActivity, or onDismiss throws ClassCastException.
     */
    public androidx.camera.lifecycle.c_2 mDialogHandler;

    public PermissionIntroDialog() {
    }

    public void showDialog(int buttonTextRes, boolean doAnimation, FragmentManager manager, String tag) {
        mButtonTextRes = buttonTextRes;
        animate = doAnimation;
        // Calls the superclass show directly; the overridden show routes back here, so calling
        // this.show would recurse.
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.message_permission_intro);
        // Color.alpha(255) takes the top byte of 0x000000FF, which is 0, so the window background
        // is a fully transparent color.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.alpha(255)));
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setCancelable(true);
        Button mNextBtn = (Button) mDialog.findViewById(R.id.message_permission_intro_next);
        // 0 keeps the label defined in the layout; the plain show override always passes 0.
        if (mButtonTextRes != 0) {
            mNextBtn.setText(mButtonTextRes);
        }
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers onDismiss, which hands control back to the message bus.
                dismiss();
            }
        });
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // When the fragment is not resumed, the hand-off is skipped and no state is changed.
        if (mDialogHandler != null && isResumed()) {
            DialogHandler handler = (DialogHandler)mDialogHandler.target;
            handler.payload = null;
            MIXTopActivity host = (MIXTopActivity)handler.host;
            // The intro message is removed from the bus before the host is re-attached and its
            // messages are processed.
            MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_PERMISSION_INTRO_VIEW);
            AppSettings appPreferences = AppSettings.INSTANCE;
            SharedPreferences.Editor editor = appPreferences.editor;
            if (editor != null) {
                editor.putBoolean("PERMISSION_INTRO_PRE_SCREEN_SHOWN", true);
                appPreferences.editor.commit();
            }
            // Set before the bus processes messages for this host.
            host.permissionStep = 2;
            MessageBus.getDefaultInstance().attachActivity(host);
            MessageBus.getDefaultInstance().processMessages(host);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the fade replays each time the fragment restarts.
        if (animate) {
            AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
            anim.setDuration(animDuration);
            mDialog.findViewById(R.id.message_permission_intro_layout).startAnimation(anim);
        }
        TextView mMainBodyTextView;
        String bodyTxt = getString(R.string.str_os_permission_next_button_description);
        // The body text joins the next-button description and the required-permissions description
        // on two lines.
        bodyTxt += "\n" + getString(R.string.str_os_permission_required_description);
        // 説明文の設定
        mMainBodyTextView = (TextView)mDialog.findViewById(R.id.message_permission_intro_body);
        mMainBodyTextView.setText(bodyTxt);

        TextView mLocationTitlePTextView;

        // 位置情報利用の許可
        mLocationTitlePTextView = (TextView)mDialog.findViewById(R.id.message_permission_intro_location_title);
        // 位置情報機能
        String titleTxt = getResources().getString(R.string.str_permission_intro_permission_title,
                getResources().getString(R.string.str_top_gps_func));
        mLocationTitlePTextView.setText(titleTxt);

        // 通知の許可
        mLocationTitlePTextView = (TextView)mDialog.findViewById(R.id.message_permission_intro_notification_title);
        // 通知
        titleTxt = getResources().getString(R.string.str_permission_intro_permission_title,
                    getResources().getString(R.string.str_common_notification_setting_notification));
        mLocationTitlePTextView.setText(titleTxt);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The default show always fades in and keeps the layout's button label.
        showDialog(0, true, manager, tag);
    }
}
