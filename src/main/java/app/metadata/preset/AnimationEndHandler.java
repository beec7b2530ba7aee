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
            case 10:
                hide(TransferSelectStateView.sIndicatorTitle);
                break;
            case 11:
                TransferSelectStateView.sIndicatorTitle.startAnimation((Animation) this.target);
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
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        Animation current = view.getAnimation();
        if (current != null) {
            current.setAnimationListener(null);
            view.setAnimation(null);
        }
    }
}
