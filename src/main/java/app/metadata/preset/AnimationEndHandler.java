/*
 * Acts on the end of a fade animation according to kind. Most kinds cast target to a view class
 * and hide that view's toast or tip text. Kind 10 hides the static transfer indicator title, and
 * kind 11 chains a second animation on it. kind and target must agree: a target of the wrong class
 * throws ClassCastException when the animation ends. Kinds without a case, such as 2 or 9, do
 * nothing.
 */
package app.metadata.preset;

import android.view.View;
import android.view.animation.Animation;

import app.metadata.MetadataSettingView;
import app.transfer.TransferSelectStateView;

/**
 * End of a toast's fade animation, made as (kind, target): the fade-out ends by hiding the toast of
 * the target (kind 0 IptcPresetEditView, 21 MetadataSettingView; kind 10 the transfer status
 * indicator), and kind 11 starts the fade-out (target) on the indicator once its fade-in ends.
 */
public final class AnimationEndHandler implements Animation.AnimationListener {
    public final int kind;
    public final Object target;

    public AnimationEndHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Start and repeat need no action; only the end of the animation matters.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (this.kind) {
            case 0:
                hide(((IptcPresetEditView) this.target).toastView);
                break;
            case 1:
                hide(((app.selvivel.SelviVelEditView) this.target).toastView);
                break;
            case 3:
                hide(((app.callback.CameraLinkageSelectionView) this.target).toastView);
                break;
            case 4:
                hide(((app.callback.ImportFilterView) this.target).toastText);
                break;
            case 5:
                hide(((app.callback.MovieImportTargetView) this.target).toastText);
                break;
            case 6:
                hide(((app.callback.ImageFilterFlagsView) this.target).tipText);
                break;
            case 7:
                hide(((app.callback.UploadDestinationSettingView) this.target).toastText);
                break;
            case 8:
                hide(((app.callback.UploadFileTypeView) this.target).toastText);
                break;
            case 10:
                hide(TransferSelectStateView.sIndicatorTitle);
                break;
            // Here target is an Animation, not a view. When the indicator's fade-in ends, target
            // starts on the same indicator title.
            case 11:
                TransferSelectStateView.sIndicatorTitle.startAnimation((Animation) this.target);
                break;
            case 12:
                hide(((jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity) this.target).toastText);
                break;
            case 13:
                hide(((jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryFilterActivity) this.target).toastText);
                break;
            case 21:
                hide(((MetadataSettingView) this.target).toastView);
                break;

            default:
                break;
        }
    }

    /** Hides the view and drops its finished animation, so the listener is not kept. */
    private static void hide(View view) {
        // A target whose toast field is null, or an indicator title that is not set, ends without
        // any change.
        if (view == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden toast takes no layout space.
        view.setVisibility(View.GONE);
        Animation current = view.getAnimation();
        if (current != null) {
            current.setAnimationListener(null);
            view.setAnimation(null);
        }
    }
}
