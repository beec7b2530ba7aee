/*
 * Applies check changes of the still image, movie and audio items to a shared flag mask, in which
 * a set bit excludes that file type. Unchecking the last type still allowed is refused. A tip
 * fades in, and the item is switched back on while switching is true, so the re-entrant callback
 * is ignored.
 */
package app.callback;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.importer.FlagMask;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.ctp.R;

public final class ImageFilterFlagsView extends ConstraintLayout {
    public MIXImageFilterSectionItem stillImageItem;
    public MIXImageFilterSectionItem movieItem;
    public MIXImageFilterSectionItem audioItem;

    public TextView tipText;
    public ImportSettingDismissTask filterController;
    public FlagMask importTargetType;
    public boolean switching;

    public ImageFilterFlagsView(Context context) {
        super(context);
    }

    public FlagMask getImportTargetType() {
        return this.importTargetType;
    }

    public final void updateFilterFlag(long mask, MIXImageFilterSectionItem item, boolean isChecked) {
        FlagMask flagMask = this.importTargetType;
        if (!this.switching) {
            if (isChecked) {
                // Checking a type clears its bit, which allows that type again.
                flagMask.flags &= ~mask;
            } else {
                // the other filter flags; if all of them are set, this one may not be set too
                long unchecked = 0x40100001L & ~mask;
                if ((flagMask.flags & unchecked) == unchecked) {
                    tipText.setText(R.string.str_transfer_file_filter_view_filter_check_any_item);
                    AlphaAnimation fadeOut = SceneUtils.setVisibilityAndFade(this.tipText, 0, 1.0F, 0.0F);
                    fadeOut.setDuration(1000L);
                    // The tip waits 3.5 s after the fade-out starts and then fades over 1 s. The
                    // fade-out is handed to the end listener of the 1 s fade-in.
                    fadeOut.setStartOffset(3500L);
                    fadeOut.setAnimationListener(new AnimationEndHandler(6, this));
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                    fadeIn.setDuration(1000L);
                    fadeIn.setFillAfter(true);
                    fadeIn.setAnimationListener(new PresetAnimationEndListener(this, fadeOut, 6));
                    this.tipText.startAnimation(fadeIn);
                    this.switching = true;
                    item.setSwitch(true);
                    this.switching = false;
                    return;
                }

                if (!flagMask.intersects(mask)) {
                    flagMask.flags |= mask;
                }
            }
        }
    }
}
