package app.analytics;

import android.content.SharedPreferences;

import java.util.Objects;

import app.checks.Checks;

/**
 * Long preference backed by an {@link AppStorage} instance.
 */
public final class LongPreference
{
    /**
     * Preferences store to use.
     */
    public final AppStorage store;

    /**
     * Key for this preference.
     */
    public final String key;

    /**
     * Default value for this preference.
     */
    public final long defaultValue;

    /**
     * Indicates whether the preference value has been loaded from the store.
     */
    public boolean loaded;

    /**
     * Cached value of the preference.
     */
    public long value;

    /**
     * Creates a preference with the specified key and default value.
     *
     * @param store Preferences store to read and write to.
     * @param key Key that uniquely identifies this preference within the
     *      store.
     * @param defaultValue Default value to use when the preference has not
     *      been set.
     */
    public LongPreference(AppStorage store, String key, long defaultValue) {
        this.store = Objects.requireNonNull(store);
        Checks.requireNonEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the value of this preference.
     *
     * @return Preference value.
     */
    public final long get() {
        if (!loaded) {
            loaded = true;
            // The stored value is read once and then cached; the default is used only when the key
            // is missing.
            value = store.getPreferences().getLong(key, defaultValue);
        }

        return value;
    }

    /**
     * Updates the value of the preference.
     *
     * @param newValue Updated value for the preference.
     */
    public final void set(long newValue) {
        // The cached value updates at once while the write is applied in the background.
        SharedPreferences.Editor editor = store.getPreferences().edit();
        editor.putLong(key, newValue);
        editor.apply();

        // If get() was never called, loaded stays false and the next get() rereads the store.
        value = newValue;
    }
}
