/*
 * Frame layout for a top-screen panel that carries its closer, the state to close it in and an
 * optional pending action.
 */
package panel;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A panel laid over the top screen; back closes it through its closer and drops its pending action.
 */
public final class CameraPanel extends FrameLayout {
    public PanelCloser closer = null;
    public int panelState = 0;
    public Object pendingAction = null;

    public CameraPanel(Context context) {
        super(context);
    }
}
