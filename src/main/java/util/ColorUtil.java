package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour resources.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The same colour, under the name the share options call it by. */
    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }
}
