/*
 * Turns off identity sharing on the given launch options; setShareIdentityEnabled exists only from
 * API 34, so callers must check the version before calling.
 */
package compat;

import android.app.ActivityOptions;

/**
 * The options of a custom tab launch on API 34 and up: the launching app's identity is not shared
 * with the browser.
 */
public final class ActivityOptionsApi34 {
    private ActivityOptionsApi34() {
    }

    public static void applyOptions(ActivityOptions options) {
        options.setShareIdentityEnabled(false);
    }
}
