/*
 * Animation that moves a MIXCircleProgressView linearly from fromProgress to toProgress on each
 * frame. All three fields must be set before the animation starts.
 */
package app.camera;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import jp.co.fenrovex.ic.cameraconnect.common.MIXCircleProgressView;

/**
 * 円形プログレスバーアニメーション
 */
public final class ProgressAnimation extends Animation {

    public float fromProgress;
    public float toProgress;
    public MIXCircleProgressView circleView;
    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        float range = (toProgress - fromProgress);
        // For example, from 20 to 80 at interpolatedTime 0.5 gives 20 + 60 × 0.5 = 50.
        float newProgress = fromProgress + range * interpolatedTime;
        circleView.setProgress(newProgress);
        circleView.requestLayout();
    }
}
