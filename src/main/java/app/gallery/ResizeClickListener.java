/*
 * Handles clicks for a ResizeSizeView. Mode 0 selects NO_RESIZE and any other mode selects RESIZE,
 * and both refresh the host's mode views.
 */
package app.gallery;

import android.view.View;

public final class ResizeClickListener implements View.OnClickListener {

    public final ResizeSizeView host;
    public final int mode;
    public ResizeClickListener(ResizeSizeView host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ResizeMode n = ResizeMode.NO_RESIZE;
                host.resizeMode = n;
                host.updateModeViews();
                // Fields are reset only when switching to no resize, after the views have been
                // updated.
                host.resetFields();
                break;
            default:
                ResizeMode r = ResizeMode.RESIZE;
                host.resizeMode = r;
                host.updateModeViews();
                break;
        }
    }
}
