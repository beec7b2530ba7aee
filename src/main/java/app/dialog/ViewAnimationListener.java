package app.dialog;

import android.view.View;
import android.view.animation.Animation;

/**
 * IPTC編集画面のトーストビューのアニメーションリスナ / Handles view animation lifecycle
 */
public final class ViewAnimationListener implements Animation.AnimationListener {

    /** アニメーション種別 0=出現, それ以外=消滅 / Animation mode identifier (0=appear, other=dismiss) */
    public final int mode;
    /** 親ビューへの参照 / Reference to parent IPTC edit screen */
    public final IptcDisplayEditingView owner;

    /**
     * @param mode アニメーション種別 / Animation mode identifier
     * @param owner 親ビュー / IPTC edit screen reference
     */
    public ViewAnimationListener(IptcDisplayEditingView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * アニメーション開始通知
     *
     * @param animation 対象アニメーション / Animation being started
     */
    @Override
    public final void onAnimationStart(Animation animation) {
        // Nothing is done when the animation starts; mode only matters when it ends.
        switch (mode) {
        }
    }
    /**
     * アニメーション終了通知
     *
     * @param animation 対象アニメーション / Animation that ended
     *                  アニメーション完了後の表示切替・クリーンアップ処理
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (mode) {
            case 0:
            {
                // When the appear animation ends, the dismiss animation is chained right away, so
                // the toast shows once and then fades out.
                owner.toastView.startAnimation(IptcDisplayEditingView.createDismissAnimation(owner));
                break;
            }
            default:
            {
                // After dismissal the toast is hidden, then its listener and animation are dropped
                // so this listener is not called again and the view does not keep a reference to
                // it.
                owner.toastView.setVisibility(View.GONE);
                Animation currentAnim = owner.toastView.getAnimation();
                if (currentAnim != null) {
                    currentAnim.setAnimationListener(null);
                    owner.toastView.setAnimation(null);
                }
                break;
            }
        }
    }

    /**
     * アニメーション繰り返し通知
     *
     * @param animation 対象アニメーション / Animation being repeated
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Nothing is done on repeat.
        switch (mode) {
        }
    }
}
