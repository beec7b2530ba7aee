package app.analytics;

import android.content.Context;

import app.threads.ThreadUtils;
import app.time.Clock;

/**
 * Provides shared application objects.
 */
public interface AppServices
{
    /**
     * Gets the log target.
     *
     * @return Log target.
     */
    LogTarget getStorage();

    /**
     * Gets the item group.
     *
     * @return Item group.
     */
    ItemGroup getAnalytics();

    /**
     * Gets the application context.
     *
     * @return Application context.
     */
    Context getContext();

    /**
     * Gets the clock.
     *
     * @return Clock.
     */
    Clock getClock();

    /**
     * Gets the thread helper.
     *
     * @return Thread helper.
     */
    ThreadUtils getTaskRunner();
}
