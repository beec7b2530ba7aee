/*
 * Inflates the scale editing layout, then builds and lays out the scale in its horizontal scroll
 * view. It owns a Handler whose pending work is dropped when the view leaves the window.
 */
package app.gallery;

import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleHorizontalScrollView;
import jp.co.fenrovex.ic.ctp.R;

public final class ScaleSettingView extends FrameLayout {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    public final Handler handler = new Handler();

    public final MIXScaleHorizontalScrollView scrollView;

    public ScaleSettingView(MIXLocalImageActivity mIXLocalImageActivity) {
        super(mIXLocalImageActivity);
        LayoutInflater.from(mIXLocalImageActivity).inflate(R.layout.image_edit_scale_setting_view, this);
        MIXScaleHorizontalScrollView mIXScaleHorizontalScrollView = (MIXScaleHorizontalScrollView) findViewById(R.id.scale_scroll_view);
        this.scrollView = mIXScaleHorizontalScrollView;
        mIXScaleHorizontalScrollView.scaleView.buildScale();
        mIXScaleHorizontalScrollView.updateLayout();
    }

    private void setScrollValue(int value) {
        this.scrollView.setScrollValue(value);
    }

    @Override
    public final void onDetachedFromWindow() {
        // A null token removes every pending callback and message on this handler, so none of them
        // runs after detachment.
        this.handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
