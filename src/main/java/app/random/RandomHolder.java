/*
 * Picks one RandomProvider for the whole process: PlatformRandomProvider on API level 34 and
 * later, otherwise ThreadRandomProvider.
 */
package app.random;

import android.os.Build;

import randomcompat.PlatformRandomProvider;

public abstract class RandomHolder {
    public static final RandomProvider randomSource;

    static {
        Integer SDK_INT = Build.VERSION.SDK_INT;
        // Chosen once, when RandomHolder is first initialized.
        randomSource = (SDK_INT == null || SDK_INT.intValue() >= 34) ? new PlatformRandomProvider() : new ThreadRandomProvider();
    }

    public RandomHolder() {
    }

    public RandomHolder(int i) {
    }
}
