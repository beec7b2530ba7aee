/*
 * Checks AppLaunchHelper's camera permission handling with argument 1 on a bare Activity.
 * checkPermissionState returns 1 while the permission is neither granted nor needs a rationale, 2
 * once Android wants a rationale, and 3 once it is granted; hasPermissions is true only in the
 * last case.
 */
package app.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 2 of the QR code pairing: before the scan screen opens, the camera permission is asked for
 * (request 1001, whose grant opens the screen); after a denial the check reports it, and the code
 * then posts its permission message instead of opening the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanCameraPermissionTest {

    @Test
    public void asksForCameraPermissionAndTellsDenialApart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Not granted and never denied: the flow asks.
        assertFalse(AppLaunchHelper.hasPermissions(1));
        assertEquals(1, AppLaunchHelper.checkPermissionState(1, activity));
        // The request code is passed through unchanged, as the shadow's recorded request shows.
        AppLaunchHelper.requestPermissions(activity, 1, 1001);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(1001, request.requestCode);

        // Denied once: Android now wants the rationale, so the flow does not ask again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Setting the rationale flag alone moves the state from 1 to 2; the permission is still
        // not granted.
        assertEquals(2, AppLaunchHelper.checkPermissionState(1, activity));
        assertFalse(AppLaunchHelper.hasPermissions(1));

        // Granted: the scan screen may open.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(AppLaunchHelper.hasPermissions(1));
        // A grant outweighs the rationale flag, which is still set, and gives state 3.
        assertEquals(3, AppLaunchHelper.checkPermissionState(1, activity));
    }
}
