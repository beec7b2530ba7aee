/*
 * Dispatches one of several jobs from run() by taskId, each reading its inputs from the untyped
 * owner, argument and extra fields and casting them to the types it expects. Ids 3 to 7 hand
 * entries, events, attributes and client upload results to a MeasurementCore, calling prepare()
 * before the core does work. Ids 8 and 9 fetch the app instance id and share it through an
 * AtomicReference or a ResultReceiver. Ids 10 and 11 report a batch status or finish a job, 19
 * posts a provider's result to a Handler, and any other id schedules a retry continuation. The
 * fields must hold the right types before run(), or a cast throws ClassCastException.
 */
package app.dialog;

import android.app.Dialog;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.camera.lifecycle.EventFilter;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ShotCountCallback;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.EesEvaluator;
import com.google.android.gms.internal.measurement.EesEvent;
import com.google.android.gms.internal.measurement.EvaluationException;
import com.google.android.gms.internal.measurement.ResultReceiver;

import app.analytics.AgreementHost;
import app.analytics.AnalyticsApp;
import app.analytics.AnalyticsEvent;
import app.analytics.AppInfo;
import app.analytics.AppStorage;
import app.analytics.BackoffState;
import app.analytics.BatchStore;
import app.analytics.CellInfo;
import app.analytics.CellSizer;
import app.analytics.ConfigStore;
import app.analytics.EventBundler;
import app.analytics.EventEntry;
import app.analytics.EventParams;
import app.analytics.EventPublisher;
import app.analytics.InstanceIdSource;
import app.analytics.LogTarget;
import app.analytics.MeasurementBatch;
import app.analytics.MeasurementContext;
import app.analytics.MeasurementCore;
import app.analytics.ScreenEventLogger;
import app.analytics.ScrollToSectionTask;
import app.analytics.SessionInfo;
import app.analytics.UploadHost;
import app.analytics.WakefulService;

import app.camera.AlertDialogHelper;
import app.camera.DialogCallback;
import app.camera.ExtendedDialogCallback;
import app.camera2.CommandHandler;
import app.ftp.FtpSettingView;
import app.gallery.ImageRecyclerView;
import app.gallery.ImageTrayAdapter;
import app.gallery.ImportManager;
import app.gallery.PageViewHolder;
import app.gallery.BrowseCameraView;
import app.gallery.ZoomableImageView;
import app.metadata.MetadataSettingView;
import app.meltefen.mix.MessageBus;
import app.task.TaskRunnable;
import app.transfer.TransferSelectStateView;

import auth.DispatchTask;
import auth.SessionClient;
import auth.Tls12SocketFactory;

import app.continuation.Continuation;
import app.continuation.ContinuationTask;
import app.dispatch.Dispatcher;
import app.executor.ThreadPool;
import app.provider.ResultProvider;
import app.result.ResultTarget;
import app.work.RetryTask;
import app.work.TaskScheduler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The library roles that R8 merged into ActionRunnable: Firebase measurement jobs (ids 3 to 11 and
 * the app instance id fetch), a Callable-to-Handler job (id 19) and a task-continuation retry job
 * (any other id). No app code builds an ActionRunnable with these ids and the library classes they
 * use are not part of this project, so they are kept apart here and stay out of the build (README).
 */
final class ActionRunnableLibraryRoles implements Runnable {

    /**
     * Fixed at construction, so an instance always runs the same branch of run() however often it
     * is called.
     */
    public final int taskId;
    /**
     * The meaning of owner, argument and extra changes with taskId, and the same role can sit in
     * different fields from case to case. For example, the MeasurementContext is owner in cases 3
     * to 6 but argument in case 7.
     */
    public Object owner;
    public Object argument;
    public Object extra;

    /**
     * Id 19 runs runAndPost, which needs owner, argument and extra to be set before run() is
     * called.
     */
    public ActionRunnableLibraryRoles() {
        // Leaves all three public fields null for the caller to assign afterwards.
        this.taskId = 19;
    }

