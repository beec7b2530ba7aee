/*
 * Touch listener that forwards each event to the filter activity's root touch handler. Every mode
 * value takes the same path, and onTouch always returns true, so the event counts as consumed and
 * the touched view's own touch handling does not run.
 */
package app.gallery;

import android.view.MotionEvent;
import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;

public final class ImageFilterTouchListener implements View.OnTouchListener {
    public final int mode;
    public final MIXImageFilterActivity activity;

    public ImageFilterTouchListener(MIXImageFilterActivity mIXImageFilterActivity, int i) {
        this.mode = i;
        this.activity = mIXImageFilterActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.mode;
        MIXImageFilterActivity mIXImageFilterActivity = this.activity;
        switch (i) {
            case 0:
                mIXImageFilterActivity.onRootViewTouch(motionEvent);
                return true;
            case 1:
                mIXImageFilterActivity.onRootViewTouch(motionEvent);
                return true;
            case 2:
                mIXImageFilterActivity.onRootViewTouch(motionEvent);
                return true;
            default:
                mIXImageFilterActivity.onRootViewTouch(motionEvent);
                return true;
        }
    }
}
