/*
 * Runs one of several unrelated jobs, chosen by the type field, on the target and payload fixed at
 * construction. The jobs are: wait on an import task and chain the next trigger URI, apply
 * fragment view state, query the install referrer service, start up the whole measurement context,
 * hand out a session id, store DMA consent, send the current screen to the service, handle service
 * connect and disconnect, queue pending runnables, complete task contributors, and finish API
 * client connections. Start-up initialises its components in a fixed order and counts each
 * finished one on the shared initCounter, which is later compared with pendingInit. Each component
 * refuses a second initialisation.
 */
package app.task;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.t0_2;

import com.fenrovex.eos.EosItem;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.m8;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.z_2;

import auth.ActionReceiver;
import auth.AuthSession;
import auth.SessionClient;
import auth.TokenClient;

import app.analytics.ActivityStateTask;
import app.analytics.AnalyticsComponent;
import app.analytics.AnalyticsContext;
import app.analytics.AnalyticsFlags;
import app.analytics.AnalyticsLogger;
import app.analytics.AnalyticsSettings;
import app.analytics.AnalyticsStorage;
import app.analytics.AppIdResolver;
import app.analytics.AppIdentity;
import app.analytics.AppRequestInfo;
import app.analytics.AppVersionTracker;
import app.analytics.ConsentEntry;
import app.analytics.ConsentPolicy;
import app.analytics.ConsentSettings;
import app.analytics.ConsentState;
import app.analytics.ConsentStatus;
import app.analytics.ConsentTask;
import app.analytics.ConsentType;
import app.analytics.DelayedTask;
import app.analytics.EventPublisher;
import app.analytics.EventUploader;
import app.analytics.InitParams;
import app.analytics.JobSchedulerComponent;
import app.analytics.LogTarget;
import app.analytics.LongPreference;
import app.analytics.MessageEvent;
import app.analytics.PendingTasks;
import app.analytics.PreferenceValue;
import app.analytics.ReferrerClient;
import app.analytics.ScreenClient;
import app.analytics.ScreenEventLogger;
import app.analytics.ServiceConnector;
import app.analytics.ServiceManager;
import app.analytics.SessionTracker;
import app.analytics.TaskHost;
import app.analytics.TcfPreferenceListener;
import app.analytics.WorkerScheduler;

import app.camera.AlertDialogHelper;
import app.camera2.CameraListListener;
import app.client.ApiClient;
import app.common.AccountAccessor;
import app.common.Checks;
import app.compat.ReceiverCompat;
import app.concurrent.TaskAwaiter;
import app.connection.ClientConnection;
import app.connection.ConnectionHandler;
import app.connection.ConnectionKey;
import app.connection.ConnectionManager;
import app.database.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.device.AppEnvironment;
import app.device.PackageWrapper;
import app.fragment.ViewStateApplier;
import app.ftp.FtpSettingView;
import app.gallery.ImageRecyclerView;
import app.gallery.ImportManager;
import app.gallery.ZoomableImageView;
import app.metadata.preset.IptcPresetEditView;
import app.prefs.StringPreference;
import app.result.NavigationEvent;
import app.tasks.Contributor;
import app.tasks.TaskListener;
import app.tasks.TaskListenerHolder;
import app.transfer.TransferEntry;
import app.transfer.TransferSentLog;
import app.ui.DeferredSectionUpdate;
import app.util.ValueConsumer;
import app.widget.BaseViewHolder;
import melvador.WavRecorder;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.sas.LogoutActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The library roles of app.task.TaskRunnable, moved here word for word: the kinds and constructors
 * that R8 merged into TaskRunnable from the Play services measurement code (trigger and referrer
 * registration, start-up, session id, consent, screen service), Play services Tasks and API
 * clients, and the fragment special-effects runtime. No app code builds these kinds; the file
 * stays out of the build, since the internals of those libraries are served by no registry.
 */
public final class TaskRunnableLibraryRoles implements Runnable {
    /**
     * Second input of the job, whose class depends on type. For example, it is an InitParams for
     * type 5, a ConsentPolicy for type 7 and a Contributor for types 15 and 16.
     */
    public final Object payload;
    /**
     * Object the job acts on, cast to a different class in each case. A type paired with the wrong
     * target therefore fails with ClassCastException only when run is called, not at construction.
     */
    public final Object target;
    /**
     * Selects the case in run and toString. Values with no case in run, such as 2, 3, 12 to 14 and
     * 17 to 19, make run return without doing anything.
     */
    public final int type;

