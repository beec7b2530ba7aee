package app.analytics;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.fenrovex.eos.QueuedRunnable;
import com.google.android.material.behavior.SwipeDismissBehavior;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import app.checks.ParamChecks;
import app.completer.Completer;
import app.completer.CompleterResolver;
import app.concurrent.AsyncTransform;
import app.concurrent.ChainedFuture;
import app.concurrent.FutureList;
import app.concurrent.FutureUtils;
import app.dialog.MultiCallback;
import app.function.ValueFunction;
import app.imaging.ImageFrame;
import app.imaging.SizedImageFrame;
import app.imaging.info.ImageInfoAdapter;
import app.imaging.reader.ImageAvailableListener;
import app.imaging.reader.ImageSource;
import app.imaging.reader.ImageTags;
import app.insets.AppWindowInsets;
import app.insets.InsetsImpl;
import app.insets.WindowInsetsListener;
import app.layout.CoordinatorParams;
import app.menu.CascadingPopup;
import app.menu.MenuCallback;
import app.menu.MenuEntry;
import app.menu.MenuInfo;
import app.menu.MenuItemCallback;
import app.menu.MenuModel;
import app.menu.NestedMenu;
import app.scene.SceneUtils;
import app.signal.CompletionSignal;
import app.sqlite.Database;
import app.sqlite.DatabaseDriver;
import app.sqlite.connection.DriverConnection;
import app.sqlite.helper.OpenHelper;
import app.task.DateFormatter;
import app.task.PendingResult;
import app.text.NkiVersionUtils;
import app.ui.ActionBarPopup;
import app.ui.MenuHoverCallback;
import app.ui.MenuItemClickListener;
import app.ui.ToolbarMenuCallback;
import app.view.ViewCommand;
import app.viewmodel.CreationArgs;
import app.viewmodel.InitializerEntry;
import app.widget.TextViewWrapper;

/**
 * The library roles that R8 merged into AgreementCallback and that no app code builds: CameraX's
 * image reader proxy (ImageSource) and future helpers (describe, apply), Firebase measurement's
 * session starter (checkForegroundSession, updateSessionTime, startSession), AppCompat's menu
 * callbacks, the CoordinatorLayout insets listener, Material's swipe-dismiss view command, the
 * lifecycle ViewModel factory, Room's support driver (open) and the emoji2 text helpers. They read
 * library internals that are not part of this project, so they are kept apart here, word for word,
 * and stay out of the build (README).
 */
