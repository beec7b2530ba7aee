/*
 * Sets a pass-through option on ActivityOptions through reflection, so the call compiles against
 * platforms that lack the method.
 */
package options;

import android.app.ActivityOptions;

import java.lang.reflect.Method;

/**
 * The options of a custom tab launch on API 36 and up: whether touches outside a partial custom
 * tab reach the app behind it (ActivityOptions.setAllowPassThroughOnTouchOutside, which the
 * compile SDK does not have yet, so it is looked up at run time).
 */
public final class ActivityOptionsCompat {
    private ActivityOptionsCompat() {
    }

    public static void setInteractionEnabled(ActivityOptions options, boolean enabled) {
        try {
            // The method is looked up on every call. A missing method and a failing invoke both
            // end in the empty catch and leave the options unchanged.
            Method method = ActivityOptions.class.getMethod("setAllowPassThroughOnTouchOutside", boolean.class);
            method.invoke(options, enabled);
        } catch (ReflectiveOperationException e) {
            // an older platform: the option does not exist there
        }
    }
}
