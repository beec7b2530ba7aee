/*
 * Finishes an image editor step that was posted to run later: kind 0 closes the editor's progress
 * dialog, and any other kind shows the rotate overlay and repositions it.
 */
package app.gallery;

import android.view.View;

/**
 * Runs a little after an image editor step, on the UI thread. Kind 0: the editor's processing
 * dialog goes away (after the editor closed or a dialog answered). Kind 1: after the crop view was
 * laid out again for a new aspect, the crop overlay is shown and placed again.
 */
public final class DelayedHideTask implements Runnable {
    public final ImageEditView editView;
    public final int kind;

    public DelayedHideTask(ImageEditView editView, int kind) {
        this.editView = editView;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ImageEditView editView = this.editView;
        switch (this.kind) {
            case 0:
                // The null check and the reset make a second run, or a run after the dialog was
                // already closed, do nothing.
                if (editView.progressDialog != null) {
                    editView.progressDialog.dismiss();
                    editView.progressDialog = null;
                }
                return;
            default:
                editView.rotateOverlay.setVisibility(View.VISIBLE);
                editView.updateRotateOverlay();
                return;
        }
    }
}
