/*
 * Frame layout that inflates the vertical scale layout and keeps its scroll view. The constructor
 * builds the scale before updating the scroll view's layout. The Handler belongs to the
 * constructing thread's looper, and onDetachedFromWindow removes every callback and message queued
 * on it (a null token matches all), so none runs after the view leaves the window.
 */
package app.gallery;

import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleVerticalScrollView;
import jp.co.fenrovex.ic.ctp.R;

public final class VerticalScaleSettingView extends FrameLayout {
    public final Handler handler;
    public final MIXScaleVerticalScrollView scrollView;

    public VerticalScaleSettingView(MIXLocalImageActivity mIXLocalImageActivity) {
        super(mIXLocalImageActivity);
        this.handler = new Handler();
        LayoutInflater.from(mIXLocalImageActivity).inflate(R.layout.image_edit_vertical_scale_setting_view, this);
        MIXScaleVerticalScrollView mIXScaleVerticalScrollView = (MIXScaleVerticalScrollView) findViewById(R.id.vertical_scale_scroll_view);
        this.scrollView = mIXScaleVerticalScrollView;
        mIXScaleVerticalScrollView.scaleView.buildScale();
        mIXScaleVerticalScrollView.updateLayout();
    }

    private void setScrollValue(int i) {
        this.scrollView.setScrollValue(i);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        this.handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
