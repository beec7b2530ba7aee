/*
 * Holds one TypedValue per thread; the slot stays null until a caller sets it.
 */
package app.resources;

import android.util.TypedValue;

/**
 * Scratch TypedValue per thread for resource lookups.
 */
public final class DrawableCache {
    public static final ThreadLocal<TypedValue> tempValue = new ThreadLocal<>();

    private DrawableCache() {
    }
}
