/*
 * Every kind, not only 0, calls postRefresh on the activity, so the kind value has no effect on
 * what run() does.
 */
package app.gallery;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

/**
 * Runs on the UI thread after the selection of LocalImageManager changed: kind 0 redraws the
 * screen's counts and buttons.
 */
public final class UiRefreshTask implements Runnable {
    public final MIXLocalImageActivity activity;
    public final int kind;

    public UiRefreshTask(MIXLocalImageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            default:
                this.activity.postRefresh();
                return;
        }
    }
}