    /**
     * Every case body ends in a return or a throw, so no case falls through into the next.
     */
    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // The listener's target is read further down as the ScreenEventLogger whose
                // trigger fetch this task completes. Its payload supplies the URI that is logged.
                DialogCancelListener delegate = (DialogCancelListener) this.target;
                ImportStateRunnable task = (ImportStateRunnable) this.payload;
                try {
                    // Blocks until the import task finishes. The calling thread must therefore be
                    // one that may wait.
                    TaskAwaiter.await(task);
                } catch (ExecutionException e) {
                    // The cause is unwrapped, so the listener sees the task's own failure rather
                    // than the ExecutionException. On both failure paths the logger's fetch flag
                    // and backoff are left as they were, and no next fetch is chained.
                    delegate.reportError(e.getCause());
                    return;
                } catch (RuntimeException | Error e) {
                    // Unchecked exceptions and errors raised while waiting are passed on as they
                    // are, without wrapping.
                    delegate.reportError(e);
                    return;
                }
                // Everything from here on runs only after a successful wait, and it must run on
                // the analytics worker thread.
                ScreenEventLogger adapter = (ScreenEventLogger) delegate.target;
                adapter.checkOnWorkerThread();
                // The listener is marked done before the logger's fetch state is reset and before
                // the next trigger is requested.
                delegate.markDone();
                // Clears the fetching flag and resets the backoff to 1 before the next fetch. A
                // later failure then starts its backoff from the base value again.
                adapter.fetchingTriggers = false;
                adapter.triggerBackoff = 1;
                AnalyticsLogger logger = ((AnalyticsContext) adapter.owner).logger;
                AnalyticsContext.checkInitialized(logger);
                // The trigger URI comes from the listener's payload cast to MessageEvent. A
                // payload of any other class fails here, after markDone has already run.
                logger.debug.logWith(((MessageEvent) delegate.payload).triggerUri, "Successfully registered trigger URI");
                // Chains straight on to the next pending trigger once this one has registered.
                adapter.fetchNextTrigger();
                return;
            }
            case 1: {
                // Membership is tested on the list read from the target at run time, not when the
                // task was posted.
                ArrayList operations = ((androidx.fragment.app.k_2) this.target).b;
                t0_2 operation = (t0_2) this.payload;
                // The operation may already have left the list by the time this posted task runs.
                // The view state is applied only while the operation is still listed.
                if (operations.contains(operation)) {
                    int state = operation.a;
                    // The state is read from the operation when this runs, so a change made after
                    // posting is what gets applied.
                    ViewStateApplier.apply(operation.c.D0, state);
                }
                return;
            }
            case 4: {
                // The referrer client's host gives the analytics context, whose scheduler and
                // logger are used on every path below.
                ReferrerClient referrerClient = (ReferrerClient) this.target;
                AnalyticsContext app = referrerClient.host.app;
                WorkerScheduler scheduler = app.scheduler;
                AnalyticsContext.checkInitialized(scheduler);
                // The referrer request must run on the analytics worker thread.
                scheduler.checkOnWorkerThread();
                // The request bundle carries only the referrer client's package name under the key
                // package_name.
                Bundle request = new Bundle();
                request.putString("package_name", referrerClient.packageName);
                b0_2 callback = (b0_2) this.payload;
                // Everything from building the data parcel to reading the response sits in one
                // try. Any exception, including a remote failure, is logged with its message
                // instead of leaving run.
                try {
                    z_2 proxy = (z_2) callback;
                    Parcel data = proxy.d();
                    y_2.b(data, request);
                    // This is a raw binder transaction with code 1, and the request bundle carries
                    // the package name. The reply parcel is recycled once the response bundle has
                    // been read from it.
                    Parcel reply = proxy.c(data, 1);
                    Bundle response = (Bundle) y_2.a(reply, Bundle.CREATOR);
                    reply.recycle();
                    // A null response is only logged, and no further handling follows.
                    if (response == null) {
                        AnalyticsLogger logger = app.logger;
                        AnalyticsContext.checkInitialized(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    AnalyticsLogger logger = app.logger;
                    AnalyticsContext.checkInitialized(logger);
                    logger.error.logWith(e.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }
                // The scheduler is read and checked again after the try, so the worker-thread
                // assertion holds on both the success and the failure path.
                WorkerScheduler workerScheduler = app.scheduler;
                AnalyticsContext.checkInitialized(workerScheduler);
                workerScheduler.checkOnWorkerThread();
                // Reached on every path, so this task always ends by throwing, even after a
                // successful response.
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 5: {
                // UNINITIALIZED marks a consent default that the manifest does not configure. Each
                // default read below is compared against it.
                ConsentState unset = ConsentState.UNINITIALIZED;
                AnalyticsContext app = (AnalyticsContext) this.target;
                InitParams initParams = (InitParams) this.payload;
                // The scheduler, logger, storage and publisher are taken from the context once.
                // Later blocks use these locals rather than reading the fields again.
                WorkerScheduler scheduler = app.scheduler;
                AnalyticsLogger logger = app.logger;
                AnalyticsStorage storage = app.storage;
                EventPublisher eventPublisher = app.eventPublisher;
                AnalyticsContext.checkInitialized(scheduler);
                // The whole start-up sequence must run on the analytics worker thread.
                scheduler.checkOnWorkerThread();
                // The cast on the settings owner just after this line has no effect beyond
                // throwing if that owner is null or not an AnalyticsContext.
                AnalyticsSettings settings = app.settings;
                ((AnalyticsContext) settings.owner).getClass();
                // Each component is created and assigned before the explicit initialisation blocks
                // below, which read them.
                EventUploader eventUploader = new EventUploader(app);
                eventUploader.start();
                app.uploader = eventUploader;
                r0_2 sdkParams = initParams.sdkParams;
                // With no SDK parameters the timestamp passed on is 0.
                long sdkTimestamp = sdkParams != null ? sdkParams.b : 0L;
                // Only the constructor and init run here. The identity fields are filled in by the
                // explicit identity block further down.
                AppIdentity identity = new AppIdentity(app, initParams.initTime, sdkTimestamp);
                identity.init();
                app.identity = identity;
                AppVersionTracker appVersionTracker = new AppVersionTracker(app);
                appVersionTracker.init();
                app.versionTracker = appVersionTracker;
                ServiceManager serviceManager = new ServiceManager(app);
                serviceManager.init();
                app.serviceManager = serviceManager;

                // The flag and owner are captured up front. publisherOwner is used again much
                // later for receiver registration and for class loading.
                boolean publisherInitialized = eventPublisher.initialized;
                AnalyticsContext publisherOwner = (AnalyticsContext) eventPublisher.owner;
                // Every component guards against a second initialisation with its own flag. That
                // flag is set only at the end of its block, so a throw halfway through leaves the
                // component uninitialised.
                if (publisherInitialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                eventPublisher.checkOnWorkerThread();
                // The seed is drawn from SecureRandom, with at most two draws.
                Random random = new SecureRandom();
                long nextLong = random.nextLong();
                // Zero is treated as "no seed", so one more draw is made. If that is zero as well,
                // a warning is logged and the zero seed is stored anyway.
                if (nextLong == 0L) {
                    nextLong = random.nextLong();
                    if (nextLong == 0L) {
                        AnalyticsLogger publisherLogger = ((AnalyticsContext) eventPublisher.owner).logger;
                        AnalyticsContext.checkInitialized(publisherLogger);
                        publisherLogger.warning.log("Utils falling back to Random for random id");
                    }
                }
                // The seed is stored even when both draws returned zero.
                eventPublisher.seed.set(nextLong);
                // Each component that finishes adds one to initCounter. The total is checked
                // against pendingInit further down.
                publisherOwner.initCounter.incrementAndGet();
                eventPublisher.initialized = true;

                if (storage.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // Mode 0 opens the preferences file as private to the app.
                storage.prefs = ((AnalyticsContext) storage.owner).context
                        .getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
                // Records the first time the preferences are opened. Later runs read true.
                storage.hasBeenOpened = storage.prefs.getBoolean("has_been_opened", false);
                // Only the first run writes the flag. Every later run finds it already set and
                // skips the write.
                if (!storage.hasBeenOpened) {
                    SharedPreferences.Editor editorEdit = storage.prefs.edit();
                    editorEdit.putBoolean("has_been_opened", true);
                    editorEdit.apply();
                }
                // A negative monitor interval from the flag is clamped to 0.
                storage.triggerPref = new PreferenceValue(storage, Math.max(0L, ((Long) AnalyticsFlags.monitorInterval.get(null)).longValue()));
                ((AnalyticsContext) storage.owner).initCounter.incrementAndGet();
                storage.initialized = true;

                if (identity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // The identity block reads everything through the identity owner's context and
                // logger, not through the app locals.
                AnalyticsContext identityOwner = (AnalyticsContext) identity.owner;
                AnalyticsLogger identityLogger = identityOwner.logger;
                AnalyticsContext.checkInitialized(identityLogger);
                identityLogger.verbose.logFormat("sdkVersion bundled with app, dynamiteVersion", identity.sdkVersion, identity.dynamiteVersion);
                Context context = identityOwner.context;
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                String installerPackageName;
                String appName;
                int versionCode;
                String versionName;
                // Without a PackageManager every identity field falls back to a placeholder, and
                // the instant-app check further down is skipped too.
                if (packageManager == null) {
                    AnalyticsContext.checkInitialized(identityLogger);
                    identityLogger.error.logWith(AnalyticsLogger.sanitize(packageName),
                            "PackageManager is null, app identity information might be inaccurate. appId");
                    // Integer.MIN_VALUE marks a version code that could not be read.
                    versionCode = Integer.MIN_VALUE;
                    versionName = "Unknown";
                    installerPackageName = "unknown";
                    appName = "Unknown";
                } else {
                    // versionName is preset, so a failed package-info lookup keeps "Unknown".
                    versionName = "Unknown";
                    try {
                        // If this throws IllegalArgumentException, the value becomes "unknown".
                        // That is neither null nor the store name, so it is recorded unchanged.
                        installerPackageName = packageManager.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException e) {
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.error.logWith(AnalyticsLogger.sanitize(packageName), "Error retrieving app installer package name. appId");
                        installerPackageName = "unknown";
                    }
                    // A null installer means a sideloaded app, which is recorded as
                    // "manual_install". The Play Store installer is recorded as an empty string.
                    if (installerPackageName == null) {
                        installerPackageName = "manual_install";
                    } else if ("com.android.vending".equals(installerPackageName)) {
                        installerPackageName = "";
                    }
                    appName = "Unknown";
                    try {
                        // Flags value 0 requests the basic package info only.
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo == null) {
                            versionCode = Integer.MIN_VALUE;
                        } else {
                            CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                            // A null or empty label keeps appName as "Unknown".
                            if (!TextUtils.isEmpty(applicationLabel)) {
                                appName = applicationLabel.toString();
                            }
                            versionName = packageInfo.versionName;
                            versionCode = packageInfo.versionCode;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.error.logFormat("Error retrieving package info. appId, appName", AnalyticsLogger.sanitize(packageName), appName);
                        versionCode = Integer.MIN_VALUE;
                    }
                }
                identity.packageName = packageName;
                identity.installerPackageName = installerPackageName;
                identity.versionName = versionName;
                identity.versionCode = versionCode;
                identity.appName = appName;
                // The install timestamp is always reset to 0 by this block.
                identity.installTimestamp = 0L;
                // Known states are 0, 1, 3, 4, 6, 7 and 8. Only 0 means collection is enabled. Any
                // other value is logged as invalid.
                int collectionState = identityOwner.getCollectionState();
                switch (collectionState) {
                    case 0:
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.verbose.log("App measurement collection enabled");
                        break;
                    case 1:
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.info.log("App measurement deactivated via the manifest");
                        break;
                    case 3:
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                        break;
                    case 4:
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled via the manifest");
                        break;
                    case 6:
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.notice.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                        break;
                    case 7:
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled via the global data collection setting");
                        break;
                    case 8:
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled due to denied storage consent");
                        break;
                    default:
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.info.log("App measurement disabled");
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.internalError.log("Invalid scion state in identity");
                        break;
                }
                // Starts out empty so that a failed lookup leaves an empty app id rather than
                // null.
                identity.gmpAppId = "";
                try {
                    String resolvedAppId = AppIdResolver.resolve(context, identityOwner.appIdOverride);
                    identity.gmpAppId = !TextUtils.isEmpty(resolvedAppId) ? resolvedAppId : "";
                    // The resolved app id is logged only while collection is enabled, meaning
                    // state 0. Other states were already logged above.
                    if (collectionState == 0) {
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.verbose.logFormat("App measurement enabled for app package, google app id", identity.packageName, identity.gmpAppId);
                    }
                } catch (IllegalStateException e) {
                    AnalyticsContext.checkInitialized(identityLogger);
                    identityLogger.error.logFormat("Fetching Google App Id failed with exception. appId", AnalyticsLogger.sanitize(packageName), e);
                }
                // The safelist is reset to null first, so every failure below leaves no safelist
                // rather than a stale one.
                identity.safelistedEvents = null;
                AnalyticsSettings analyticsSettings = identityOwner.settings;
                AnalyticsContext settingsOwner = (AnalyticsContext) analyticsSettings.owner;
                Checks.checkNotEmpty("analytics.safelisted_events");
                BaseBundle metadata = analyticsSettings.readMetadata();
                Integer resourceId;
                // Metadata names a string-array resource. A missing bundle, a missing key or a
                // missing resource each leave the safelist null.
                if (metadata == null) {
                    AnalyticsLogger settingsLogger = settingsOwner.logger;
                    AnalyticsContext.checkInitialized(settingsLogger);
                    settingsLogger.error.log("Failed to load metadata: Metadata bundle is null");
                    resourceId = null;
                } else if (metadata.containsKey("analytics.safelisted_events")) {
                    // The containsKey guard means the int is read only when the metadata names the
                    // key. Otherwise resourceId stays null.
                    resourceId = metadata.getInt("analytics.safelisted_events");
                } else {
                    resourceId = null;
                }
                List safelisted;
                if (resourceId != null) {
                    try {
                        String[] stringArray = settingsOwner.context.getResources().getStringArray(resourceId);
                        // Arrays.asList gives a fixed-size list backed by the resource array.
                        safelisted = stringArray != null ? Arrays.asList(stringArray) : null;
                    } catch (Resources.NotFoundException e) {
                        AnalyticsLogger settingsLogger = settingsOwner.logger;
                        AnalyticsContext.checkInitialized(settingsLogger);
                        settingsLogger.error.logWith(e, "Failed to load string array from metadata: resource not found");
                        safelisted = null;
                    }
                } else {
                    safelisted = null;
                }
                if (safelisted != null) {
                    // An empty list is ignored. A single invalid name rejects the whole list, and
                    // nothing is kept.
                    if (safelisted.isEmpty()) {
                        AnalyticsContext.checkInitialized(identityLogger);
                        identityLogger.notice.log("Safelisted event list is empty. Ignoring");
                    } else {
                        boolean allValid = true;
                        // The first name that fails the publisher's check ends the loop. For
                        // example, for the list [a, bad, c], only a and bad are checked before the
                        // list is dropped.
                        for (Object eventName : safelisted) {
                            EventPublisher checker = identityOwner.eventPublisher;
                            AnalyticsContext.checkPresent(checker);
                            if (!checker.checkEventName("safelisted event", (String) eventName)) {
                                allValid = false;
                                break;
                            }
                        }
                        if (allValid) {
                            identity.safelistedEvents = safelisted;
                        }
                    }
                }
                if (packageManager != null) {
                    // The instant-app flag is stored as 1 or 0, not as a boolean.
                    identity.instantApp = AppEnvironment.isInstantApp(context) ? 1 : 0;
                } else {
                    identity.instantApp = 0;
                }
                ((AnalyticsContext) identity.owner).initCounter.incrementAndGet();
                identity.initialized = true;

                // The job component is built, given its own init, and published on app before the
                // explicit initialisation block below runs.
                JobSchedulerComponent jobComponent = new JobSchedulerComponent(app);
                jobComponent.init();
                app.jobComponent = jobComponent;
                if (jobComponent.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                // Fetched only after the initialised check, so a second init throws before the
                // service is looked up again.
                jobComponent.jobScheduler = (JobScheduler) ((AnalyticsContext) jobComponent.owner).context.getSystemService("jobscheduler");
                ((AnalyticsContext) jobComponent.owner).initCounter.incrementAndGet();
                jobComponent.initialized = true;

                AnalyticsContext.checkInitialized(logger);
                LogTarget debugLog = logger.debug;
                LogTarget infoLog = logger.info;
                LogTarget verboseLog = logger.verbose;
                LogTarget errorLog = logger.error;
                // Settings are initialised before the debug-package check, which reads
                // settings.debugPackage.
                settings.init();
                // 133005 is the version number reported in the log line.
                infoLog.logWith(133005L, "App measurement initialized, version");
                AnalyticsContext.checkInitialized(logger);
                infoLog.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appPackage = identity.getAppPackage();
                // If the app package matches the configured debug package, the log explains how to
                // turn fast debug logging off. Otherwise it gives the command to turn it on for
                // this package.
                if (eventPublisher.isDebugPackage(appPackage, settings.debugPackage)) {
                    AnalyticsContext.checkInitialized(logger);
                    infoLog.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                } else {
                    AnalyticsContext.checkInitialized(logger);
                    infoLog.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                            .concat(String.valueOf(appPackage)));
                }
                AnalyticsContext.checkInitialized(logger);
                debugLog.log("Debug-level message logging enabled");
                // This block itself adds four to the counter, for the publisher, storage, identity
                // and job component. For example, pendingInit 6 with a count of 5 logs both
                // numbers.
                int pendingInit = app.pendingInit;
                AtomicInteger initCounter = app.initCounter;
                // Fewer components counted than expected is only logged. Initialisation still
                // continues.
                if (pendingInit != initCounter.get()) {
                    AnalyticsContext.checkInitialized(logger);
                    errorLog.logFormat("Not all components initialized", app.pendingInit, initCounter.get());
                }
                // The app is marked initialised before the receiver, consent, upload and trigger
                // steps, so those steps run against a context already flagged as initialised.
                app.initialized = true;
                long firstOpenTime = app.firstOpenTime;
                ConsentType analyticsStorageType = ConsentType.ANALYTICS_STORAGE;
                ScreenEventLogger screenEventLogger = app.screenLogger;
                WorkerScheduler workerScheduler = app.scheduler;
                AnalyticsContext.checkInitialized(workerScheduler);
                workerScheduler.checkOnWorkerThread();
                AnalyticsContext.checkReady(app.jobComponent);
                // The device tier is read from the job component on the worker thread, after
                // checking that the component is ready.
                int deviceTier = app.jobComponent.getDeviceTier();
                m8.a();
                boolean triggerUrisEnabled = settings.isFlagEnabled(null, AnalyticsFlags.triggerUriFlag);
                // A device tier of 2 forces the receiver to be registered and the job to be
                // scheduled. Trigger URI support alone only registers the receiver.
                boolean scheduleJob = deviceTier == 2;
                boolean registerReceiver = false;
                if (triggerUrisEnabled) {
                    eventPublisher.checkOnWorkerThread();
                    // Trigger support must equal exactly 1 for the trigger URI flag to register
                    // the receiver.
                    if (eventPublisher.getTriggerSupport() == 1L) {
                        registerReceiver = true;
                    }
                }
                if (scheduleJob) {
                    registerReceiver = true;
                }
                if (registerReceiver) {
                    eventPublisher.checkOnWorkerThread();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    intentFilter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    ActionReceiver actionReceiver = new ActionReceiver(publisherOwner);
                    // The receiver is registered on the publisher owner's context with the two
                    // measurement actions added above.
                    ReceiverCompat.register(publisherOwner.context, actionReceiver, intentFilter, null, null, 2);
                    AnalyticsLogger receiverLogger = publisherOwner.logger;
                    AnalyticsContext.checkInitialized(receiverLogger);
                    receiverLogger.debug.log("Registered app receiver");
                    // The job is scheduled only in the tier-2 case, with the delay taken from the
                    // receiverJobDelay flag.
                    if (scheduleJob) {
                        AnalyticsContext.checkReady(app.jobComponent);
                        app.jobComponent.schedule((Long) AnalyticsFlags.receiverJobDelay.get(null));
                    }
                }

                // The rollout preference is captured early because several branches below clear
                // it.
                StringPreference rolloutSource = storage.rolloutSource;
                ConsentSettings storedConsent = storage.getConsent();
                int storedSource = storedConsent.source;
                // Both storage defaults are read, each UNINITIALIZED when the manifest does not
                // configure it.
                ConsentState adStorageDefault = settings.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentState analyticsStorageDefault = settings.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentSettings appliedConsent;
                // Manifest defaults use source -10. They apply only if canOverride allows -10 over
                // the stored source, which reads as 100 when nothing is stored.
                if ((adStorageDefault != unset || analyticsStorageDefault != unset)
                        && ConsentSettings.canOverride(-10, storage.getPreferences().getInt("consent_source", 100))) {
                    EnumMap<ConsentType, ConsentState> enumMap = new EnumMap<>(ConsentType.class);
                    enumMap.put(ConsentType.AD_STORAGE, adStorageDefault);
                    enumMap.put(analyticsStorageType, analyticsStorageDefault);
                    // Only the two storage types go into the map. If just one default is
                    // configured, the other is stored as UNINITIALIZED.
                    appliedConsent = new ConsentSettings(enumMap, -10);
                } else {
                    // With no manifest defaults, stored sources 0, 10, 30 and 40 are reset to a
                    // -10 consent when an app id exists. The stored consent is then applied.
                    if (!TextUtils.isEmpty(app.getIdentity().getGmpAppId())
                            && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 40)) {
                        AnalyticsContext.checkActive(screenEventLogger);
                        screenEventLogger.setConsent(new ConsentSettings(-10), false);
                    }
                    // A null value here means no manifest defaults were applied. The stored
                    // consent takes its place just below.
                    appliedConsent = null;
                }
                if (appliedConsent != null) {
                    AnalyticsContext.checkActive(screenEventLogger);
                    // Only manifest defaults pass through setConsent with true. Stored consent
                    // goes to applyConsent alone.
                    screenEventLogger.setConsent(appliedConsent, true);
                } else {
                    appliedConsent = storedConsent;
                }
                AnalyticsContext.checkActive(screenEventLogger);
                AnalyticsContext screenOwner = (AnalyticsContext) screenEventLogger.owner;
                // applyConsent always runs, with either the manifest defaults or the stored
                // consent.
                screenEventLogger.applyConsent(appliedConsent);
                storage.checkOnWorkerThread();
                // The DMA source is parsed from the stored dma_consent_settings string, which is
                // null when nothing has been stored yet.
                int dmaSource = ConsentPolicy.parse(storage.getPreferences().getString("dma_consent_settings", null)).source;
                ConsentState adPersonalizationDefault = settings.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                // The ad personalization default is only logged in this sequence, not applied.
                if (adPersonalizationDefault != unset) {
                    AnalyticsContext.checkInitialized(logger);
                    verboseLog.logWith(adPersonalizationDefault, "Default ad personalization consent from Manifest");
                }
                ConsentState adUserDataDefault = settings.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                // The ad user data default overrides the DMA policy only where source -10 may
                // replace the stored DMA source.
                if (adUserDataDefault != unset && ConsentSettings.canOverride(-10, dmaSource)) {
                    AnalyticsContext.checkActive(screenEventLogger);
                    EnumMap<ConsentType, ConsentState> enumMap = new EnumMap<>(ConsentType.class);
                    enumMap.put(ConsentType.AD_USER_DATA, adUserDataDefault);
                    screenEventLogger.applyPolicy(new ConsentPolicy(enumMap, -10, null, null), true);
                } else if (!TextUtils.isEmpty(app.getIdentity().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    AnalyticsContext.checkActive(screenEventLogger);
                    screenEventLogger.applyPolicy(new ConsentPolicy((Boolean) null, -10, (Boolean) null, (String) null), true);
                } else if (TextUtils.isEmpty(app.getIdentity().getGmpAppId()) && sdkParams != null) {
                    Bundle consentBundle = sdkParams.Y;
                    if (consentBundle != null && ConsentSettings.canOverride(30, dmaSource)) {
                        ConsentPolicy bundlePolicy = ConsentPolicy.fromBundle(consentBundle, 30);
                        // Applies the bundle's policy only if it sets at least one consent
                        for (Object value : bundlePolicy.consents.values()) {
                            if ((ConsentState) value != unset) {
                                AnalyticsContext.checkActive(screenEventLogger);
                                screenEventLogger.applyPolicy(bundlePolicy, true);
                                break;
                            }
                        }
                    }
                }
                // The setting is read as a Boolean, which may be null.
                Boolean tcfEnabled = settings.getBoolean("google_analytics_tcf_data_enabled");
                // TCF reading is on unless the setting is explicitly false. A missing value counts
                // as enabled.
                if (tcfEnabled == null || tcfEnabled) {
                    AnalyticsContext.checkInitialized(logger);
                    debugLog.log("TCF client enabled.");
                    AnalyticsContext.checkActive(screenEventLogger);
                    screenEventLogger.checkOnWorkerThread();
                    AnalyticsLogger screenOwnerLogger = screenOwner.logger;
                    AnalyticsContext.checkInitialized(screenOwnerLogger);
                    screenOwnerLogger.debug.log("Register tcfPrefChangeListener.");
                    // The listener and its callback are created once and reused if this runs
                    // again.
                    if (screenEventLogger.prefListener == null) {
                        screenEventLogger.prefChangeCallback = new DelayedTask(screenEventLogger, screenOwner, 2);
                        screenEventLogger.prefListener = new TcfPreferenceListener(screenEventLogger);
                    }
                    AnalyticsStorage ownerStorage = screenOwner.storage;
                    AnalyticsContext.checkPresent(ownerStorage);
                    // The listener is registered on the TCF preferences of the owner's storage.
                    // Running start-up again registers the same listener object again.
                    ownerStorage.getTcfPreferences().registerOnSharedPreferenceChangeListener(screenEventLogger.prefListener);
                    AnalyticsContext.checkActive(screenEventLogger);
                    // Listening starts only after the preference listener is registered.
                    screenEventLogger.startListening();
                }
                LongPreference firstOpenPref = storage.firstOpenPref;
                // First open time is written only when nothing is stored, apart from a reset when
                // the app id changes below.
                if (firstOpenPref.get() == 0L) {
                    AnalyticsContext.checkInitialized(logger);
                    verboseLog.logWith(firstOpenTime, "Persisting first open");
                    firstOpenPref.set(firstOpenTime);
                }
                AnalyticsContext.checkActive(screenEventLogger);
                ConsentStatus consentStatus = screenEventLogger.consentStatus;
                // The remote flag is cleared only when the consent status is both allowed and
                // enabled.
                if (consentStatus.isAllowed() && consentStatus.isEnabled()) {
                    AnalyticsStorage statusStorage = consentStatus.owner.storage;
                    AnalyticsContext.checkPresent(statusStorage);
                    statusStorage.remoteFlag.set(null);
                }
                // When uploading is impossible, the missing prerequisites are logged only while
                // collection is enabled.
                if (!app.canUpload()) {
                    if (app.isEnabled()) {
                        if (!eventPublisher.isPermissionGranted("android.permission.INTERNET")) {
                            AnalyticsContext.checkInitialized(logger);
                            errorLog.log("App is missing INTERNET permission");
                        }
                        if (!eventPublisher.isPermissionGranted("android.permission.ACCESS_NETWORK_STATE")) {
                            AnalyticsContext.checkInitialized(logger);
                            errorLog.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context appContext = app.context;
                        // Receiver and service registration are checked only for apps that are
                        // neither instant apps nor service side.
                        if (!PackageWrapper.of(appContext).isInstantApp() && !settings.isServiceSide()) {
                            if (!EventPublisher.isReceiverRegistered(appContext)) {
                                AnalyticsContext.checkInitialized(logger);
                                errorLog.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!EventPublisher.isServiceRegistered(appContext)) {
                                AnalyticsContext.checkInitialized(logger);
                                errorLog.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        AnalyticsContext.checkInitialized(logger);
                        errorLog.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // This runs only when an app id was resolved. Otherwise nothing is compared or
                    // stored.
                    if (!TextUtils.isEmpty(app.getIdentity().getGmpAppId())) {
                        String appId = app.getIdentity().getGmpAppId();
                        storage.checkOnWorkerThread();
                        String storedAppId = storage.getPreferences().getString("gmp_app_id", null);
                        boolean appIdEmpty = TextUtils.isEmpty(appId);
                        boolean storedAppIdEmpty = TextUtils.isEmpty(storedAppId);
                        // appId is known to be non-empty here, so this only skips the first run,
                        // when nothing is stored yet. On that run the id is written below without
                        // any reset.
                        if (!appIdEmpty && !storedAppIdEmpty) {
                            Checks.checkNotNull(appId);
                            // A changed app id wipes the preferences but keeps measurement_enabled
                            // if it was set. It also clears the data store, restarts the service
                            // and rewrites first open time.
                            if (!appId.equals(storedAppId)) {
                                AnalyticsContext.checkInitialized(logger);
                                infoLog.log("Rechecking which service to use due to a GMP App Id change");
                                storage.checkOnWorkerThread();
                                storage.checkOnWorkerThread();
                                Boolean measurementEnabled;
                                // Two worker-thread checks in a row are harmless, since each only
                                // asserts the current thread.
                                if (storage.getPreferences().contains("measurement_enabled")) {
                                    // The true default is never used, since this line is reached
                                    // only when the key exists.
                                    measurementEnabled = storage.getPreferences().getBoolean("measurement_enabled", true);
                                } else {
                                    measurementEnabled = null;
                                }
                                SharedPreferences.Editor editorEdit2 = storage.getPreferences().edit();
                                // Clearing wipes every key, including gmp_app_id and first open,
                                // which the following steps write back.
                                editorEdit2.clear();
                                editorEdit2.apply();
                                if (measurementEnabled != null) {
                                    storage.checkOnWorkerThread();
                                    SharedPreferences.Editor editorEdit3 = storage.getPreferences().edit();
                                    editorEdit3.putBoolean("measurement_enabled", measurementEnabled);
                                    editorEdit3.apply();
                                }
                                // The data store is cleared before the service is stopped and
                                // restarted, so the restarted service starts without old data.
                                app.getDataStore().clear();
                                app.serviceManager.stop();
                                app.serviceManager.restart();
                                // First open time is overwritten with this run's value even though
                                // one may have been persisted above.
                                firstOpenPref.set(firstOpenTime);
                                rolloutSource.set(null);
                            }
                        }
                        // The current app id is written on every start, so the next start compares
                        // against it.
                        String currentAppId = app.getIdentity().getGmpAppId();
                        storage.checkOnWorkerThread();
                        SharedPreferences.Editor editorEdit4 = storage.getPreferences().edit();
                        editorEdit4.putString("gmp_app_id", currentAppId);
                        editorEdit4.apply();
                    }
                    // Without analytics storage consent the stored rollout state is cleared before
                    // it is read.
                    if (!storage.getConsent().isGranted(analyticsStorageType)) {
                        rolloutSource.set(null);
                    }
                    AnalyticsContext.checkActive(screenEventLogger);
                    String rolloutsState = rolloutSource.get();
                    // The rollout value, which may be null after the clearing above, is put into
                    // the logger's sessionId holder.
                    screenEventLogger.sessionId.set(rolloutsState);
                    try {
                        // If the remote config class is missing, stored remote config is dropped.
                        publisherOwner.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException e) {
                        // Stored remote config is dropped only when it is non-empty. An empty
                        // value is left without logging a warning.
                        StringPreference remoteConfig = storage.remoteConfig;
                        if (!TextUtils.isEmpty(remoteConfig.get())) {
                            AnalyticsContext.checkInitialized(logger);
                            logger.warning.log("Remote config removed with active feature rollouts");
                            remoteConfig.set(null);
                        }
                    }
                    // The collection and session steps run only when an app id exists.
                    if (!TextUtils.isEmpty(app.getIdentity().getGmpAppId())) {
                        boolean enabled = app.isEnabled();
                        SharedPreferences sharedPreferences = storage.prefs;
                        // Sets the deferred flag from the enabled state only when no stored or
                        // configured value exists.
                        if ((sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection"))
                                && !settings.isDeferredCollection()) {
                            // The deferred flag is the inverse of the enabled state. For example,
                            // an enabled app stores deferred as false.
                            storage.setDeferred(!enabled);
                        }
                        // A session is started only while collection is enabled, but the session
                        // timer below starts in either case.
                        if (enabled) {
                            AnalyticsContext.checkActive(screenEventLogger);
                            screenEventLogger.startSession();
                        }
                        SessionTracker sessionTracker = app.sessionTracker;
                        AnalyticsContext.checkActive(sessionTracker);
                        sessionTracker.timer.start();
                        app.getServiceManager().requestAppInstanceId(new AtomicReference<>());
                        // The consent parameters stored in preferences are sent to the service.
                        app.getServiceManager().sendConsentBundle(storage.consentParams.read());
                    }
                }
                m8.a();
                if (settings.isFlagEnabled(null, AnalyticsFlags.triggerUriFlag)) {
                    eventPublisher.checkOnWorkerThread();
                    if (eventPublisher.getTriggerSupport() == 1L) {
                        // The boot delay flag is in seconds and is multiplied by 1000 below to get
                        // milliseconds.
                        long bootDelaySeconds = ((Integer) AnalyticsFlags.bootDelaySeconds.get(null)).intValue();
                        // nextInt(5000) excludes its bound, so the jitter is between 0 and 4999
                        // ms.
                        int jitter = new Random().nextInt(5000);
                        app.clock.getClass();
                        // Waits until bootDelaySeconds after boot plus up to 5 s of jitter, with a
                        // floor of 500 ms. For example, 30 s plus 2000 ms jitter at 10000 ms
                        // uptime gives 22000 ms.
                        long delay = Math.max(500L, bootDelaySeconds * 1000L + jitter - SystemClock.elapsedRealtime());
                        // Only a delay above the 500 ms floor is logged. A device already past the
                        // boot window fetches after exactly 500 ms.
                        if (delay > 500L) {
                            AnalyticsContext.checkInitialized(logger);
                            verboseLog.logWith(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }
                        AnalyticsContext.checkActive(screenEventLogger);
                        screenEventLogger.checkOnWorkerThread();
                        // The fetcher is created once, with kind 0, and rescheduled on later
                        // starts.
                        if (screenEventLogger.triggerFetcher == null) {
                            screenEventLogger.triggerFetcher = new DelayedTask(screenEventLogger, screenOwner, 0);
                        }
                        screenEventLogger.triggerFetcher.schedule(delay);
                    }
                }
                // Marks setup complete. Every early throw above skips this step.
                storage.setupCompleteFlag.set(true);
                return;
            }
            case 6: {
                k0_2 receiver = (k0_2) this.payload;
                // The target is the ScreenEventLogger, and the payload is the receiver for the
                // session id.
                AnalyticsComponent component = (ScreenEventLogger) this.target;
                AnalyticsContext app = (AnalyticsContext) component.owner;
                SessionTracker sessionTracker = app.sessionTracker;
                AnalyticsContext.checkActive(sessionTracker);
                AnalyticsContext trackerOwner = (AnalyticsContext) sessionTracker.owner;
                AnalyticsStorage storage = trackerOwner.storage;
                AnalyticsContext.checkPresent(storage);
                Long sessionId;
                // No session id is handed out without analytics storage consent, when the session
                // has expired, or when the stored id is 0. The receiver then gets null.
                if (!storage.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    AnalyticsLogger logger = trackerOwner.logger;
                    AnalyticsContext.checkInitialized(logger);
                    logger.notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    AnalyticsContext.checkPresent(storage);
                    LongPreference sessionIdPref = storage.sessionIdPref;
                    // The clock lookup only throws if the clock is null. The time is read straight
                    // from System.currentTimeMillis.
                    trackerOwner.clock.getClass();
                    // An expired session or a stored id of 0 both yield null, even when consent is
                    // granted.
                    if (!storage.isSessionExpired(System.currentTimeMillis()) && sessionIdPref.get() != 0L) {
                        sessionId = sessionIdPref.get();
                    } else {
                        sessionId = null;
                    }
                }
                if (sessionId != null) {
                    EventPublisher eventPublisher = app.eventPublisher;
                    AnalyticsContext.checkPresent(eventPublisher);
                    // A valid id is delivered to the receiver by the event publisher.
                    eventPublisher.getSessionId(receiver, sessionId);
                } else {
                    try {
                        // Null goes straight to the receiver. A RemoteException is logged rather
                        // than thrown.
                        receiver.n(null);
                    } catch (RemoteException e) {
                        AnalyticsLogger logger = app.logger;
                        AnalyticsContext.checkInitialized(logger);
                        logger.error.logWith(e, "getSessionId failed with exception");
                    }
                }
                return;
            }
            case 7: {
                AnalyticsComponent component = (ScreenEventLogger) this.target;
                AnalyticsContext owner = (AnalyticsContext) component.owner;
                AnalyticsStorage storage = owner.storage;
                AnalyticsLogger logger = owner.logger;
                AnalyticsContext.checkPresent(storage);
                storage.checkOnWorkerThread();
                storage.checkOnWorkerThread();
                // The stored policy is parsed from preferences, and its source is compared with
                // the incoming policy's source.
                ConsentPolicy storedPolicy = ConsentPolicy.parse(storage.getPreferences().getString("dma_consent_settings", null));
                ConsentPolicy policy = (ConsentPolicy) this.payload;
                int proposedSource = policy.source;
                // A policy from a lower-precedence source than the stored one is ignored.
                if (ConsentSettings.canOverride(proposedSource, storedPolicy.source)) {
                    SharedPreferences.Editor editor = storage.getPreferences().edit();
                    // The serialized form of the new policy replaces the stored string as a whole.
                    editor.putString("dma_consent_settings", policy.serialized);
                    editor.apply();
                    AnalyticsContext.checkInitialized(logger);
                    logger.verbose.logWith(policy, "Setting DMA consent(FE)");
                    AnalyticsContext app = (AnalyticsContext) component.owner;
                    // A running service gets the change through an activity-state task. Otherwise
                    // the consent is sent only if the service is warm.
                    if (app.getServiceManager().isRunning()) {
                        ServiceManager serviceManager = app.getServiceManager();
                        serviceManager.checkOnWorkerThread();
                        serviceManager.checkInitialized();
                        serviceManager.post(new ActivityStateTask(serviceManager, 1));
                    } else {
                        ServiceManager serviceManager = app.getServiceManager();
                        serviceManager.checkOnWorkerThread();
                        serviceManager.checkInitialized();
                        // A service that is neither running nor warm gets no consent update here,
                        // although the new policy is already stored.
                        if (serviceManager.isWarm()) {
                            AppRequestInfo requestInfo = serviceManager.getConnection(false);
                            serviceManager.post(new ConsentTask(serviceManager, requestInfo, 1));
                        }
                    }
                } else {
                    AnalyticsContext.checkInitialized(logger);
                    logger.info.logWith(proposedSource, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            case 8: {
                ServiceManager screenConnectionDelegate = (ServiceManager) this.target;
                ScreenClient screenClient = screenConnectionDelegate.screenClient;
                AnalyticsContext owner = (AnalyticsContext) screenConnectionDelegate.owner;
                // Without a screen client nothing is sent, and the change notification below is
                // skipped.
                if (screenClient == null) {
                    AnalyticsLogger logger = owner.logger;
                    AnalyticsContext.checkInitialized(logger);
                    logger.error.log("Failed to send current screen to service");
                } else {
                    try {
                        ConsentEntry consentEntry = (ConsentEntry) this.payload;
                        // A null entry sends an empty screen with timestamp 0.
                        if (consentEntry == null) {
                            screenClient.sendScreen(0L, null, null, owner.context.getPackageName());
                        } else {
                            screenClient.sendScreen(consentEntry.timestampMillis, consentEntry.name, consentEntry.params, owner.context.getPackageName());
                        }
                        // Listeners are notified only after a send that did not throw.
                        screenConnectionDelegate.notifyChange();
                    } catch (RemoteException e) {
                        AnalyticsLogger logger = owner.logger;
                        AnalyticsContext.checkInitialized(logger);
                        logger.error.logWith(e, "Failed to send current screen to the service");
                    }
                }
                return;
            }
            case 9:
                ((ServiceConnector) this.target).manager.handleDisconnect((ComponentName) this.payload);
                return;
            case 10: {
                // The connector's manager gets the client, and the connect timeout executor is
                // shut down below.
                ServiceConnector serviceConnector = (ServiceConnector) this.target;
                // Clears the connecting flag under the connector's lock. The client is installed
                // only if no connection exists yet.
                synchronized (serviceConnector) {
                    serviceConnector.connected = false;
                    ServiceManager serviceManager = serviceConnector.manager;
                    if (!serviceManager.isConnected()) {
                        AnalyticsLogger logger = ((AnalyticsContext) serviceManager.owner).logger;
                        AnalyticsContext.checkInitialized(logger);
                        logger.debug.log("Connected to remote service");
                        ScreenClient screenClient = (ScreenClient) this.payload;
                        serviceManager.checkOnWorkerThread();
                        serviceManager.screenClient = screenClient;
                        serviceManager.notifyChange();
                        // The manager binds only after the client is installed and change
                        // listeners are notified.
                        serviceManager.bind();
                    }
                }
                // This runs outside the lock and whether or not a client was installed, so a late
                // connection still stops the executor.
                ServiceManager manager = ((ServiceConnector) this.target).manager;
                ExecutorService executorService = manager.executor;
                // The connect timeout executor is no longer needed and is shut down once.
                if (executorService != null) {
                    executorService.shutdownNow();
                    manager.executor = null;
                }
                return;
            }
            case 11: {
                PendingTasks pendingTasks = (PendingTasks) this.payload;
                // The queue must have been started before a runnable is added to it.
                pendingTasks.checkStarted();
                Runnable runnable = (Runnable) this.target;
                pendingTasks.getScheduler().checkOnWorkerThread();
                // The list is created lazily. The runnable is queued, then the pending work is
                // drained.
                if (pendingTasks.pendingRunnables == null) {
                    pendingTasks.pendingRunnables = new ArrayList<>();
                }
                pendingTasks.pendingRunnables.add(runnable);
                pendingTasks.processPending();
                return;
            }
            case 15: {
                TaskListenerHolder listenerHolder = (TaskListenerHolder) this.target;
                // The listener is called while the holder's lock is held, so its callback runs
                // under that lock.
                synchronized (listenerHolder.lock) {
                    TaskListener listener = (TaskListener) listenerHolder.listener;
                    // Throws if the result is null, before the listener is called.
                    Checks.checkNotNull(((Contributor) this.payload).getResult());
                    listener.onComplete();
                }
                return;
            }
            case 16: {
                Contributor contributor = (Contributor) this.payload;
                try {
                    // A successful call completes the contributor with its result, and return
                    // skips the failure paths.
                    contributor.complete(((Callable) this.target).call());
                    return;
                } catch (Exception e) {
                    // Checked and unchecked exceptions are passed on as they are.
                    contributor.fail(e);
                    return;
                } catch (Throwable th) {
                    // Errors and other throwables are wrapped in a RuntimeException before failing
                    // the contributor.
                    contributor.fail(new RuntimeException(th));
                    return;
                }
            }
            case 20: {
                NavigationEvent msgEnd = (NavigationEvent) this.payload;
                ClientConnection connection = (ClientConnection) this.target;
                ApiClient apiClient = (ApiClient) connection.client;
                // If the handler is already gone, the result is dropped.
                ConnectionHandler handler = (ConnectionHandler) ((ConnectionManager) connection.manager).connections.get((ConnectionKey) connection.key);
                if (handler == null) {
                    return;
                }
                // Any non-zero error code goes to the handler, and the connection is not marked
                // connected.
                if (msgEnd.errorCode != 0) {
                    handler.onFailed(msgEnd, null);
                    return;
                }
                // The connection is marked connected before the account check. Both branches below
                // rely on that flag.
                connection.connected = true;
                // Clients that need no account request their service at once with the default
                // scopes. A SecurityException disconnects and reports code 10.
                if (!apiClient.needsAccount()) {
                    try {
                        apiClient.requestService(null, apiClient.getDefaultScopes());
                        return;
                    } catch (SecurityException e) {
                        apiClient.disconnect("Failed to get service from broker.");
                        handler.onFailed(new NavigationEvent(10), null);
                        return;
                    }
                }
                if (connection.connected) {
                    AccountAccessor accessor = (AccountAccessor) connection.accessor;
                    // Without an account accessor, no service is requested on this path.
                    if (accessor != null) {
                        apiClient.requestService(accessor, (Set) connection.scopes);
                    }
                }
                return;
            }
        }
    }


    /**
     * Only type 0 has its own text. All other types fall back to Object's default.
     */
    @Override
    public String toString() {
        switch (this.type) {
            case 0: {
                // The helper is labelled with TaskRunnable's simple name, and a new
                // DialogCancelListener of kind 7 wraps this task's target before the helper
                // renders the text.
                androidx.camera.lifecycle.e_2 helper = new androidx.camera.lifecycle.e_2(TaskRunnable.class.getSimpleName());
                DialogCancelListener delegate = (DialogCancelListener) this.target;
                DialogCancelListener holder = new DialogCancelListener(7);
                ((DialogCancelListener) helper.Y).target = holder;
                helper.Y = holder;
                holder.payload = delegate;
                return helper.toString();
            }
            default:
                return super.toString();
        }
    }



    /**
     * Builds the type 6 session-id task. Only the logger is null-checked, and a null receiver
     * fails only when the task runs.
     */
    public TaskRunnableLibraryRoles(ScreenEventLogger screenEventLogger, k0_2 receiver) {
        this.type = 6;
        this.payload = receiver;
        // Throws on null at construction rather than when the task runs.
        Objects.requireNonNull(screenEventLogger);
        this.target = screenEventLogger;
    }



    /**
     * Builds the type 8 screen task. A null entry is allowed and sends an empty screen, but a null
     * manager throws here.
     */
    public TaskRunnableLibraryRoles(ServiceManager serviceManager, ConsentEntry consentEntry) {
        this.type = 8;
        this.payload = consentEntry;
        Objects.requireNonNull(serviceManager);
        this.target = serviceManager;
    }



    /**
     * The third argument is not used.
     */
    public TaskRunnableLibraryRoles(ReferrerClient referrerClient, b0_2 callback, ReferrerClient sameClient) {
        // Builds the type 4 referrer task without null checks, so a null client or callback fails
        // only when run is called.
        this.type = 4;
        this.payload = callback;
        this.target = referrerClient;
    }



    /**
     * The host is not stored. Only the queue and the runnable are kept.
     */
    public TaskRunnableLibraryRoles(TaskHost host, PendingTasks queue, Runnable runnable) {
        // Builds the type 11 task, which adds the runnable to the queue's pending list when run
        // executes.
        this.type = 11;
        this.payload = queue;
        this.target = runnable;
    }


}
