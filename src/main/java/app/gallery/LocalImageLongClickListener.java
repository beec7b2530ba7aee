/*
 * Handles long presses for MIXLocalImageActivity: action 0 shows lockingGroup, and any other
 * action hides it along with lockToast. Both branches return true, which consumes the long press
 * so no click follows it.
 */
package app.gallery;

import android.view.View;
import android.view.animation.Animation;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

public final class LocalImageLongClickListener implements View.OnLongClickListener {
    public final int action;
    public final MIXLocalImageActivity activity;

    public LocalImageLongClickListener(MIXLocalImageActivity mIXLocalImageActivity, int i10) {
        this.action = i10;
        this.activity = mIXLocalImageActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.lockingGroup.setVisibility(View.VISIBLE);
                return true;
            default:
                // INVISIBLE keeps lockingGroup's layout space, and the toast's animation loses its
                // listener and is detached so its end callback no longer runs against the hidden
                // toast.
                MIXLocalImageActivity mIXLocalImageActivity = this.activity;
                mIXLocalImageActivity.lockingGroup.setVisibility(View.INVISIBLE);
                mIXLocalImageActivity.lockToast.setVisibility(View.GONE);
                Animation animation = mIXLocalImageActivity.lockToast.getAnimation();
                if (animation != null) {
                    animation.setAnimationListener(null);
                    mIXLocalImageActivity.lockToast.setAnimation(null);
                }
                return true;
        }
    }
}
