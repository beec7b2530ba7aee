/*
 * Runs one deferred step chosen by kind. Kind 0 hands a stored request code, exception and byte
 * payload to a result callback. Kind 1 finishes a service start by stopping it and completing its
 * wakeful intent. Any other kind submits a future built from this object to a task chain's
 * executor. Each constructor fills first, second, third and requestCode for its kind, and run only
 * reads them.
 */
package app.analytics;

import android.app.Service;
import android.content.Intent;
import java.util.Map;
import app.future.FutureAdapter;
import app.future.FutureResolver;
import app.future.TaskChain;
import app.future.TaskFuture;
import app.task.ActionRunnable;

/**
 * The library roles that R8 merged into app.analytics.DispatchTask and that no app code builds: the
 * Firebase measurement callbacks (kind 0 result dispatch, kind 1 wakeful-intent completion, with
 * their constructors) and the CameraX future chain submitter (default). They read library internals
 * that are not part of this project, so they are kept apart here, word for word, and stay out of
 * the build (README).
 */
final class DispatchTaskLibraryRoles implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Kind 0 uses this as the request code passed to the callback; kind 1 uses it as the service
     * start id.
     */
    public final int requestCode;

    /** Convenience constructor for kind 0 (callback dispatcher). */
    public DispatchTaskLibraryRoles(ResultCallbackHolder first, int requestCode, Exception second, byte[] third, Map fourth) {
        // first holds the callback holder, second the error and third the payload, matching the
        // casts in run.
        this.kind = 0;
        this.first = first;
        this.requestCode = requestCode;
        this.second = second;
        this.third = third;
    }

    /** Convenience constructor for kind 1 (wakeful-intent completer). */
    public DispatchTaskLibraryRoles(AgreementCallback first, int requestCode, LogTarget second, Intent third) {
        this.kind = 1;
        this.first = first;
        this.requestCode = requestCode;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((MetaEditedCallback)((ResultCallbackHolder)this.first).callback).onResult(this.requestCode, ((Exception)this.second), ((byte[])this.third));
                return;
            }
            case 1: {
                AgreementCallback callback = (AgreementCallback)this.first;
                LogTarget logTarget = (LogTarget)this.second;
                Intent intent = (Intent)this.third;
                Service service = (Service)callback.service;
                // The same service object is cast twice, so it must be both a Service and a
                // WakefulService.
                WakefulService wakefulService = (WakefulService)service;
                int startId = this.requestCode;
                // Logging and completing the wakeful intent happen only when stopSelfResult
                // accepts this start id; a stale id leaves the intent pending.
                if(wakefulService.callStopSelfResult(startId)) {
                    logTarget.debugLog.logWithValue(startId, "Local AppMeasurementService processed last upload request. StartId");
                    // A separate logger is fetched from AnalyticsApp for the completion line,
                    // instead of reusing the logTarget that was passed in.
                    LogTarget appLogger = AnalyticsApp.getInstance(service, null, null).logger;
                    AnalyticsApp.ensureAvailable(appLogger);
                    appLogger.debugLog.log("Completed wakeful intent.");
                    wakefulService.completeWakefulIntent(intent);
                }
                return;
            }
            default: {
                // Any unknown kind is treated as a task chain; third must be a TaskChain whose
                // executor runs the wrapped future.
                TaskFuture future = FutureAdapter.getFuture(new FutureResolver(this));
                ((TaskChain)this.third).executor.execute(new ActionRunnable(this, future, 25, false));
                return;
            }
        }
    }
}