    /**
     * Builds the instance id job (id 8); requireNonNull throws before owner is set, so a null host
     * fails here rather than later in run().
     */
    public ActionRunnableLibraryRoles(UploadHost uploadHost, AtomicReference atomicReference, AppInfo appInfo) {
        this.taskId = 8;
        this.argument = atomicReference;
        this.extra = appInfo;
        Objects.requireNonNull(uploadHost);
        this.owner = uploadHost;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            // owner is the MeasurementContext, argument the EventEntry and extra the AppInfo.
            // prepare() runs before either the add or the remove path.
            case 3: {
                AppInfo appInfo = (AppInfo) extra;
                MeasurementContext measurementContextInstance = (MeasurementContext) owner;
                MeasurementCore measurementCore = measurementContextInstance.core;
                measurementCore.prepare();

                EventEntry eventInstance = (EventEntry) argument;
                // A null source value removes the entry; otherwise it is added or updated.
                if (eventInstance.source.value() == null) {
                    measurementCore.removeEntry(eventInstance, appInfo);
                    return;
                }
                measurementCore.addEntry(eventInstance, appInfo);
                return;
            }
            case 4: {
                // argument is the event, extra its AppInfo and owner the MeasurementContext.
                // eventObject may be replaced by the filter below.
                AnalyticsEvent eventObject = (AnalyticsEvent) argument;
                AppInfo appInfo2 = (AppInfo) extra;
                MeasurementContext context = (MeasurementContext) owner;
                MeasurementCore core = context.core;
                // A "_cmp" event whose "_cis" is a referrer broadcast or the referrer API is
                // renamed to "_cmpx", keeping its params, origin and timestamp.
                if ("_cmp".equals(eventObject.name)) {
                    EventParams paramsRef = eventObject.params;
                    if (paramsRef != null) {
                        BaseBundle bundle = paramsRef.bundle;
                        // An empty bundle is skipped before _cis is read, so only an event that
                        // carries params can be renamed.
                        if (bundle.size() != 0) {
                            String cis = bundle.getString("_cis");
                            if ("referrer broadcast".equals(cis) || "referrer API".equals(cis)) {
                                core.logTarget().traceLogger.logValue(eventObject.toString(), "Event has been filtered ");
                                eventObject = new AnalyticsEvent("_cmpx", paramsRef, eventObject.origin, eventObject.timestamp);
                            }
                        }
                    }
                }
                // name is read after the rename, so a filtered event is logged and evaluated as
                // _cmpx rather than _cmp.
                String name = eventObject.name;
                ConfigStore configStore = core.endpoint;
                EventBundler eventBundler = core.bundler;
                MeasurementCore.checkNotNull(configStore);
                String appInfoRef = appInfo2.appId;
                // The evaluator is looked up per app id; an empty id gets no evaluator and the
                // event goes through unchanged.
                EesEvaluator ees = TextUtils.isEmpty(appInfoRef) ? null : (EesEvaluator) configStore.evaluatorCache.lookup(appInfoRef);
                if (ees != null) {
                    // result can stay null if the evaluator throws. In that case applied is still
                    // false, and the early return below keeps result from being dereferenced.
                    EventFilter result = null;
                    boolean applied = false;
                    try {
                        result = ees.result;
                        MeasurementCore.checkNotNull(eventBundler);
                        HashMap map = EventBundler.toMap(eventObject.params.toBundle(), true);
                        // The evaluator sees the mapped event name when one exists, otherwise the
                        // original name.
                        String nm = CellSizer.mapName(name, CellSizer.sourceNames, CellSizer.targetNames);
                        nm = nm == null ? name : nm;
                        applied = ees.evaluate(new EesEvent(nm, eventObject.timestamp, map));
                    } catch (EvaluationException evaluationException) {
                        core.logTarget().errorLogger.logWith("EES error. appId, eventName", appInfo2.packageName, name);
                    }
                    // Both an evaluation error and a false result fall back to processing the
                    // event as it arrived.
                    if (!applied) {
                        core.logTarget().infoLogger.logValue(name, "EES was not applied to event");
                        core.prepare();
                        core.processEvent(eventObject, appInfo2);
                        return;
                    }

                    // When the evaluator changed the event, the edited version is processed in
                    // place of the original, never both.
                    if (!((EesEvent) result.event).equals((EesEvent) result.original)) {
                        core.logTarget().infoLogger.logValue(name, "EES edited event");
                        MeasurementCore.checkNotNull(eventBundler);
                        AnalyticsEvent event = EventBundler.toEvent((EesEvent) result.event);
                        core.prepare();
                        core.processEvent(event, appInfo2);
                    } else {
                        core.prepare();
                        core.processEvent(eventObject, appInfo2);
                    }
                    // Events created by the evaluator are processed after the main event, in list
                    // order.
                    if (!((ArrayList) result.additional).isEmpty()) {
                        for (Object item : (ArrayList) result.additional) {
                            EesEvent event = (EesEvent) item;
                            core.logTarget().infoLogger.logValue(event.name, "EES logging created event");
                            MeasurementCore.checkNotNull(eventBundler);
                            AnalyticsEvent analyticsEvent = EventBundler.toEvent(event);
                            // prepare() is called before every processEvent, including each
                            // created event.
                            core.prepare();
                            core.processEvent(analyticsEvent, appInfo2);
                        }
                    }
                } else {
                    // An empty app id also reaches this branch, because the lookup is skipped for
                    // it. The log line then names an empty id.
                    core.logTarget().infoLogger.logValue(appInfo2.appId, "EES not loaded for");
                    core.prepare();
                    core.processEvent(eventObject, appInfo2);
                }
                return;
            }
            case 5: {
                // Works like case 3, but the event is processed for the string held in extra
                // rather than for an AppInfo.
                MeasurementContext context = (MeasurementContext) owner;
                context.core.prepare();
                context.core.processEventFor((AnalyticsEvent) argument, (String) extra);
                return;
            }
            case 6: {
                // Mirrors case 3, with a ScrollToSectionTask in argument. prepare() runs before
                // both the remove and the set path.
                AppInfo appInfo = (AppInfo) extra;
                MeasurementContext measurementContextInstance = (MeasurementContext) owner;
                MeasurementCore measurementCore = measurementContextInstance.core;
                measurementCore.prepare();
                ScrollToSectionTask screenInstance = (ScrollToSectionTask) argument;
                // A null attribute value removes the attribute by its payload; otherwise the
                // attribute is set.
                if (screenInstance.attributeValue() == null) {
                    measurementCore.removeAttribute(screenInstance.payload, appInfo);
                    return;
                }
                measurementCore.setAttribute(screenInstance, appInfo);
                return;
            }
            case 7: {
                // The roles differ from the cases above: argument holds the MeasurementContext,
                // and owner holds the SessionInfo that carries the upload status in flags.
                MeasurementContext measurementContextInstance = (MeasurementContext) argument;
                AppInfo appInfo = (AppInfo) extra;
                SessionInfo thisSessionInstance = (SessionInfo) owner;
                MeasurementCore measurementCore = measurementContextInstance.core;
                measurementCore.prepare();
                // contentType holds the app id and is used as such in every log and update below.
                // checkNotEmpty rejects a missing one before any database work.
                String contentType = appInfo.appId;
                Preconditions.checkNotEmpty(contentType);
                HashMap batchKeysInfo = measurementCore.batchMap;
                // The thread and readiness checks run before the store is touched. batchKeysInfo
                // maps destination names to their BackoffState.
                measurementCore.workerThread().assertOnThread();
                measurementCore.checkReady();
                MeasurementBatch batch = null;

                BatchStore store = measurementCore.batchStore;
                MeasurementCore.checkNotNull(store);
                // Here the session's time field holds the queued batch row id and duration holds
                // the related signal row id.
                long asLong = thisSessionInstance.time;
                long signalRowId = thisSessionInstance.duration;
                store.checkOnWorkerThread();
                store.checkInitialized();
                // Starts null so the finally block can tell whether a cursor was opened before the
                // query failed.
                Cursor queuedDataCursor = null;
                try {
                    // At most one row is read, matched by row id.
                    queuedDataCursor = store.database().query("upload_queue",
                            new String[]{"rowId", "app_id", "measurement_batch", "upload_uri", "upload_headers", "upload_type", "retry_count", "creation_timestamp", "associated_row_id", "last_upload_timestamp"},
                            "rowId=?",
                            new String[]{String.valueOf(asLong)},
                            null,
                            null,
                            null,
                            "1");
                    // An empty result leaves batch null, which is handled below the same way as a
                    // query error.
                    if (queuedDataCursor.moveToFirst()) {
                        // The column indexes follow the order of the projection array above: 1 is
                        // app_id, 2 is measurement_batch, and so on to 9, last_upload_timestamp.
                        // Reordering that array means renumbering these reads.
                        String appId = queuedDataCursor.getString(1);
                        Preconditions.checkNotEmpty(appId);

                        byte[] measurementInfo = queuedDataCursor.getBlob(2);
                        String uploadUri = queuedDataCursor.getString(3);
                        String valsHeaders = queuedDataCursor.getString(4);
                        int uploadType = queuedDataCursor.getInt(5);
                        int uploadCount = queuedDataCursor.getInt(6);
                        long creationTimestamp = queuedDataCursor.getLong(7);
                        long associatedRowId = queuedDataCursor.getLong(8);
                        long uploadTimestamp = queuedDataCursor.getLong(9);

                        // The row id passed to createBatch is the one queried with, not a value
                        // read from column 0.
                        batch = store.createBatch(appId, asLong, measurementInfo, uploadUri, valsHeaders, uploadType, uploadCount, creationTimestamp, associatedRowId, uploadTimestamp);
                    }
                } catch (SQLiteException e) {
                    LogTarget logTarget = ((AnalyticsApp) store.app).logTarget;
                    AnalyticsApp.checkLogTarget(logTarget);
                    logTarget.errorLogger.logWith("Error to querying MeasurementBatch from upload_queue. rowId", asLong, e);
                } finally {
                    if (queuedDataCursor != null) {
                        queuedDataCursor.close();
                    }
                }

                // Without a stored batch there is nothing to delete or retry, so the status is
                // dropped.
                if (batch == null) {
                    measurementCore.logTarget().warnLogger.logWith("[sgtm] Queued batch doesn't exist. appId, rowId", contentType, asLong);
                    return;
                }
                String destinationName = batch.destination;
                // Status 1: uploaded by the client; 3: destination asked for backoff
                if (thisSessionInstance.flags == 1) {
                    // A successful upload clears any backoff for the destination, so its next
                    // failure starts a fresh BackoffState rather than adding an attempt.
                    if (batchKeysInfo.containsKey(destinationName)) {
                        batchKeysInfo.remove(destinationName);
                    }

                    BatchStore store1 = measurementCore.batchStore;
                    MeasurementCore.checkNotNull(store1);
                    Long rowId = Long.valueOf(asLong);
                    // The queued batch is deleted by its row id before the signal batch is
                    // touched, and that happens whether or not a signal row id is present.
                    store1.deleteBatch(rowId);
                    measurementCore.logTarget().infoLogger.logWith("[sgtm] queued batch deleted after successful client upload. appId, rowId", contentType, rowId);

                    // A signal row id of zero or less means there is no pending signal batch to
                    // release.
                    if (signalRowId <= 0) {
                        return;
                    }

                    BatchStore store2 = measurementCore.batchStore;
                    MeasurementCore.checkNotNull(store2);
                    AnalyticsApp app = (AnalyticsApp) store2.app;
                    store2.checkOnWorkerThread();
                    store2.checkInitialized();
                    Long signalId = Long.valueOf(signalRowId);
                    // The new values go into a single update call. Both upload_type and
                    // creation_timestamp change together, or neither does.
                    ContentValues queuedBatch = new ContentValues();
                    // Moves the signal batch from upload type 4 to 1 and resets its creation time;
                    // only a row with this id, app id and type 4 matches.
                    queuedBatch.put("upload_type", Integer.valueOf(1));
                    LogTarget logTarget = app.logTarget;
                    // The new creation time is wall-clock milliseconds at the moment of the
                    // update.
                    queuedBatch.put("creation_timestamp", Long.valueOf(System.currentTimeMillis()));
                    try {
                        SQLiteDatabase database = store2.database();
                        String[] conditionArgs = new String[]{String.valueOf(signalRowId), contentType, String.valueOf(4)};
                        // Anything other than exactly one updated row is logged as a warning and
                        // does not stop the upload from being scheduled.
                        if (database.update("upload_queue", queuedBatch, "rowid=? AND app_id=? AND upload_type=?", conditionArgs) != 1L) {
                            AnalyticsApp.checkLogTarget(logTarget);
                            logTarget.warnLogger.logWith("Google Signal pending batch not updated. appId, rowId", contentType, signalId);
                        }
                    } catch (SQLiteException e) {
                        AnalyticsApp.checkLogTarget(logTarget);
                        logTarget.errorLogger.logWithArgs("Failed to update google Signal pending batch. appid, rowId", contentType, signalRowId, e);
                        // The database error is logged and then rethrown, so scheduleUpload is not
                        // reached.
                        throw e;
                    }

                    // This info line is also written when the update count was not exactly one.
                    measurementCore.logTarget().infoLogger.logWith("[sgtm] queued Google Signal batch updated. appId, signalRowId", contentType, signalRowId);
                    measurementCore.scheduleUpload(contentType);
                    return;
                } else {

                    // Any status other than 1 counts as a failed upload; status 3 also puts the
                    // destination into backoff.
                    if (thisSessionInstance.flags == 3) {
                        BackoffState backoffInstance = (BackoffState) batchKeysInfo.get(destinationName);
                        if (backoffInstance == null) {
                            // The first backoff for a destination starts a new state; later ones
                            // add an attempt and recompute the next retry time.
                            backoffInstance = new BackoffState(measurementCore);
                            batchKeysInfo.put(destinationName, backoffInstance);
                        } else {
                            backoffInstance.attempts++;
                            backoffInstance.nextRetryAt = backoffInstance.computeNextRetry();
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        // delayMillis is negative when nextRetryAt has already passed. Integer
                        // division truncates toward zero, so -1500 ms is logged as -1.
                        long delayMillis = backoffInstance.nextRetryAt - currentTimeMillis;
                        // The delay is logged in whole seconds by integer division, so 90500 ms
                        // shows as 90.
                        measurementCore.logTarget().infoLogger.logWithArgs("[sgtm] Putting sGTM server in backoff mode. appId, destination, nextRetryInSeconds", contentType, destinationName, delayMillis / 1000);
                    }

                    // Every failed upload, with or without backoff, increases the batch's retry
                    // count.
                    BatchStore retryStore = measurementCore.batchStore;
                    MeasurementCore.checkNotNull(retryStore);
                    // The retry count is keyed by the session's time value, the same queued row id
                    // used for the query above.
                    Long rowId = Long.valueOf(thisSessionInstance.time);
                    retryStore.incrementRetryCount(rowId);
                    measurementCore.logTarget().infoLogger.logWith("[sgtm] increased batch retry count after failed client upload. appId, rowId", contentType, rowId);
                    return;
                }
            }
            case 8: {
                // Uses the fields set by the id 8 constructor: owner is the UploadHost, argument
                // the AtomicReference and extra the AppInfo.
                UploadHost uploadHost = (UploadHost) owner;
                AtomicReference atomicReference = (AtomicReference) argument;
                // notify() requires holding this monitor; the waiting thread reads the id from the
                // same reference.
                synchronized (atomicReference) {
                    try {
                        AnalyticsApp analyticsActivity = (AnalyticsApp) uploadHost.app;
                        AppStorage appStorage = analyticsActivity.storage;
                        AnalyticsApp.checkNotNull(appStorage);
                        boolean isAnalyticsStorageGranted = appStorage.consent().isGranted(CellInfo.ANALYTICS_STORAGE);
                        // Without analytics storage consent the id is cleared in the screen
                        // logger, storage and the shared reference.
                        if (!isAnalyticsStorageGranted) {
                            LogTarget appMeasurementRef = analyticsActivity.logTarget;
                            AnalyticsApp.checkLogTarget(appMeasurementRef);
                            appMeasurementRef.debugLogger.log("Analytics storage consent denied; will not get app instance id");
                            ScreenEventLogger screenObject = ((AnalyticsApp) uploadHost.app).screenLogger;
                            AnalyticsApp.checkScreen(screenObject);
                            screenObject.instanceIdRef.set(null);
                            AppStorage dataStorage = analyticsActivity.storage;
                            AnalyticsApp.checkNotNull(dataStorage);
                            dataStorage.instanceIdStore.set(null);
                            // The shared reference is cleared before the return, and the finally
                            // block still notifies the waiting thread.
                            atomicReference.set(null);
                            return;
                        }
                        InstanceIdSource instanceIdSourceInstance = uploadHost.source;
                        // With no source, the reference keeps whatever it held before and only an
                        // error is logged. The waiter is still notified.
                        if (instanceIdSourceInstance != null) {
                            // The reference holds whatever fetch returned, null included; stores
                            // are updated only for a non-null id.
                            atomicReference.set(instanceIdSourceInstance.fetch((AppInfo) extra));
                            // The id is read back from the shared reference, so the stores receive
                            // exactly the value the waiting thread will see.
                            String lastInstanceId = (String) atomicReference.get();
                            if (lastInstanceId != null) {
                                ScreenEventLogger screenObject = ((AnalyticsApp) uploadHost.app).screenLogger;
                                AnalyticsApp.checkScreen(screenObject);
                                screenObject.instanceIdRef.set(lastInstanceId);

                                AppStorage dataStorage = analyticsActivity.storage;
                                AnalyticsApp.checkNotNull(dataStorage);
                                dataStorage.instanceIdStore.set(lastInstanceId);
                            }
                            // Reached only when fetch did not throw, whether or not the id it
                            // returned was null.
                            uploadHost.notifyDone();
                        } else {
                            LogTarget appMeasurementRef = analyticsActivity.logTarget;
                            AnalyticsApp.checkLogTarget(appMeasurementRef);
                            appMeasurementRef.errorLogger.log("Failed to get app instance id");
                        }
                    } catch (RemoteException remoteException) {
                        LogTarget appMeasurementRef = ((AnalyticsApp) ((UploadHost) owner).app).logTarget;
                        AnalyticsApp.checkLogTarget(appMeasurementRef);
                        appMeasurementRef.errorLogger.logValue(remoteException, "Failed to get app instance id");
                    } finally {
                        // Wakes the thread waiting for the instance id
                        atomicReference.notify();
                    }
                }
                return;
            }
            case 9:
                // Performs the same fetch as case 8 but reports through a ResultReceiver. Here
                // argument holds the AppInfo and extra the receiver, and no monitor is held.
                fetchAppInstanceId();
                return;
            case 10: {
                // argument is the UploadHost and extra the AppInfo. owner is the SessionInfo whose
                // time, the batch row id, appears in the failure log.
                UploadHost uploadHost = (UploadHost) argument;
                AppInfo appInfo = (AppInfo) extra;
                SessionInfo relationshipInfo = (SessionInfo) owner;

                AnalyticsApp data = (AnalyticsApp) uploadHost.app;
                InstanceIdSource listenerObject = uploadHost.source;
                // With no source, the upload status is logged as lost and not retried.
                if (listenerObject == null) {
                    LogTarget uuid = data.logTarget;
                    AnalyticsApp.checkLogTarget(uuid);

                    uuid.errorLogger.log("[sgtm] Discarding data. Failed to update batch upload status.");
                } else {
                    try {
                        // notifyDone runs only after uploadBatch returns without a
                        // RemoteException.
                        listenerObject.uploadBatch(appInfo, relationshipInfo);
                        uploadHost.notifyDone();
                    } catch (RemoteException remoteException) {
                        LogTarget uuid = data.logTarget;
                        AnalyticsApp.checkLogTarget(uuid);
                        uuid.errorLogger.logWith("[sgtm] Failed to update batch upload status, rowId, exception", relationshipInfo.time, remoteException);
                    }
                }
                return;
            }
            case 11: {
                // owner holds the JobParameters handed to finishJob. The host's service must be a
                // WakefulService, or the cast throws.
                AgreementHost agreementHostInstance = (AgreementHost) argument;
                LogTarget loggerInstance = (LogTarget) extra;
                JobParameters jobParametersInstance = (JobParameters) owner;
                loggerInstance.infoLogger.log("AppMeasurementJobService processed last upload request.");
                ((WakefulService) (Service) agreementHostInstance.service).finishJob(jobParametersInstance);
                return;
            }
            case 19:
                runAndPost();
                return;
            // Every taskId not listed above, including negative values, runs the retry job.
            default: {
                // argument is the RetryTask, owner the Dispatcher and extra the Continuation. The
                // cast of argument sits outside the try, so a wrong type there throws out of run()
                // instead of reaching fail().
                RetryTask scheduledEventInstance = (RetryTask) argument;
                try {
                    Dispatcher dispatcher = (Dispatcher) owner;
                    Continuation callbackObject = (Continuation) extra;
                    // The executor's submission and a ContinuationTask wrapping the continuation,
                    // the task and the dispatcher are passed together to TaskScheduler.schedule.
                    TaskScheduler.schedule(scheduledEventInstance.executor.submit(ThreadPool.DEFAULT), new ContinuationTask(callbackObject, scheduledEventInstance, dispatcher, null));
                } catch (Throwable throwable) {
                    // Any Throwable thrown while submitting or scheduling is passed to the task's
                    // fail.
                    scheduledEventInstance.fail(throwable);
                }
                return;
            }
        }
    }

