package app.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import app.callback.FileEntry;
import app.callback.FilterPredicate;
import app.callback.SessionListener;
import app.callback.UploadDestinationSettingView;
import app.callback.WeakActivityRef;
import app.camera.AppSettings;
import app.camera.DialogResult;
import app.camera.DialogResultListener;
import app.checks.ParamChecks;
import app.completer.Completer;
import app.completer.CompleterResolver;
import app.concurrent.AsyncTransform;
import app.concurrent.ChainedFuture;
import app.concurrent.FutureList;
import app.concurrent.FutureUtils;
import app.database.AccountManager;
import app.database.DialogCancelListener;
import app.dialog.DialogHandler;
import app.dialog.MultiCallback;
import app.filter.NameMatchPredicate;
import app.ftp.PresetEntry;
import app.ftp.PresetStore;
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
import app.media.IntentHandler;
import app.media.MediaScanner;
import app.menu.CascadingPopup;
import app.menu.MenuCallback;
import app.menu.MenuEntry;
import app.menu.MenuInfo;
import app.menu.MenuItemCallback;
import app.menu.MenuModel;
import app.menu.NestedMenu;
import app.message.MessageId;
import app.message.MessageViewListener;
import app.meltefen.mix.MessageBus;
import app.reedsolomon.GaloisField;
import app.scene.AppLaunchHelper;
import app.scene.SceneUtils;
import app.settings.SettingListView;
import app.settings.TextResultListener;
import app.share.ShareSettingView;
import app.signal.CompletionSignal;
import app.sqlite.Database;
import app.sqlite.DatabaseDriver;
import app.sqlite.connection.DriverConnection;
import app.sqlite.helper.OpenHelper;
import app.task.DateFormatter;
import app.task.PendingResult;
import app.task.TaskRunnable;
import app.tasks.CallbackTask;
import app.tasks.DialogRunnable;
import app.tasks.TransferHistorySettingView;
import app.text.NkiVersionUtils;
import app.top.listener.TopActivityListener;
import app.top.listener.TopConnectionListener;
import app.top.listener.TopDialogHandler2;
import app.ui.ActionBarPopup;
import app.ui.MenuHoverCallback;
import app.ui.MenuItemClickListener;
import app.ui.ToolbarMenuCallback;
import app.view.ViewCommand;
import app.viewmodel.CreationArgs;
import app.viewmodel.InitializerEntry;
import app.widget.TextViewWrapper;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Shared callback whose behaviour is selected by {@code kind} and which works on {@code target}.
 */
