/*
 * Runnable for a horizontal scale view: type 0 recomputes its layout, and any other type scrolls
 * it horizontally to the scale view's value position with y fixed at 0.
 */
package app.gallery;

import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleHorizontalScrollView;

public final class ScrollTask implements Runnable {
    public final int type;
    public final MIXScaleHorizontalScrollView view;

    public ScrollTask(MIXScaleHorizontalScrollView mIXScaleHorizontalScrollView, int i) {
        this.type = i;
        this.view = mIXScaleHorizontalScrollView;
    }

    @Override
    public final void run() {
        int i = this.type;
        MIXScaleHorizontalScrollView mIXScaleHorizontalScrollView = this.view;
        switch (i) {
            case 0:
                mIXScaleHorizontalScrollView.updateLayout();
                return;
            default:
                mIXScaleHorizontalScrollView.scrollTo(mIXScaleHorizontalScrollView.scaleView.getValuePosition(), 0);
                return;
        }
    }
}
