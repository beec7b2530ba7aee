/*
 * Image view whose performClick still runs the normal click handling but always reports the click
 * as handled.
 */
package jp.co.fenrovex.ic.cameraconnect.metadata.iptc;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MIXDragHandleView extends AppCompatImageView {

    public MIXDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }
}
