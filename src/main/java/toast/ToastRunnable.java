/*
 * Runnable that builds and shows one toast from values fixed at construction.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * UI-thread toast made as (context, text, gravity, long): shows the text with that gravity (17,
 * Gravity.CENTER, puts it in the middle), for the long duration when the flag is set.
 */
public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String text;
    public final int gravity;
    public final boolean longDuration;

    public ToastRunnable(Context context, String text, int gravity, boolean longDuration) {
        this.context = context;
        this.text = text;
        this.gravity = gravity;
        this.longDuration = longDuration;
    }

    @Override
    public final void run() {
        // Toast.makeText needs a thread with a Looper, which is why this is posted to the UI
        // thread. The flag picks LENGTH_LONG over LENGTH_SHORT.
        Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Both offsets are 0, so the gravity alone places the toast.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