final class AgreementCallbackLibraryRoles implements ImageSource,
        DatabaseDriver, TextResultListener, CompletionSignal, WindowInsetsListener, MenuHoverCallback,
        CompleterResolver, AsyncTransform, MenuCallback, MenuItemCallback, androidx.lifecycle.p0_2, ViewCommand {
    public final int kind;
    public final Object target;

    /**
     * A null frame gives null, so an empty acquisition passes straight through. The size is read
     * from the frame, and the metadata carries only its timestamp with no tags.
     */
    public static SizedImageFrame wrapImageProxy(ImageFrame frame) {
        if (frame == null) {
            return null;
        }
        ImageTags tags = ImageTags.NONE;
        return new SizedImageFrame(frame, new Size(frame.getWidth(), frame.getHeight()),
                new ImageInfoAdapter(new ImageInfoHolder(null, tags, frame.getInfo().getTimestamp())));
    }

    @Override
    public ImageFrame getImageFrame() {
        return wrapImageProxy(((com.google.android.gms.internal.measurement.e4_2) target).A());
    }

    /**
     * An expired session is always marked pending. It starts at once only when the process
     * importance is 100, which is IMPORTANCE_FOREGROUND. Otherwise it stays pending until
     * updateSessionTime runs.
     */
    public void checkForegroundSession() {
        AnalyticsContext analyticsContext = (AnalyticsContext) this.target;
        analyticsContext.checkThread();
        AnalyticsApp analyticsApp = (AnalyticsApp) analyticsContext.app;
        AppStorage appStorage = analyticsApp.storage;
        AnalyticsApp.ensureInitialized(appStorage);
        if (appStorage.isSessionExpired(System.currentTimeMillis())) {
            AppStorage appStorage2 = analyticsApp.storage;
            AnalyticsApp.ensureInitialized(appStorage2);
            appStorage2.newSessionPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                LogTarget logTarget = analyticsApp.logger;
                AnalyticsApp.ensureLoggerReady(logTarget);
                logTarget.info.log("Detected application was in foreground");
                startSession(System.currentTimeMillis());
            }
        }
    }

    public void updateSessionTime(long time) {
        AnalyticsContext analyticsContext = (AnalyticsContext) this.target;
        analyticsContext.checkThread();
        analyticsContext.checkInitialized();
        AnalyticsApp analyticsApp = (AnalyticsApp) analyticsContext.app;
        AppStorage appStorage = analyticsApp.storage;
        AnalyticsApp.ensureInitialized(appStorage);
        // Expiry is checked against the previous activity time before that time is overwritten
        // below. A pending flag set here or elsewhere starts the session.
        if (appStorage.isSessionExpired(time)) {
            AnalyticsApp.ensureInitialized(appStorage);
            appStorage.newSessionPending.set(true);
            analyticsApp.getSessionHandler().onNewSession();
        }
        AnalyticsApp.ensureInitialized(appStorage);
        appStorage.lastActivityTime.set(time);
        if (appStorage.newSessionPending.get()) {
            startSession(time);
        }
    }

    /**
     * This does nothing when analytics is disabled, so a pending flag stays set.
     */
    public void startSession(long time) {
        AnalyticsContext analyticsContext = (AnalyticsContext) this.target;
        analyticsContext.checkThread();
        AnalyticsApp analyticsApp = (AnalyticsApp) analyticsContext.app;
        if (analyticsApp.isEnabled()) {
            AppStorage appStorage = analyticsApp.storage;
            AnalyticsApp.ensureInitialized(appStorage);
            appStorage.lastActivityTime.set(time);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            LogTarget logTarget = analyticsApp.logger;
            AnalyticsApp.ensureLoggerReady(logTarget);
            logTarget.info.logValue(elapsedRealtime, "Session started, time");
            // The session id is the time in whole seconds; for example, 5250 ms gives 5.
            long j = time / 1000L;
            Long valueOf = j;
            ScreenEventLogger screenEventLogger = analyticsApp.eventLogger;
            AnalyticsApp.ensureComponentReady(screenEventLogger);
            screenEventLogger.setUserProperty(time, valueOf, "auto", "_sid");
            AnalyticsApp.ensureInitialized(appStorage);
            appStorage.sessionId.set(j);
            // The pending flag is cleared only after the new session id is stored.
            appStorage.newSessionPending.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", j);
            AnalyticsApp.ensureComponentReady(screenEventLogger);
            screenEventLogger.logEvent(time, bundle, "auto", "_s");
            String e = appStorage.referrer.get();
            // The _ssr event is logged only when a referrer is stored and non-empty.
            if (!TextUtils.isEmpty(e)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", e);
                AnalyticsApp.ensureComponentReady(screenEventLogger);
                screenEventLogger.logEvent(time, bundle2, "auto", "_ssr");
            }
        }
    }

    @Override
    public int count() {
        return ((com.google.android.gms.internal.measurement.e4_2) this.target).a();
    }

    @Override
    public PendingResult apply(Object obj) {
        return FutureUtils.immediateFuture(((ValueFunction) this.target).apply(obj));
    }

    @Override
    public void onMenuChanged(MenuModel menu, boolean closeAll) {
        if (menu instanceof NestedMenu) {
            ((NestedMenu) menu).parentMenu.getRootMenu().close(false);
        }
        MenuCallback callback = ((ActionBarPopup) this.target).callback;
        if (callback != null) {
            callback.onMenuChanged(menu, closeAll);
        }
    }

    @Override
    public void addListener(ImageAvailableListener listener, Executor executor) {
        ((com.google.android.gms.internal.measurement.e4_2) this.target).c(new MultiCallback(this, 8, listener), executor);
    }

    @Override
    public void close() {
        ((com.google.android.gms.internal.measurement.e4_2) this.target).close();
    }

    @Override
    public boolean dismissView(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        // The method returns false without moving the view when r rejects it.
        if (!swipeDismissBehavior.r(view)) {
            return false;
        }
        // Layout direction 1 is right-to-left. With d 0 in right-to-left, or d 1 in left-to-right,
        // the view moves left by its width; otherwise it moves right.
        boolean isRtl = view.getLayoutDirection() == 1;
        int i = swipeDismissBehavior.d;
        int translationX = (i == 0 && isRtl) || (i == 1 && !isRtl) ? -view.getWidth() : view.getWidth();
        view.offsetLeftAndRight(translationX);
        view.setAlpha(0.0f);
        return true;
    }

    @Override
    public int getLength() {
        return ((com.google.android.gms.internal.measurement.e4_2) this.target).g();
    }

    @Override
    public Surface getSurface() {
        return ((com.google.android.gms.internal.measurement.e4_2) this.target).getSurface();
    }

    @Override
    public boolean hasShowingOverflow(MenuModel menu, MenuItem menuItem) {
        MenuItemClickListener listener = ((ActionMenuView) this.target).B0;
        if (listener != null) {
            // This returns true as soon as one registered entry's a.o() is true, and false when no
            // listener is set.
            for (androidx.fragment.app.c0_2 fragment : (CopyOnWriteArrayList<androidx.fragment.app.c0_2>) ((ToolbarMenuCallback) listener).toolbar.I0.r) {
                if (fragment.a.o()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public androidx.lifecycle.n0_2 i(Class cls, CreationArgs extras) {
        InitializerEntry[] initializers = (InitializerEntry[]) this.target;
        androidx.lifecycle.l0_2 t = null;
        // Only an entry whose modelClass equals cls counts. With no match the call fails instead
        // of returning null.
        for (InitializerEntry initializer : initializers) {
            if (initializer.modelClass.equals(cls)) {
                t = new androidx.lifecycle.l0_2();
            }
        }
        if (t == null) {
            throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
        }
        return t;
    }

    @Override
    public ImageFrame getFrameSize() {
        return wrapImageProxy(((com.google.android.gms.internal.measurement.e4_2) target).j());
    }

    @Override
    public int getMaxImages() {
        return ((com.google.android.gms.internal.measurement.e4_2) this.target).m();
    }

    @Override
    public void stop() {
        ((com.google.android.gms.internal.measurement.e4_2) this.target).o();
    }

    @Override
    public Database open(String str) {
        ParamChecks.checkParameter(str, "fileName");
        OpenHelper cVar = (OpenHelper) this.target;
        String databaseName = cVar.getDatabaseName();
        // A null database name means the driver is in-memory, and then only ":memory:" is
        // accepted.
        if (databaseName == null) {
            if (!str.equals(":memory:")) {
                String v = SceneUtils.concatThree("This driver is configured to open an in-memory database but a file-based named '", str, "' was requested.");
                throw new IllegalArgumentException(v.toString());
            }
        } else if (!databaseName.equals(str) && !NkiVersionUtils.substringAfterLast(databaseName, '/').equals(NkiVersionUtils.substringAfterLast(str, '/'))) {
            String w = "This driver is configured to open a database named '" + cVar.getDatabaseName() + "' but '"
                    + str + "' was requested.";
            throw new IllegalArgumentException(w.toString());
        }
        // Each call returns a new connection over the writable database.
        return new DriverConnection(cVar.getWritableDatabase());
    }

    @Override
    public void postDelayedSelect(MenuModel menu, MenuEntry menuItem) {
        CascadingPopup popup = (CascadingPopup) this.target;
        Handler handler = popup.handler;
        // All pending selections are cancelled before a new one is queued.
        handler.removeCallbacksAndMessages(null);
        ArrayList list = popup.showingMenus;
        int size = list.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            }
            if (menu == ((MenuInfo) list.get(i)).menu) {
                break;
            }
            i++;
        }
        // A menu that is not showing is ignored.
        if (i == -1) {
            return;
        }
        i++;
        // nextInfo is null when the menu is the last one showing.
        MenuInfo nextInfo = i < list.size() ? (MenuInfo) list.get(i) : null;
        // The menu is used as the token, so removeCallbacks(menu) can cancel this 200 ms delayed
        // selection.
        handler.postAtTime(new QueuedRunnable(this, nextInfo, menuItem, menu, 11), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public boolean collapseItem(MenuModel menu) {
        ActionBarPopup p2Var = (ActionBarPopup) this.target;
        // The popup's own menu is never collapsed or passed on.
        if (menu == p2Var.menu) {
            return false;
        }
        MenuCallback w2Var = p2Var.callback;
        if (w2Var != null) {
            return w2Var.collapseItem(menu);
        }
        return false;
    }

    @Override
    public Object describe(Completer completer) {
        switch (kind) {
            case 21: {
                ChainedFuture chainedFuture = (ChainedFuture) this.target;
                // The completer may be set only once; a second call fails the state check before
                // anything is replaced.
                DateFormatter.checkState("The result can only set once!", chainedFuture.completer == null);
                chainedFuture.completer = completer;
                return "FutureChain[" + chainedFuture + "]";
            }
            default: {
                FutureList futureList = (FutureList) this.target;
                DateFormatter.checkState("The result can only set once!", futureList.completer == null);
                futureList.completer = completer;
                return "ListFuture[" + this + "]";
            }
        }
    }

    @Override
    public void removeCallbacks(MenuModel menu, MenuItem menuItem) {
        ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void dismissItem(MenuModel menu) {
        ToolbarMenuCallback callback = ((ActionMenuView) this.target).w0;
        if (callback != null) {
            callback.dismissItem(menu);
        }
    }

    @Override
    public int getPriority() {
        return ((com.google.android.gms.internal.measurement.e4_2) this.target).v();
    }

    @Override
    public AppWindowInsets onApplyWindowInsets(View view, AppWindowInsets insets) {
        InsetsImpl impl = insets.impl;
        CoordinatorLayout nestedScrollView = (CoordinatorLayout) this.target;
        // The method does nothing unless the insets changed.
        if (!Objects.equals(nestedScrollView.p0, insets)) {
            nestedScrollView.p0 = insets;
            boolean z = false;
            boolean z2 = insets.getTopInset() > 0;
            nestedScrollView.q0 = z2;
            // Drawing is skipped only when there is no top inset and no background.
            if (!z2 && nestedScrollView.getBackground() == null) {
                z = true;
            }
            nestedScrollView.setWillNotDraw(z);
            if (!impl.isConsumed()) {
                int childCount = nestedScrollView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = nestedScrollView.getChildAt(i);
                    if (child.getFitsSystemWindows() && ((CoordinatorParams) child.getLayoutParams()).behavior != null
                            && impl.isConsumed()) {
                        break;
                    }
                }
            }
            // Layout is requested after every change of insets, and the insets are returned
            // unchanged.
            nestedScrollView.requestLayout();
        }
        return insets;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    // the constructor of the AgreementCallback role, moved with it
    public AgreementCallbackLibraryRoles(OpenHelper openHelper) {
        kind = 7;
        // A null helper is rejected here, so open can rely on target being set.
        ParamChecks.checkParameter(openHelper, "openHelper");
        this.target = openHelper;
    }

    // the constructor of the AgreementCallback role, moved with it
    public AgreementCallbackLibraryRoles(InitializerEntry[] initializers) {
        kind = 27;
        ParamChecks.checkParameter(initializers, "initializers");
        this.target = initializers;
    }

    // the constructor of the AgreementCallback role, moved with it
    public AgreementCallbackLibraryRoles(TextView view) {
        kind = 11;
        target = new TextViewWrapper(view);
    }

    // the constructor of the AgreementCallback role, moved with it
    public AgreementCallbackLibraryRoles(EditText text) {
        kind = 10;
        target = new AccountManager(text);
    }

}
