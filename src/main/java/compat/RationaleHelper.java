package compat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Whether the platform wants the app to explain a permission before asking again.
 */
public final class RationaleHelper {
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