public final class AgreementCallback implements MessageViewListener, DialogResultListener, IntentHandler, ImageSource,
        DatabaseDriver, TextResultListener, CompletionSignal, WindowInsetsListener, MenuHoverCallback,
        CompleterResolver, AsyncTransform, MenuCallback, MenuItemCallback, androidx.lifecycle.p0_2, ViewCommand {
    /**
     * The value of kind picks the branch in onConsentDismissed, onResult and describe. Each
     * interface method casts target to its own type, so an instance only works for the methods
     * whose target type matches what it was built with.
     */
    public final int kind;
    public final Object target;

    public AgreementCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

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

    private final void emptyHookE() {
    }

    private final void emptyHookF() {
    }

    private final void emptyHookG() {
    }

    private final void emptyHookH() {
    }

    @Override
    public ImageFrame getImageFrame() {
        return wrapImageProxy(((com.google.android.gms.internal.measurement.e4_2) target).A());
    }

    /**
     * Reed-Solomon decoding: corrects {@code received} in place and returns the number of errors found.
     */
    public int correctErrors(int[] received, int twoS) throws ReedSolomonException {
        // received holds coefficients highest power first, and twoS is the number of syndromes to
        // compute. coefficients is a trimmed copy used only for the syndromes. received itself is
        // changed only by the final correction loop.
        int[] coefficients = received;
        GaloisField field = (GaloisField) this.target;
        // An empty word has no polynomial, so it is rejected before any evaluation.
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        int termIndex = 0;
        // Leading zeros are dropped so the degree is exact. For example, {0,0,5,3} becomes {5,3},
        // and an all-zero word becomes {0}.
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {
            }
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int newLength = length - firstNonZero;
                coefficients = new int[newLength];
                System.arraycopy(received, firstNonZero, coefficients, 0, newLength);
            }
        }
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        for (int i = 0; i < twoS; i++) {
            // Syndrome i is the word evaluated at alpha^(generatorBase + i). The table index must
            // stay in range up to generatorBase + twoS - 1.
            int exponent = field.generatorBase + i;
            int point = field.expTable[exponent];
            int eval;
            // At 0 the value is the constant term, the last element. At 1 it is the XOR of all
            // coefficients, because addition in GF(2^m) is XOR. Any other point uses Horner's
            // rule.
            if (point == 0) {
                eval = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                eval = 0;
                for (int coefficient : coefficients) {
                    eval ^= coefficient;
                }
            } else {
                eval = coefficients[0];
                for (int j = 1; j < coefficients.length; j++) {
                    eval = field.multiply(point, eval) ^ coefficients[j];
                }
            }
            // The syndromes are stored in reverse, so index 0 holds the highest power, matching
            // the coefficient order of the polynomial type.
            syndromeCoefficients[(twoS - 1) - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        // All-zero syndromes mean the word is already valid, so received is left untouched and 0
        // is returned.
        if (noError) {
            return 0;
        }
        DialogCancelListener remainder = new DialogCancelListener(field, syndromeCoefficients);
        DialogCancelListener zero = field.zero;
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // This builds x^twoS as a 1 followed by twoS zeros. For example, twoS = 4 gives
        // {1,0,0,0,0}.
        int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;
        DialogCancelListener divisor = new DialogCancelListener(field, monomialCoefficients);
        // The swap makes remainder the higher-degree polynomial, so the first division never
        // divides by the larger one.
        if (divisor.degree() >= remainder.degree()) {
            DialogCancelListener swap = divisor;
            divisor = remainder;
            remainder = swap;
        }
        DialogCancelListener t = field.one;
        DialogCancelListener tLast = zero;
        // Extended Euclidean algorithm
        while (divisor.degree() * 2 >= twoS) {
            // The loop ends once the divisor's degree falls below twoS/2; for example, with twoS =
            // 4 it stops at degree 1. A zero divisor before that means the word cannot be
            // corrected.
            if (divisor.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            // The inverse of the divisor's leading coefficient is reused for every quotient term
            // in this round.
            int dltInverse = field.inverse(divisor.getCoefficient(divisor.degree()));
            DialogCancelListener quotient = zero;
            // Each pass cancels the remainder's leading term by subtracting
            // scale·x^degreeDiff·divisor. For example, a remainder of degree 5 over a divisor of
            // degree 3 gives degreeDiff 2.
            while (remainder.degree() >= divisor.degree() && !remainder.isZero()) {
                int degreeDiff = remainder.degree() - divisor.degree();
                int scale = field.multiply(remainder.getCoefficient(remainder.degree()), dltInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                DialogCancelListener monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    // The monomial scale·x^degreeDiff is stored as the scale followed by
                    // degreeDiff zeros.
                    int[] monomialTerms = new int[degreeDiff + 1];
                    monomialTerms[0] = scale;
                    monomial = new DialogCancelListener(field, monomialTerms);
                }
                quotient = quotient.addOrSubtract(monomial);
                int[] divisorTerms = (int[]) divisor.secondary;
                GaloisField divisorField = (GaloisField) divisor.primary;
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                DialogCancelListener scaled;
                if (scale == 0) {
                    scaled = divisorField.zero;
                } else {
                    int termCount = divisorTerms.length;
                    // Multiplying by x^degreeDiff is the scaled divisor terms followed by
                    // degreeDiff trailing zeros.
                    int[] scaledTerms = new int[degreeDiff + termCount];
                    // termIndex is declared outside both loops, so it must be reset to 0 after
                    // every use. Otherwise the next scaling would skip terms.
                    for (; termIndex < termCount; termIndex++) {
                        scaledTerms[termIndex] = divisorField.multiply(divisorTerms[termIndex], scale);
                    }
                    scaled = new DialogCancelListener(divisorField, scaledTerms);
                }
                remainder = remainder.addOrSubtract(scaled);
                termIndex = 0;
            }
            GaloisField quotientField = (GaloisField) quotient.primary;
            if (!quotientField.equals((GaloisField) t.primary)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            DialogCancelListener product;
            // This is the schoolbook product of quotient and t, with XOR as addition. Degrees 2
            // and 1 give 2 + 1 + 1 = 4 coefficients.
            if (!quotient.isZero() && !t.isZero()) {
                int[] quotientTerms = (int[]) quotient.secondary;
                int quotientLength = quotientTerms.length;
                int[] tTerms = (int[]) t.secondary;
                int tLength = tTerms.length;
                int[] productTerms = new int[quotientLength + tLength - 1];
                for (int i = 0; i < quotientLength; i++) {
                    int quotientTerm = quotientTerms[i];
                    for (int j = 0; j < tLength; j++) {
                        productTerms[i + j] ^= quotientField.multiply(quotientTerm, tTerms[j]);
                    }
                }
                product = new DialogCancelListener(quotientField, productTerms);
            } else {
                product = quotientField.zero;
            }
            // The new t is quotient·t plus tLast; subtraction and addition are the same in this
            // field.
            DialogCancelListener nextT = product.addOrSubtract(tLast);
            // Each round must strictly lower the degree, or the outer loop would never end.
            if (remainder.degree() >= divisor.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + remainder
                        + ", rLast: " + divisor);
            }
            // The old divisor becomes the next dividend, and the new remainder becomes the next
            // divisor.
            DialogCancelListener swap = remainder;
            remainder = divisor;
            divisor = swap;
            termIndex = 0;
            tLast = t;
            t = nextT;
        }
        int errorIndex = 0;
        // Scaling by the inverse of t(0) makes sigma(0) equal 1. sigma is the error locator taken
        // from t, and omega is the evaluator taken from the final divisor.
        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        DialogCancelListener[] sigmaOmega = new DialogCancelListener[2];
        int inverse = field.inverse(sigmaTildeAtZero);
        sigmaOmega[0] = t.multiply(inverse);
        sigmaOmega[1] = divisor.multiply(inverse);
        DialogCancelListener sigma = sigmaOmega[0];
        DialogCancelListener omega = sigmaOmega[1];
        int numErrors = sigma.degree();
        int[] errorLocations;
        // A degree-1 locator is 1 + X·x, so the single error location is its x coefficient and
        // needs no search.
        if (numErrors == 1) {
            errorLocations = new int[]{sigma.getCoefficient(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Every nonzero field element is tried; each root i gives the location inverse(i). The
            // search stops once numErrors roots are found.
            for (int i = 1; i < field.size && found < numErrors; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            // Fewer roots than the locator's degree means more errors than twoS/2, so no
            // correction is applied.
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        int locationCount = errorLocations.length;
        int[] errorMagnitudes = new int[locationCount];
        for (int i = 0; i < locationCount; i++) {
            int xiInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < locationCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], xiInverse);
                    // Flipping the low bit is term XOR 1, which is 1 - term in GF(2^m); for
                    // example, 6 becomes 7 and 7 becomes 6. The denominator is the product of (1 -
                    // Xj/Xi) over all j other than i.
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            int magnitude = errorMagnitudes[i] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator));
            // When generatorBase is nonzero, the magnitude gets an extra factor of Xi^-1; a base
            // of 0 skips it.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
            }
        }
        for (; errorIndex < errorLocations.length; errorIndex++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[errorIndex];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // A location alpha^k maps to index lastIndex - k, because received[0] is the highest
            // power. For example, length 10 and log 3 give index 6. A negative index lies outside
            // the word.
            int position = lastIndex - field.logTable[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // XOR applies the correction, since subtraction is XOR. The return value is the number
            // of symbols changed.
            received[position] ^= errorMagnitudes[errorIndex];
        }
        return errorLocations.length;
    }

    /**
     * Every branch first clears the handler's dialog reference and dismisses its message before
     * acting on the choice.
     */
    public void onConsentDismissed(boolean accepted, boolean dismissed) {
        int kind = this.kind;
        // Consent stays false unless the user accepted and isChinaLocale is false. All three
        // agreement flags are always written with this one value.
        boolean consent = false;
        MessageId messageId = MessageId.MSG_ID_ANALYTICS_AGREEMENT_VIEW;
        Object obj = this.target;
        switch (kind) {
            case 2: {
                DialogHandler dialogHandler2 = (DialogHandler) obj;
                dialogHandler2.payload = null;
                MessageBus.getDefaultInstance().dismissMessage(messageId);
                // Dismissing without a choice leaves the stored flags unchanged. After a choice,
                // the settings view is refreshed to show the new values.
                if (!dismissed) {
                    if (accepted) {
                        AppLaunchHelper.getInstance();
                        if (!AppLaunchHelper.isChinaLocale()) {
                            consent = true;
                        }
                    }
                    AppSettings settings = AppSettings.instance;
                    settings.setAnalyticsAgreeFirebase(consent);
                    settings.setAnalyticsAgreePesp(consent);
                    settings.setAnalyticsAgreeErrorLog(consent);
                    ((MIXAppSettingActivity) dialogHandler2.host).settingView.refresh();
                }
                return;
            }
            case 13: {
                TopDialogHandler2 dialogHandler = (TopDialogHandler2) obj;
                MIXTopActivity mIXTopActivity = dialogHandler.activity;
                dialogHandler.dialog = null;
                MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_EULA_VIEW);
                // Anything but an explicit accept finishes the activity, including a dismissal.
                // The EULA-shown flag is set only on accept, before the next screen.
                if (accepted && !dismissed) {
                    AppSettings.instance.setAppPreScreenEulaShown(true);
                    mIXTopActivity.setupTopScreen();
                } else {
                    mIXTopActivity.finish();
                }
                return;
            }
            default: {
                TopDialogHandler2 dialogHandler3 = (TopDialogHandler2) obj;
                dialogHandler3.dialog = null;
                MessageBus.getDefaultInstance().dismissMessage(messageId);
                AppSettings settings = AppSettings.instance;
                AppLaunchHelper.getInstance();
                if (!AppLaunchHelper.isChinaLocale()) {
                    // The licence-shown marker is set whatever the choice, except when
                    // isChinaLocale is true. The next screen is always shown.
                    settings.setAnalyticsLicenseShown(1);
                }
                if (accepted) {
                    AppLaunchHelper.getInstance();
                    if (!AppLaunchHelper.isChinaLocale()) {
                        consent = true;
                    }
                }
                settings.setAnalyticsAgreeFirebase(consent);
                settings.setAnalyticsAgreePesp(consent);
                settings.setAnalyticsAgreeErrorLog(consent);
                dialogHandler3.activity.setupTopScreen();
                return;
            }
        }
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
    public boolean onResult(DialogResult dialogResult) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 4:
                if (dialogResult == DialogResult.OK) {
                    DialogCancelListener pair = (DialogCancelListener) obj;
                    UploadDestinationSettingView setting = (UploadDestinationSettingView) pair.secondary;
                    FileEntry entry = (FileEntry) pair.primary;
                    String preset = entry.name;
                    int index = setting.indexOfServer(entry);
                    ArrayList serverItems = setting.serverItems;
                    // The row is removed from serverItems before the adapter is told at the same
                    // index, so their counts agree.
                    serverItems.remove(index);
                    AccountManager accountManager = AccountManager.getInstance();
                    accountManager.setSettingsList((List) accountManager.getSettingsList(false).stream()
                            .filter(new NameMatchPredicate(preset, 1)).collect(Collectors.toList()));
                    HashSet listenerRefs = (HashSet) accountManager.listeners;
                    listenerRefs.removeIf(new FilterPredicate(4));
                    for (WeakActivityRef ref : (HashSet<WeakActivityRef>) listenerRefs) {
                        SessionListener listener = (SessionListener) ref.reference.get();
                        // Listeners whose referent has been collected are skipped.
                        if (listener != null) {
                            ((SettingListView) listener).reload();
                        }
                    }
                    setting.serverAdapter.b.f(index, 1);
                    // Only the first preset with the same name has its bucket directory deleted.
                    for (Object item : new PresetStore().listPresets()) {
                        PresetEntry next = (PresetEntry) item;
                        if (next.settings.presetName.equals(preset)) {
                            String bucket = next.bucket;
                            PresetStore.deleteRecursively(new File(bucket));
                            break;
                        }
                    }
                    // Removing the last setting turns off auto upload. Nothing is written if the
                    // editor is null.
                    if (AccountManager.getInstance().getSettingsList(false).isEmpty()) {
                        AppSettings settings = AppSettings.instance;
                        SharedPreferences.Editor editor = settings.editor;
                        if (editor != null) {
                            editor.putBoolean("AUTO_UPLOAD_ENABLE", false);
                            settings.editor.commit();
                        }
                    }
                    if (serverItems.size() > 1) {
                        // If any remaining entry is still checked, the method returns at once.
                        // Otherwise the item at position 1, if it is a FileEntry, becomes the
                        // enabled one.
                        for (Object obj2 : serverItems) {
                            if ((obj2 instanceof FileEntry) && ((FileEntry) obj2).checked) {
                                return false;
                            }
                        }
                        Object obj3 = serverItems.get(1);
                        if (obj3 instanceof FileEntry) {
                            FileEntry fileEntry = (FileEntry) obj3;
                            fileEntry.checked = true;
                            AccountManager.getInstance().enableSetting(fileEntry.name);
                            setting.serverAdapter.f(1);
                        }
                    }
                }
                break;
            case 12:
                ((MIXTopActivity) ((TopConnectionListener) obj).host.host).setupTopScreen();
                break;
            case 15:
                ((TopActivityListener) obj).openLocalImage();
                break;
            default:
                if (dialogResult == DialogResult.OK) {
                    // The UI part runs on the UI thread only when an activity is attached. The
                    // background task always starts.
                    TransferHistorySettingView setting2 = (TransferHistorySettingView) obj;
                    Activity activity = setting2.activity;
                    if (activity != null) {
                        activity.runOnUiThread(new DialogRunnable(setting2, 0));
                    }
                    new Thread(new CallbackTask(2, this)).start();
                }
                break;
        }
        // Every kind returns false.
        return false;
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
    public void onShown() {
        int kind = this.kind;
    }

    @Override
    public void onClosed() {
        ((DialogHandler) this.target).payload = null;
        MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_APP_OVERVIEW_VIEW);
    }

    @Override
    public int getMaxImages() {
        return ((com.google.android.gms.internal.measurement.e4_2) this.target).m();
    }

    @Override
    public void run() {
        if (this.kind == 24) {
            // A voice memo of the MelvaDorView in target was written: its time shows the saved file.
            melvador.MelvaDorView view = (melvador.MelvaDorView) this.target;
            if (view.currentMemo != null) {
                view.elapsedSeconds = Math.max(0, Math.min(600, melvador.MelvaDorManager.getDurationSeconds(view.currentMemo)));
            }
            view.activity.runOnUiThread(new melvador.MemoUiTask(view, 0));
            return;
        }
        ((CountDownLatch) this.target).countDown();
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
    public void onLinkFailed() {
        MIXAppSettingActivity mIXAppSettingActivity = (MIXAppSettingActivity) ((DialogHandler) this.target).host;
        String string = mIXAppSettingActivity.getResources().getString(R.string.str_browser_setting_error_message);
        mIXAppSettingActivity.runOnUiThread(new TaskRunnable(mIXAppSettingActivity, string, 12, false));
    }

    @Override
    public int getPriority() {
        return ((com.google.android.gms.internal.measurement.e4_2) this.target).v();
    }

    @Override
    public void onIntentReceived(Intent intent) {
        UploadDestinationSettingView setting = (UploadDestinationSettingView) this.target;
        if (!(intent == null || setting.ftpSettingView == null)) {
            File file = MediaScanner.instance.saveIntentToFile(intent);
            if (file != null) {
                // Mode 2 stores the file as the root certificate; any other mode stores it as the
                // private key.
                if (setting.mode == 2) {
                    setting.ftpSettingView.setRootCertificateFile(file);
                } else {
                    setting.ftpSettingView.setPrivateKeyFile(file);
                }
            }
        }
        // The media callback is cleared even for a null intent or a failed save, so each
        // registration handles one result.
        MediaScanner.instance.callback = null;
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

    @Override
    public void onTextResult(String str) {
        ShareSettingView.updateCalculatedString((ShareSettingView) this.target, str);
    }

    public AgreementCallback() {
        kind = 16;
        // The latch starts at count 1, so the first run() releases all waiters. Later calls have
        // no further effect.
        target = new CountDownLatch(1);
    }

    public AgreementCallback(OpenHelper openHelper) {
        kind = 7;
        // A null helper is rejected here, so open can rely on target being set.
        ParamChecks.checkParameter(openHelper, "openHelper");
        this.target = openHelper;
    }

    public AgreementCallback(InitializerEntry[] initializers) {
        kind = 27;
        ParamChecks.checkParameter(initializers, "initializers");
        this.target = initializers;
    }

    public AgreementCallback(TextView view) {
        kind = 11;
        target = new TextViewWrapper(view);
    }

    public AgreementCallback(EditText text) {
        kind = 10;
        target = new AccountManager(text);
    }
}
