/*
 * A frame layout laid over another view that removes itself from its parent when closed.
 */
package transfer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A preview laid over the top screen; back closes it.
 */
public final class PreviewOverlayView extends FrameLayout {

    public PreviewOverlayView(Context context) {
        super(context);
    }

    public final void close() {
        // A view that is already detached has no parent, so close does nothing for it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
