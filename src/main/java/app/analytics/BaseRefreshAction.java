package app.analytics;

/**
 * Base action whose {@code refresh} is delegated to the app's item group.
 */
public abstract class BaseRefreshAction extends BaseAction
{
    public BaseRefreshAction(AnalyticsApp app) {
        super(app);
    }

    @Override
    public final void refresh() {
        // Assumes the app passed in was an AnalyticsApp; otherwise the cast throws.
        ItemGroup group = ((AnalyticsApp)this.app).itemGroup;
        AnalyticsApp.prepare(group);
        group.load();
    }
}
