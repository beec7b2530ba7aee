/*
 * Frame layout for the camera menu that holds the callbacks its click listeners read, and shows
 * errors as long toasts.
 */
package menu;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.Toast;

import topui.TopActionCallback;
import topui.TopViewCallback;

/**
 * The top screen's camera menu: the activity inflates its content into it and wires its buttons.
 * closeCallback closes it; the register button runs registerListener.
 */
public final class CameraMenuView extends FrameLayout {
    /**
     * Both fields start as null, and the listeners check for null, so a button that is not wired
     * yet is ignored.
     */
    public TopViewCallback closeCallback = null;
    public TopActionCallback registerListener = null;

    public CameraMenuView(Context context) {
        super(context);
    }

    public final void setOnRegisterButtonClickListener(TopActionCallback listener) {
        this.registerListener = listener;
    }

    public final void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
