/*
 * Static helpers for runtime permissions, system settings screens, intent resolution, the
 * analytics agreement text and window metrics, plus a lazily created singleton that holds request
 * and camera state. The permission helpers share one path. A permission type is mapped through
 * LayoutModes.ordinalOf to a mode, and getPermissionNames turns mode 0 or 1 into a permission
 * list. hasPermissions, requestPermissions and checkPermissionState all build on that list.
 */
package app.scene;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Size;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import app.util.LayoutModes;

public final class AppLaunchHelper {

    public static AppLaunchHelper instance = null;
    public int requestCount;
    public boolean settingsPending;
    /**
     * The name of the camera last connected; cleared when it disconnects.
     */
    public String lastCameraName;
    /**
     * True once the helper exists (the top screen's analytics check reads it).
     */
    public final boolean initialized = true;

    /**
     * Creates the instance on the first call with requestCount 1 and settingsPending false; later
     * calls return the same object.
     */
    public static AppLaunchHelper getInstance() {
        if (instance == null) {
            AppLaunchHelper helper = new AppLaunchHelper();
            helper.settingsPending = false;
            helper.requestCount = 1;
            instance = helper;
        }
        return instance;
    }

    /**
     * Returns true only when every listed permission is granted and stops at the first one that is
     * not. An empty list also yields false, because the flag starts as false.
     */
    public static boolean hasPermissions(int permissionType) {
        boolean allGranted = false;
        for (String wellKnown : getPermissionNames(permissionType)) {
            Context ctx = MIXApp.getInstance().getApplicationContext();
            int permStatus = ContextCompat.checkSelfPermission(ctx, wellKnown);
            allGranted = permStatus == PackageManager.PERMISSION_GRANTED;
            if (!allGranted) {
                return false;
            }
        }
        return allGranted;
    }

    /**
     * Mode 0 yields the camera permission and mode 1 the notification permission. Every other mode
     * yields null, so callers of this method and of the helpers below must pass only types that
     * map to mode 0 or 1.
     */
    public static String[] getPermissionNames(int permissionType) {
        int layoutMode = LayoutModes.ordinalOf(permissionType);
        if (layoutMode == 0) {
            return new String[]{"android.permission.CAMERA"};
        }
        if (layoutMode != 1) {
            return null;
        }
        return new String[]{"android.permission.POST_NOTIFICATIONS"};
    }

    public static void requestPermissions(Activity activity, int permissionType, int requestId) {
        String[] permissions = getPermissionNames(permissionType);
        // Reading the first entry requires a non-null, non-empty list, so an unsupported type
        // fails here before any request is made.
        String first = permissions[0];
        ActivityCompat.requestPermissions(activity, permissions, requestId);
        Arrays.toString(permissions);
    }

    /**
     * Picks a system settings screen by mode: mode 0 opens this app's details page, and modes 1 to
     * 4 open the Wi-Fi, Bluetooth, NFC or location screen. Any other mode leaves the intent
     * without an action.
     */
    public static void openPermissionSettings(Context ctx, int permissionType) {
        Intent settingsIntent = new Intent();
        settingsIntent.setFlags(268435456);

        int layoutMode = LayoutModes.ordinalOf(permissionType);
        if (layoutMode == 1) {
            settingsIntent.setAction("android.settings.WIFI_SETTINGS");
        } else if (layoutMode == 4) {
            settingsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        } else if (layoutMode == 0) {
            settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri pkgUri = Uri.fromParts("package", ctx.getPackageName(), null);
            settingsIntent.setData(pkgUri);
        } else if (layoutMode == 3) {
            settingsIntent.setAction("android.settings.NFC_SETTINGS");
        } else if (layoutMode == 2) {
            settingsIntent.setAction("android.settings.BLUETOOTH_SETTINGS");
        }

        // ActivityNotFoundException is caught, so on a device without the chosen screen the call
        // simply shows nothing.
        try {
            ctx.startActivity(settingsIntent);
        } catch (ActivityNotFoundException e) {
            // swallowed
        }
    }

