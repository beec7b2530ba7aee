package app.analytics;

import java.util.List;

import app.threads.ThreadUtils;

/**
 * Cached flag data.
 */
public final class CachedFlag {
    public static final Object LOCK = new Object();

    public final Object lock = new Object();
    public volatile Object cachedValue = null;

    public final String name;
    public final Object defaultValue;

    public final FlagEvaluator supplier;

    /**
     * Creates a cached flag.
     *
     * @param name         Name of the flag.
     * @param defaultValue Default value to use if not set.
     * @param supplier     Optional supplier of the current value.
     */
    public CachedFlag(String name, Object defaultValue, FlagEvaluator supplier) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.supplier = supplier;
    }

    /**
     * Returns the override if given. Otherwise returns the default when {@link CellSizer#current}
     * is {@code null}, the cached value on the main thread, or else refreshes the cached values of
     * all flags and returns this flag's supplier value, falling back to the default.
     *
     * @param override Flag override value.
     */
    public final Object resolve(final Object override) {
        // Empty block; it only waits until no other thread holds this flag's lock.
        synchronized (lock) {
        }
        if (override != null) {
            return override;
        }
        if (CellSizer.current == null) {
            return defaultValue;
        }

        synchronized (LOCK) {
            // The main thread never evaluates suppliers; it gets the cached value, or the default
            // when nothing is cached.
            if (ThreadUtils.isMainThread()) return cachedValue == null ? defaultValue : cachedValue;
        }

        try {
            // Off the main thread, every flag's cache is refreshed before this flag's own value is
            // evaluated again.
            for (CachedFlag flag : (List<CachedFlag>) AnalyticsFlags.all) {
                if (ThreadUtils.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }

                Object value = null;
                try {
                    FlagEvaluator flagSupplier = flag.supplier;
                    if (flagSupplier != null) {
                        value = flagSupplier.evaluate();
                    }
                } catch (IllegalStateException error) {
                    // The cached value is cleared on failure.
                }

                synchronized (LOCK) {
                    flag.cachedValue = value;
                }
            }
        } catch (SecurityException ignored) {
        }

        FlagEvaluator flagSupplier = supplier;
        // With no supplier, or when it throws one of these exceptions, the default is returned.
        if (flagSupplier != null) {
            try {
                return flagSupplier.evaluate();
            } catch (SecurityException | IllegalStateException ignored) {
            }
        }
        return defaultValue;
    }
}
