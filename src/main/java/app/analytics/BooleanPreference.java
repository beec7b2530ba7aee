package app.analytics;

import android.content.SharedPreferences;

import app.checks.Checks;

/**
 * Boolean preference backed by an {@link AppStorage} instance.
 */
public final class BooleanPreference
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
    public final boolean defaultValue;

    /**
     * Indicates whether the preference value has been loaded from the store.
     */
    public boolean loaded;

    /**
     * Cached value of the preference.
     */
    public boolean value;

    /**
     * Creates a preference with the specified key and default value.
     *
     * @param store Preferences store to read and write to.
     * @param key Key that uniquely identifies this preference within the
     *      store.
     * @param defaultValue Default value to use when the preference has not
     *      been set.
     */
    public BooleanPreference(AppStorage store, String key, boolean defaultValue) {
        // Unlike LongPreference, the store is not null-checked here; a null store fails only on
        // first get() or set().
        this.store = store;
        Checks.requireNonEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the value of this preference.
     *
     * @return Preference value.
     */
    public final boolean get() {
        // The store is read once; later changes made to the same key outside this object are not
        // seen.
        if (!loaded) {
            loaded = true;
            value = store.getPreferences().getBoolean(key, defaultValue);
        }

        return value;
    }

    /**
     * Updates the value of the preference.
     *
     * @param newValue Updated value for the preference.
     */
    public final void set(boolean newValue) {
        SharedPreferences.Editor editor = store.getPreferences().edit();
        editor.putBoolean(key, newValue);
        // apply() writes in the background, but the cached value is updated right away so get()
        // returns it at once.
        editor.apply();

        // Setting also counts as loaded data only through value; loaded stays false if get() was
        // never called, so the next get() rereads the store.
        value = newValue;
    }
}
