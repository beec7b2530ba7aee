/*
 * Spinner that tells a MelteFenSettingView when its drop-down opens and closes. performClick marks
 * the drop-down as showing, clears focus from the view's editors and reports it open. When window
 * focus comes back while that mark is set, the spinner reports it closed. The listener must be a
 * ParentPanel whose target is that settings view.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.meltefen.mix.MelteFenSettingView;

import app.versioninfo.ParentPanel;

import androidx.appcompat.widget.AppCompatSpinner;


public class MIXSpinner extends AppCompatSpinner {

    public ParentPanel spinnerEventsListener;
    public boolean dropDownShowing = false;

    public MIXSpinner(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setSpinnerEventsListener(ParentPanel listener){
        spinnerEventsListener = listener;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasBeenOpened) {
        // The open drop-down takes window focus, so regaining focus while the flag is set means it
        // has been dismissed. The flag is cleared first so later focus gains do not report closing
        // again.
        if(dropDownShowing && hasBeenOpened){
            dropDownShowing = false;
            if(spinnerEventsListener != null){
                // The listener must be a ParentPanel whose owner is a MelteFenSettingView; anything
                // else fails with a ClassCastException.
                MelteFenSettingView melteFenSettingView = (MelteFenSettingView) ((ParentPanel) spinnerEventsListener).target;
                melteFenSettingView.settingsCallback.setSpinnerOpen(false);
            }
        }
    }

    @Override
    public final boolean performClick() {
        // The flag is set even when there is no listener, so the focus check later still resets
        // it.
        dropDownShowing = true;
        if(spinnerEventsListener != null){
            MelteFenSettingView melteFenSettingView = (MelteFenSettingView) ((ParentPanel) spinnerEventsListener).target;
            // Every editor in the settings view loses focus before the drop-down opens.
            for (EditText editText :melteFenSettingView.editorList) {
                editText.clearFocus();
            }
            melteFenSettingView.settingsCallback.setSpinnerOpen(true);
        }
        return super.performClick();
    }
}
