/*
 * Robolectric shadow that makes an activity's context a visual one, as it is on a phone: Robolectric
 * 4.18's ContextImpl says no display belongs to it, so Activity.getDisplay() (API 30+, which the
 * QR code screen calls in onCreate and on rotation) threw UnsupportedOperationException. Everything
 * else is Robolectric's own ShadowContextImpl; getDisplay answers the default display.
 */
package robolectric.display;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowUiContextImpl extends ShadowContextImpl {
    /**
     * Every context here, even an application one, gets the default display, whereas Android
     * throws for contexts without one.
     */
    @Implementation(minSdk = 30)
    protected Display getDisplay() {
        return ShadowDisplay.getDefaultDisplay();
    }
}
