/*
 * Runs one of two actions on a vertical scale scroll view. Type 0 reruns its layout, and any other
 * type scrolls vertically to the scale's current value position.
 */
package app.gallery;

import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleVerticalScrollView;

public final class ScrollRunnable implements Runnable {
    public final MIXScaleVerticalScrollView scrollView;
    public final int type;

    public ScrollRunnable(MIXScaleVerticalScrollView mIXScaleVerticalScrollView, int i3) {
        this.type = i3;
        this.scrollView = mIXScaleVerticalScrollView;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MIXScaleVerticalScrollView mIXScaleVerticalScrollView = this.scrollView;
                mIXScaleVerticalScrollView.updateLayout();
                break;
            default:
                MIXScaleVerticalScrollView mIXScaleVerticalScrollView2 = this.scrollView;
                // The x offset stays at 0; only the vertical position follows getValuePosition.
                mIXScaleVerticalScrollView2.scrollTo(0, mIXScaleVerticalScrollView2.scaleView.getValuePosition());
                break;
        }
    }
}
