package state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.scene.AppLaunchHelper;

/**
 * The app's launch helpers as the top screen names them; each hands on to
 * app.scene.AppLaunchHelper (canHandleIntent = isIntentResolvable, isAnalyticsRestricted =
 * isChinaLocale, checkPermission = checkPermissionState, getRequiredPermissions =
 * getPermissionNames). lastCameraName is the camera connected last.
 */
public final class TransferSessionManager {
    private static TransferSessionManager instance = null;

    public final boolean initialized = true;
    public String lastCameraName = null;

    public static TransferSessionManager getInstance() {
        if (instance == null) {
            AppLaunchHelper.getInstance();
            instance = new TransferSessionManager();
        }
        return instance;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return AppLaunchHelper.isIntentResolvable(context, intent);
    }

    public static boolean isAnalyticsRestricted() {
        return AppLaunchHelper.isChinaLocale();
    }

    public static int checkPermission(Activity activity, int permissionType) {
        return AppLaunchHelper.checkPermissionState(permissionType, activity);
    }

    public static String[] getRequiredPermissions(int permissionType) {
        return AppLaunchHelper.getPermissionNames(permissionType);
    }

    public static boolean hasPermissions(int permissionType) {
        return AppLaunchHelper.hasPermissions(permissionType);
    }
}
