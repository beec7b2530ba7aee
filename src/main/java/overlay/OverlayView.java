/*
 * Plain full-screen frame layout with no state of its own.
 */
package overlay;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view laid over the whole top screen; back removes it.
 */
public final class OverlayView extends FrameLayout {

    public OverlayView(Context context) {
        super(context);
    }
}
