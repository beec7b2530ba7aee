/*
 * When run, removes one overlay from the container and nulls the activity field that held it.
 */
package app.callback;

import android.view.ViewGroup;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;

/**
 * Closes an overlay; kind 0 means the transfer setting view, any other value means overlayView.
 */
public final class ViewRemover implements Runnable {
    public final int kind;

    public final MIXAppSettingActivity activity;

    public final ViewGroup container;

    public ViewRemover(MIXAppSettingActivity activity, ViewGroup frameLayout, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.container = frameLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        switch (this.kind) {
            case 0:
                // When the activity was opened on the transfer setting scene, closing finishes the
                // activity instead of removing the view; the field is cleared in both cases.
                if (activity.isTransferSettingScene) {
                    activity.finish();
                } else {
                    this.container.removeView(activity.transferSettingView);
                }
                this.activity.transferSettingView = null;
                break;
            default:
                // The field is cleared right after removal so the activity keeps no reference to
                // the detached view.
                this.container.removeView(this.activity.overlayView);
                this.activity.overlayView = null;
                return;
        }
    }
}
