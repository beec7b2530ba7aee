/*
 * Stand-in for androidx.browser's CustomTabsIntent (androidx.browser:browser is served by no
 * registry here). The app opens its sign-in and sign-out pages in a Custom Tab; without the
 * library the page opens as the library's intent does when no Custom Tabs browser is bound: a plain
 * ACTION_VIEW intent carrying the Custom Tabs extras (toolbar colour, title visibility), which any
 * browser shows. Only the public members the app calls: Builder(), setToolbarColor, setShowTitle,
 * build(), and the intent / startAnimationBundle fields.
 */
package androidx.browser.customtabs;

import android.content.Intent;
import android.os.Bundle;

public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    public static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";
    public static final int SHOW_PAGE_TITLE = 1;

    public final Intent intent;
    public final Bundle startAnimationBundle;

    CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder() {
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
        }

        public Builder setToolbarColor(int color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            intent.putExtra(EXTRA_TITLE_VISIBILITY_STATE, showTitle ? SHOW_PAGE_TITLE : 0);
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent, null);
        }
    }
}
