/*
 * Listens for accessibility touch exploration changes and, when exploration turns on, calls into a
 * hide-on-scroll behavior with its view; mode picks which of the two Material behavior classes
 * behavior is cast to.
 */
package app.ui.behavior;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import coordinator.MetadataCallbacks;

public final class HideOnTouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final int mode;

    public final MetadataCallbacks behavior;
    public final View view;

    public HideOnTouchExplorationListener(MetadataCallbacks behavior, View view, int mode) {
        this.mode = mode;
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // Mode 0 requires a HideBottomViewOnScrollBehavior and every other mode a
        // HideViewOnScrollBehavior, otherwise the cast throws ClassCastException; turning
        // exploration off does nothing, and neither does any j value other than 1.
        switch (this.mode) {
            case 0 -> {
                HideBottomViewOnScrollBehavior bottomBehavior = (HideBottomViewOnScrollBehavior) this.behavior;
                if (enabled && bottomBehavior.j == 1)
                    bottomBehavior.r(view);
            }
            default -> {
                HideViewOnScrollBehavior viewBehavior = (HideViewOnScrollBehavior) this.behavior;
                if (enabled && viewBehavior.j == 1)
                    viewBehavior.s(view);
            }
        }
    }
}
