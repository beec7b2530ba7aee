/*
 * Hides a toast view once its fade-out animation finishes, in one of two image screens that kind
 * picks.
 */
package gallery;

import android.view.View;
import android.view.animation.Animation;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;

/**
 * Ends a toast when its fade-out animation ends: kind 0 the lock toast of MIXLocalImageActivity,
 * kind 1 the toast of MIXLocalImageFilterActivity.
 */
public final class LockToastAnimationListener implements Animation.AnimationListener {
    public final Object target;
    public final int kind;

    public LockToastAnimationListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Kind 0 handles the lock toast directly; any other kind goes to the filter screen's
        // hideToast.
        switch (this.kind) {
            case 0: {
                // For kind 0 the target must be the image activity and its lockToast view must be
                // set, or this throws.
                View toast = ((MIXLocalImageActivity) this.target).lockToast;
                toast.clearAnimation();
                toast.setVisibility(View.GONE);
                return;
            }
            default:
                ((MIXLocalImageFilterActivity) this.target).hideToast();
                return;
        }
    }

    /**
     * Start and repeat need no action; only the end hides the toast.
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
