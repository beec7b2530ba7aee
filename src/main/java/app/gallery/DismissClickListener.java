/*
 * Drops the activity's filterDialog reference when the dialog's button is pressed, so a later open
 * sees no dialog in progress.
 */
package app.gallery;

import android.content.DialogInterface;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final MIXImageFilterActivity activity;

    public DismissClickListener(MIXImageFilterActivity mIXImageFilterActivity) {
        this.activity = mIXImageFilterActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.filterDialog = null;
    }
}
