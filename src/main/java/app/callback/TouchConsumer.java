/*
 * Consumes every touch on the view it is attached to, returning true whatever the flag, so the
 * event goes no further.
 */
package app.callback;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    public final int flag;

    public TouchConsumer(int flag) {
        this.flag = flag;
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        switch (this.flag) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }
}