    /**
     * Returns 3 when every permission is granted, 1 when an activity is given and the system would
     * not show a rationale, and 2 otherwise, including whenever activity is null.
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial, so result 1 covers both situations.
     */
    public static int checkPermissionState(int permissionType, Activity activity) {
        getPermissionNames(permissionType);
        boolean allGranted = hasPermissions(permissionType);
        if (allGranted) {
            return 3;
        }
        String[] permissions = getPermissionNames(permissionType);
        if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            return 1;
        }
        return 2;
    }

    public static boolean isChinaLocale() {
        String country = Locale.getDefault().getCountry();
        // getCountry gives the region code in upper case, so only a default locale whose region is
        // exactly CN matches. A locale with no region gives an empty string and false.
        return country.equals("CN");
    }

    public static boolean isIntentResolvable(Context ctx, Intent intent) {
        PackageManager pm = ctx.getPackageManager();
        // Returns true only if a package manager is available and at least one activity can handle
        // the intent.
        if (pm != null) {
            List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            int matchCount = matches.size();
            if (matchCount > 0) {
                return true;
            }
        }
        return false;
    }

    public static String getAnalyticsAgreementText() {
        Context ctx = MIXApp.getInstance().getApplicationContext();
        if (ctx == null) return null;
        Resources res = ctx.getResources();
        if (res == null) return null;

        // Each section heading is followed by one newline and each description by a blank line.
        // The exception is the third-party description, which runs into the addendum on the next
        // line. The result has no trailing newline, and null is returned if the context or its
        // resources are missing.
        String s1 = res.getString(R.string.str_analytics_agreement_introduction) + "\n\n";
        String s2 = s1 + res.getString(R.string.str_analytics_agreement_section_collect_info) + "\n";
        String s3 = s2 + res.getString(R.string.str_analytics_agreement_description_collect_info_main) + "\n\n";
        String s4 = s3 + res.getString(R.string.str_analytics_agreement_section_purpose) + "\n";
        String s5 = s4 + res.getString(R.string.str_analytics_agreement_description_purpose_main) + "\n\n";
        String s6 = s5 + res.getString(R.string.str_analytics_agreement_section_period) + "\n";
        String s7 = s6 + res.getString(R.string.str_analytics_agreement_description_period) + "\n\n";
        String s8 = s7 + res.getString(R.string.str_analytics_agreement_section_third) + "\n";
        String s9 = s8 + res.getString(R.string.str_analytics_agreement_description_third_analytics) + "\n";
        return s9 + res.getString(R.string.str_analytics_agreement_description_third_addendum);
    }

    /**
     * Scales by the display density; for example, 16 dp at density 2.75 gives 44.0 pixels.
     */
    public static float dpToPixels(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return density * dp;
    }

    /**
     * Returns the window bounds minus the navigation bar and display cutout insets, measured
     * whether or not the bars are shown. For example, bounds of 1080 by 2400 with insets left 0,
     * right 0, top 80 and bottom 126 give 1080 by 2194. A null context, a missing window manager
     * or either caught exception leaves the size at 0 by 0.
     */
    public static Point getWindowSize(Context ctx) {
        Size size = new Size(0, 0);
        if (ctx != null) {
            WindowManager wm = ctx.getSystemService(WindowManager.class);
            if (wm != null) {
                try {
                    WindowMetrics metrics = wm.getCurrentWindowMetrics();
                    android.view.WindowInsets wi = metrics.getWindowInsets();
                    Insets nav = wi.getInsetsIgnoringVisibility(
                        WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout()
                    );
                    int horizPad = nav.right + nav.left;
                    int vertPad = nav.top + nav.bottom;
                    Rect b = metrics.getBounds();
                    int w = b.width() - horizPad;
                    int h = b.height() - vertPad;
                    size = new Size(w, h);
                } catch (UnsupportedOperationException | IllegalArgumentException e) {
                    // swallow
                }
            }
        }
        return new Point(size.getWidth(), size.getHeight());
    }

    /**
     * Adds or clears the keep-screen-on window flag; a null activity or window makes the call do
     * nothing.
     */
    public static void setKeepScreenOn(Activity activity, boolean enable) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
