package app.metadata.preset;

import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.callback.CameraLinkageSelectionView;
import app.callback.ImageFilterFlagsView;
import app.callback.ImportFilterView;
import app.callback.MovieImportTargetView;
import app.callback.UploadDestinationSettingView;
import app.callback.UploadFileTypeView;

import app.selvivel.SelviVelEditView;

import app.gallery.FilterSettingView;
import app.gallery.ImageFilterSettingView;
import app.gallery.ImageFilterView;

import app.metadata.MetadataSettingView;

import app.transfer.TransferSelectStateView;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;
import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryFilterActivity;
import jp.co.fenrovex.ic.test.CCTestActivity;

/**
 * Listener that starts the follow-up animation on the target's toast view when the fade-in animation ends.<br>
 * The mode selects which view type the target is.<br>
 * <br>
 * フェードインアニメーション終了時に、対象のトースト表示で次のアニメーションを開始するリスナー。<br>
 * モードにより対象のView種別を選択。<br>
 */
public final class PresetAnimationEndListener implements Animation.AnimationListener {
    /**
     * Held as KeyEvent.Callback so one listener type can serve both View subclasses and
     * Activities; onAnimationEnd casts it back by mode.
     */
    public final KeyEvent.Callback target; // The view to animate トーストを表示/非表示するView
    public final AlphaAnimation fadeAnimation; // The animation to start after fade-in ends フェードイン終了後に実行されるアニメーション
    /**
     * Selects the cast in onAnimationEnd; it must match the target's real class or the cast throws
     * ClassCastException. Any value outside 0 to 18 takes the MetadataSettingView branch.
     */
    public final int mode; // Animation end handler mode

    /**
     * Constructor.<br>
     * Initializes the animation listener with the target view and fade animation.<br>
     * コンストラクタ。<br>
     * アニメーション対象のViewとフェードアニメーションでリスナーを初期化。<br>
     *
     * @param target The view to animate
     * @param fadeAnimation The animation to start after fade-in ends
     * @param mode Animation end handler mode
     */
    public PresetAnimationEndListener(KeyEvent.Callback target, AlphaAnimation fadeAnimation, int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.fadeAnimation = fadeAnimation;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each branch starts the follow-up animation on the target's own toastView, so that field
        // must already be set when the fade-in ends. Chaining here makes the fade-out begin only
        // after the fade-in has finished.
        switch(this.mode){
            case 0:
                // Start the follow-up animation
                ((IptcPresetEditView)target).toastView.startAnimation(fadeAnimation);
                break;
            case 1:
                // Start the follow-up animation
                ((SelviVelEditView)target).toastView.startAnimation(fadeAnimation);
                break;
            case 2: // アニメーション終了し次第、アニメーション開始
                ((MIXCameraMacAddrQRActivity)target).toastView.startAnimation(fadeAnimation);
                break;
            case 3: // アニメーション終了し次第、アニメーション開始
                ((CameraLinkageSelectionView)target).toastView.startAnimation(fadeAnimation);
                break;
            case 4: // アニメーション終了し次第、アニメーション開始
                ((ImportFilterView)target).toastText.startAnimation(fadeAnimation);
                break;
            case 5: // アニメーション終了し次第、アニメーション開始
                ((MovieImportTargetView)target).toastText.startAnimation(fadeAnimation);
                break;
            case 6: // アニメーション終了し次第、アニメーション開始
                ((ImageFilterFlagsView)target).tipText.startAnimation(fadeAnimation);
                break;
            case 7: // アニメーション終了し次第、アニメーション開始
                ((UploadDestinationSettingView)target).toastText.startAnimation(fadeAnimation);
                break;
            case 8: // アニメーション終了し次第、アニメーション開始
                ((UploadFileTypeView)target).toastText.startAnimation(fadeAnimation);
                break;
            case 9: // アニメーション終了し次第、アニメーション開始
                ((TransferSelectStateView)target).lockToast.startAnimation(fadeAnimation);
                break;
            case 10: // アニメーション終了し次第、アニメーション開始
                ((MIXTransferHistoryActivity)target).toastText.startAnimation(fadeAnimation);
                break;
            case 11: // アニメーション終了し次第、アニメーション開始
                ((MIXTransferHistoryFilterActivity)target).toastText.startAnimation(fadeAnimation);
                break;
            case 12: // アニメーション終了し次第、アニメーション開始
                ((CCTestActivity)target).toastView.startAnimation(fadeAnimation);
                break;
            case 13: // アニメーション終了し次第、アニメーション開始
                ((MIXImageFilterActivity)target).toastView.startAnimation(fadeAnimation);
                break;
            case 14: // アニメーション終了し次第、アニメーション開始
                ((ImageFilterSettingView)target).toastView.startAnimation(fadeAnimation);
                break;
            case 15: // アニメーション終了し次第、アニメーション開始
                ((ImageFilterView)target).toastText.startAnimation(fadeAnimation);
                break;
            case 16: // アニメーション終了し次第、アニメーション開始
                ((FilterSettingView)target).toastView.startAnimation(fadeAnimation);
                break;
            case 17: // アニメーション終了し次第、アニメーション開始
                ((MIXLocalImageActivity)target).lockToast.startAnimation(fadeAnimation);
                break;
            case 18: // アニメーション終了し次第、アニメーション開始
                ((MIXLocalImageFilterActivity)target).toastView.startAnimation(fadeAnimation);
                break;
            // Mode 19 and every unknown mode fall through to MetadataSettingView, so a new target
            // type needs its own case above this one.
            case 19: // アニメーション終了し次第、アニメーション開始
            default:
                ((MetadataSettingView)target).toastView.startAnimation(fadeAnimation);
                break;
        }
    }
}
