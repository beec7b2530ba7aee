/*
 * Row container whose children never receive touches: it intercepts every event, so the whole area
 * acts as one tappable control.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MIXImageFilterFileTypeSectionLayout extends LinearLayout {
    public MIXImageFilterFileTypeSectionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }
    /**
     * Returning true at ACTION_DOWN sends the whole gesture to this layout's own onTouchEvent and
     * click listener.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return true;                // 子ビューへのタッチイベントを全て横取りする
    }
}
