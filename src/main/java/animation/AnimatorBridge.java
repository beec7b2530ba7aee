/*
 * Relays Android Animator events to an AnimationCallback. Start calls onStart, each frame passes
 * the animator's animated fraction to onProgress, and both end and cancel call onEnd, so listener
 * must be set before the animator runs.
 */
package animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * {@link Animator} 의 시작·진행·종료 이벤트를 {@link AnimationCallback} 으로 전달하는 브리지.
 */
public final class AnimatorBridge
        implements AnimationObserver, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
{
    public AnimationCallback listener;

    public ValueAnimator animator;

    @Override
    public final void onAnimationEnd(Animator animation) {
        listener.onEnd();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd right after onAnimationCancel, so a cancelled run reaches
        // onEnd twice.
        listener.onEnd();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {}

    @Override
    public final void onAnimationStart(Animator animation) {
        listener.onStart();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        listener.onProgress(animation.getAnimatedFraction());
    }
}
