/*
 * Gives components owned by an AnalyticsApp a one-time setup step: creation adds one to the
 * owner's component count, and initialize runs onInitialize at most once, after which
 * checkInitialized passes.
 */
package app.analytics;

public abstract class InitializableComponent extends ComponentBase {
    public boolean initialized;

    public InitializableComponent(AnalyticsApp app) {
       super(app);
       ((AnalyticsApp) this.owner).componentCount++;
    }

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (!this.initialized) {
            // A false result counts as success: the owner's atomic counter rises before the flag
            // is set, so any later call throws.
            if (!onInitialize()) {
                ((AnalyticsApp) this.owner).initializedCount.incrementAndGet();
                this.initialized = true;
                return;
            }
            return;
        }
        throw new IllegalStateException("Can't initialize twice");
    }

    // A true result leaves the shared counter and the initialized flag untouched.
    public abstract boolean onInitialize();
}
