package app.analytics;

import android.os.Bundle;
import android.os.SystemClock;

/**
 * Records user-engagement events on behalf of an {@link AnalyticsContext} and reschedules a
 * deferred action after each recorded event.
 *
 * <p>An engagement event is not reported if less than 1000 milliseconds passed since the
 * previous event, unless the caller forces it; durations are measured relative to either the
 * previous event ({@link #lastEventTime}) or the last auto-derived timestamp
 * ({@link #lastElapsedTime}).
 */
public final class EngagementTimer {

    /** Time (ms) of the most recent recorded event. */
    public long lastEventTime;
    /** Time (ms) used as the base for auto-derived durations. */
    public long lastElapsedTime;
    public final EngagementSender listener;

    public final AnalyticsContext owner;

    public EngagementTimer(AnalyticsContext analyticsContext) {
        this.owner = analyticsContext;
        AnalyticsApp app;
        // The sender is created before the timestamps exist and is rescheduled after every
        // recorded event.
        this.listener = new EngagementSender(this, app = (AnalyticsApp)analyticsContext.app, 0);
        app.clock.getClass();
        // Both baselines start at the same elapsed-realtime value, so the first auto duration
        // equals the first event duration.
        long now = SystemClock.elapsedRealtime();
        this.lastEventTime = now;
        this.lastElapsedTime = now;
    }

    /**
     * Records an engagement event for the elapsed time since the last event.
     *
     * @param timeElapsed   time (ms) at which the engagement event is reported
     * @param includeGuest  when true, the event is recorded even if less than 1000 ms passed
     *                       since the previous event
     * @param userSupplied  when false, the duration is measured from the last auto-derived
     *                       timestamp and an "_e" event is logged
     * @return true if an event was reported
     */
    public boolean recordEngagement(long timeElapsed, boolean includeGuest, boolean userSupplied) {
        AnalyticsContext analyticsContext = this.owner;
        analyticsContext.checkOnWorkerThread();
        analyticsContext.checkInitialized();
        AnalyticsApp app = (AnalyticsApp)analyticsContext.app;
        boolean enabled = app.isEnabled();
        LogTarget logger = app.logger;
        if(enabled) {
            AnalyticsPreferences preferences = app.preferences;
            AnalyticsApp.ensureInitialized(preferences);
            LongPreference lastActiveTime = preferences.lastActiveTime;
            app.clock.getClass();
            // Last active time uses wall-clock time, unlike the elapsed-time baselines used for
            // durations.
            lastActiveTime.set(System.currentTimeMillis());
        }
        long duration = timeElapsed - this.lastEventTime;
        // The 1000 ms minimum is measured from the previous event even when the duration sent
        // later is measured from the auto baseline; a 999 ms gap with no force returns false and
        // keeps both baselines.
        if(!includeGuest && duration < 1000L) {
            AnalyticsApp.ensureAvailable(logger);
            logger.debugLog.logWithValue(duration, "Screen exposed for less than 1000 ms. Event not sent. time");
            return false;
        }
        if(!userSupplied) {
            // For auto events the reported value becomes the gap since the last auto timestamp;
            // for example, a last auto time of 2000 and a reported time of 7500 give 5500 ms.
            duration = timeElapsed - this.lastElapsedTime;
            this.lastElapsedTime = timeElapsed;
        }
        AnalyticsApp.ensureAvailable(logger);
        logger.debugLog.logWithValue(duration, "Recording user engagement, ms");
        Bundle bundle = new Bundle();
        bundle.putLong("_et", duration);
        // Default screen values are included only when the config is not restricted.
        boolean includeDefaults = !app.config.isRestricted();
        EventBuilder eventBuilder = app.eventBuilder;
        AnalyticsApp.ensureRegistered(eventBuilder);
        EventPublisher.putScreenParams(eventBuilder.getCurrentScreen(includeDefaults), bundle, true);
        if(!userSupplied) {
            EventLogger eventLogger = app.eventLogger;
            AnalyticsApp.ensureRegistered(eventLogger);
            // Only auto events are logged here as "_e"; user-supplied calls build the bundle but
            // send nothing from this method.
            eventLogger.logEvent("auto", "_e", bundle);
        }
        // The event baseline moves only after a successful record, so rejected short exposures
        // accumulate toward the next check.
        this.lastEventTime = timeElapsed;
        DeferredAction action = this.listener;
        // Cancelling first ensures a single pending deferred action, timed from the latest event.
        action.cancel();
        action.schedule(((Long)DialogState.engagementInterval.get(null)));
        return true;
    }
}