    /**
     * Runs the provider and posts its result to the handler with code 25.
     */
    private final void runAndPost() {
        // task stays null when call() throws an Exception, and that null is still posted. The
        // target therefore sees a failed call as a null result.
        Object task = null;
        try {
            task = ((ResultProvider) argument).call();
        } catch (Exception e) {
        }

        ResultTarget newImageTaskInstance = (ResultTarget) extra;
        ((Handler) owner).post(new TaskRunnable(newImageTaskInstance, 25, task));
    }

    /**
     * Fetches the app instance id and always hands the result, null included, to the receiver.
     */
    private final void fetchAppInstanceId() {
        // owner is the UploadHost, extra the ResultReceiver and argument the AppInfo. This is the
        // reverse of case 8, where extra holds the AppInfo.
        UploadHost uploadHost = (UploadHost) owner;
        ResultReceiver resultReceiver = (ResultReceiver) extra;
        // Starts null so that every path to the finally block without a fetched id publishes null:
        // the consent return, a missing source and a RemoteException.
        String instanceString = null;
        try {
            AnalyticsApp analyticsApp = (AnalyticsApp) uploadHost.app;
            AppStorage storage = analyticsApp.storage;
            LogTarget logTarget = analyticsApp.logTarget;
            AnalyticsApp.checkNotNull(storage);

            // Without analytics storage consent the stored id is cleared, and the finally block
            // still publishes null.
            if (!storage.consent().isGranted(CellInfo.ANALYTICS_STORAGE)) {
                AnalyticsApp.checkLogTarget(logTarget);
                logTarget.debugLogger.log("Analytics storage consent denied; will not get app instance id");
                ScreenEventLogger screenLogger = analyticsApp.screenLogger;
                AnalyticsApp.checkScreen(screenLogger);
                screenLogger.instanceIdRef.set(null);

                AppStorage appData = analyticsApp.storage;
                AnalyticsApp.checkNotNull(appData);
                appData.instanceIdStore.set(null);
                return;
            }
            InstanceIdSource idSource = uploadHost.source;
            // Without a source there is no fetch and no notifyDone; only an error is logged before
            // null is published.
            if (idSource != null) {
                // Only a non-null id updates the screen logger and storage; notifyDone runs either
                // way.
                instanceString = idSource.fetch((AppInfo) argument);
                if (instanceString != null) {
                    ScreenEventLogger screen = analyticsApp.screenLogger;
                    AnalyticsApp.checkScreen(screen);
                    screen.instanceIdRef.set(instanceString);

                    AppStorage appStore = analyticsApp.storage;
                    AnalyticsApp.checkNotNull(appStore);
                    appStore.instanceIdStore.set(instanceString);
                }
                uploadHost.notifyDone();
            } else {
                AnalyticsApp.checkLogTarget(logTarget);
                logTarget.errorLogger.log("Failed to get app instance id");
            }
        } catch (RemoteException remoteException) {
            // A RemoteException from fetch leaves instanceString null, so the receiver gets null
            // after this log.
            LogTarget errorTarget = ((AnalyticsApp) uploadHost.app).logTarget;
            AnalyticsApp.checkLogTarget(errorTarget);
            errorTarget.errorLogger.logValue(remoteException, "Failed to get app instance id");
        } finally {
            // The receiver always gets a result, null when no id was fetched
            EventPublisher eventPublisher = ((AnalyticsApp) uploadHost.app).eventPublisher;
            AnalyticsApp.checkNotNull(eventPublisher);
            eventPublisher.publish(instanceString, resultReceiver);
        }

    }
}
