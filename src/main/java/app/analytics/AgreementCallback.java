/*
 * Routes many unrelated callbacks through one object: the integer kind chosen at construction
 * picks the branch that onConsentDismissed, onResult(DialogResult) and run take, and each branch
 * casts target to the type it expects. A kind paired with the wrong target fails with
 * ClassCastException. Consent handlers write analytics agreement flags to AppSettings and move the
 * top or settings screen on. Dialog results delete upload destinations, reopen the top screen or
 * start transfer-history work. correctErrors is a standalone Reed-Solomon decoder over the
 * GaloisField in target that patches the received words in place.
 */
package app.analytics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;


import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import app.callback.FileEntry;
import app.callback.FilterPredicate;
import app.callback.SessionListener;
import app.callback.UploadDestinationSettingView;
import app.callback.WeakActivityRef;
import app.camera.AppSettings;
import app.camera.DialogResult;
import app.camera.DialogCallback;
import app.database.AccountManager;
import app.database.DialogCancelListener;
import app.dialog.DialogHandler;
import app.metadata.preset.PresetNameFilter;
import app.ftp.PresetEntry;
import app.ftp.PresetStore;
import app.media.IntentHandler;
import app.media.MediaScanner;
import app.message.MessageId;
import app.message.PlanDialogListener;
import app.meltefen.mix.MessageBus;
import app.reedsolomon.GaloisField;
import app.scene.AppLaunchHelper;
import app.gallery.CameraStatusNotifier;
import app.gallery.ResultCallback;
import app.share.ShareSettingView;
import app.task.TaskRunnable;
import app.tasks.CallbackTask;
import app.tasks.DialogRunnable;
import app.tasks.TransferHistorySettingView;
import app.top.listener.TopActivityListener;
import app.top.listener.TopConnectionListener;
import app.top.listener.AgreementMessage;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Shared callback whose behaviour is selected by {@code kind} and which works on {@code target}.
 */
public final class AgreementCallback implements PlanDialogListener, DialogCallback, IntentHandler, ResultCallback, Runnable {
    /**
     * Selects the branch in onConsentDismissed, onResult(DialogResult) and run; the other
     * callbacks ignore it. Kinds 2, 4, 12, 13, 15, 16 and 24 appear, and any other value falls
     * into a switch default.
     */
    public final int kind;
    /**
     * Each branch casts this to its own type: a GaloisField for correctErrors, a DialogHandler or
     * AgreementMessage for dialogs, a CountDownLatch for run, and so on. Nothing checks the type
     * before the cast.
     */
    public final Object target;

    /**
     * Both values are stored as given. The pair must match, because a mismatch only surfaces when
     * a callback casts target.
     */
    public AgreementCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void emptyHookE() {
    }

    private final void emptyHookF() {
    }

    private final void emptyHookG() {
    }

    private final void emptyHookH() {
    }

    /**
     * Reed-Solomon decoding: corrects {@code received} in place and returns the number of errors found.
     */
    public int correctErrors(int[] received, int twoS) throws ReedSolomonException {
        // Evaluation uses a copy with leading zeros stripped, but corrections go into received,
        // with positions counted back from its own last index. Coefficients run from the highest
        // degree at index 0 down to the constant term last.
        int[] coefficients = received;
        GaloisField field = (GaloisField) this.target;
        // An empty word has no polynomial form, so it is rejected before any decoding.
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        int termIndex = 0;
        // Strips leading zeros so the first entry is the leading coefficient; e.g. {0,0,5,3}
        // becomes {5,3}, and an all-zero word becomes the zero polynomial {0}.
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
            // Syndrome i evaluates the word at alpha^(generatorBase+i) taken from expTable, one
            // syndrome per check symbol, so twoS is the number of check symbols.
            int exponent = field.generatorBase + i;
            int point = field.expTable[exponent];
            int eval;
            // At 0 only the constant term survives; at 1 every power is 1, so the value is the XOR
            // of all coefficients; otherwise Horner's rule multiplies by point and XORs in each
            // next coefficient.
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
            // Stored in reverse so syndrome 0 becomes the constant term, matching the
            // highest-degree-first layout.
            syndromeCoefficients[(twoS - 1) - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }
        // All-zero syndromes mean the word is already a codeword, so nothing is changed and 0 is
        // returned.
        if (noError) {
            return 0;
        }
        // DialogCancelListener acts as a polynomial here: primary holds the GaloisField and
        // secondary the int[] coefficients, which the casts below rely on.
        DialogCancelListener remainder = new DialogCancelListener(field, syndromeCoefficients);
        DialogCancelListener zero = field.zero;
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // Builds x^twoS as a 1 followed by twoS zeros.
        int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;
        DialogCancelListener divisor = new DialogCancelListener(field, monomialCoefficients);
        // Puts the higher-degree polynomial in remainder, so the first round divides x^twoS by the
        // syndrome polynomial.
        if (divisor.getDegree() >= remainder.getDegree()) {
            DialogCancelListener swap = divisor;
            divisor = remainder;
            remainder = swap;
        }
        // t starts at one and tLast at zero. Each round sets t to quotient*t + tLast, which ends
        // as the error locator up to a constant factor.
        DialogCancelListener t = field.one;
        DialogCancelListener tLast = zero;
        // Extended Euclidean algorithm
        while (divisor.getDegree() * 2 >= twoS) {
            // A zero divisor means no locator of allowed degree exists, and the word is reported
            // uncorrectable.
            if (divisor.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            // The inverse of the divisor's leading coefficient is reused for every quotient term
            // in this round.
            int dltInverse = field.inverse(divisor.getCoefficient(divisor.getDegree()));
            DialogCancelListener quotient = zero;
            // Long division cancels the remainder's leading term on each pass. E.g. with remainder
            // degree 5 and divisor degree 3, degreeDiff is 2, scale*x^2 joins the quotient, and
            // scale*x^2*divisor is XORed into remainder.
            while (remainder.getDegree() >= divisor.getDegree() && !remainder.isZero()) {
                int degreeDiff = remainder.getDegree() - divisor.getDegree();
                int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), dltInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                DialogCancelListener monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    // A monomial of degree degreeDiff: scale followed by degreeDiff zeros.
                    int[] monomialTerms = new int[degreeDiff + 1];
                    monomialTerms[0] = scale;
                    monomial = new DialogCancelListener(field, monomialTerms);
                }
                quotient = quotient.addGenericPoly(monomial);
                // Multiplies the divisor by scale*x^degreeDiff directly on its term array.
                int[] divisorTerms = (int[]) divisor.secondary;
                GaloisField divisorField = (GaloisField) divisor.primary;
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                DialogCancelListener scaled;
                if (scale == 0) {
                    scaled = divisorField.zero;
                } else {
                    // Scaled terms fill the first termCount slots, and the degreeDiff trailing
                    // zeros supply the shift. termIndex is shared across the method, so it is
                    // reset to 0 after each use.
                    int termCount = divisorTerms.length;
                    int[] scaledTerms = new int[degreeDiff + termCount];
                    for (; termIndex < termCount; termIndex++) {
                        scaledTerms[termIndex] = divisorField.multiply(divisorTerms[termIndex], scale);
                    }
                    scaled = new DialogCancelListener(divisorField, scaledTerms);
                }
                remainder = remainder.addGenericPoly(scaled);
                termIndex = 0;
            }
            GaloisField quotientField = (GaloisField) quotient.primary;
            // Both polynomials must belong to the same field before their product is formed.
            if (!quotientField.equals((GaloisField) t.primary)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            DialogCancelListener product;
            // Schoolbook product where coefficient i+j accumulates by XOR, since addition in
            // GF(2^n) is XOR; a zero factor gives the field's zero polynomial.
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
            // Because addition and subtraction coincide in this field, quotient*t + tLast is the
            // next coefficient in the sequence.
            DialogCancelListener nextT = product.addGenericPoly(tLast);
            // Division must leave a remainder of lower degree than the divisor; otherwise the loop
            // could not make progress.
            if (remainder.getDegree() >= divisor.getDegree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + remainder
                        + ", rLast: " + divisor);
            }
            // Rotates for the next round: the old divisor becomes the dividend and the new
            // remainder the divisor, while t shifts to tLast.
            DialogCancelListener swap = remainder;
            remainder = divisor;
            divisor = swap;
            termIndex = 0;
            tLast = t;
            t = nextT;
        }
        int errorIndex = 0;
        // The locator is normalized so its constant term is 1; a zero constant term cannot be
        // normalized, so decoding fails.
        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        DialogCancelListener[] sigmaOmega = new DialogCancelListener[2];
        int inverse = field.inverse(sigmaTildeAtZero);
        // Scaling t and the final remainder by the same inverse gives sigma, the error locator,
        // and omega, the error evaluator, with sigma(0) = 1.
        sigmaOmega[0] = t.scaleGeneric(inverse);
        sigmaOmega[1] = divisor.scaleGeneric(inverse);
        DialogCancelListener sigma = sigmaOmega[0];
        DialogCancelListener omega = sigmaOmega[1];
        int numErrors = sigma.getDegree();
        int[] errorLocations;
        // With one error, sigma = 1 + c*x has its root at 1/c, so the location is c itself and no
        // search is needed.
        if (numErrors == 1) {
            errorLocations = new int[]{sigma.getCoefficient(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Tries every nonzero field element; each root i gives location inverse(i), and the
            // search stops once numErrors roots are found.
            for (int i = 1; i < field.size && found < numErrors; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            // Fewer roots than sigma's degree means there are more errors than the code can
            // correct.
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        int locationCount = errorLocations.length;
        int[] errorMagnitudes = new int[locationCount];
        // Forney's formula: the magnitude is omega(Xi^-1) divided by the product over the other
        // locations of (1 + Xj*Xi^-1).
        for (int i = 0; i < locationCount; i++) {
            int xiInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < locationCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], xiInverse);
                    // Flipping the lowest bit equals term XOR 1, i.e. 1 + term in this field.
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            int magnitude = errorMagnitudes[i] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator));
            // With a nonzero generator base, the magnitude is multiplied by Xi^-1 once more.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
            }
        }
        // Location alpha^k maps to position lastIndex - k, since index 0 holds the highest degree;
        // e.g. length 10 and log 3 give position 6.
        for (; errorIndex < errorLocations.length; errorIndex++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[errorIndex];
            // Zero has no logarithm, so it cannot be a location.
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            int position = lastIndex - field.logTable[location];
            // A logarithm above lastIndex points before the start of the word, so the locator does
            // not fit the word's length.
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            received[position] ^= errorMagnitudes[errorIndex];
        }
        return errorLocations.length;
    }

    /**
     * accepted is the user's choice, and dismissed marks a close without a choice. Kind 2 is the
     * settings-screen agreement, kind 13 the top-screen EULA, and any other kind the top-screen
     * analytics agreement.
     */
    public void onConsentDismissed(boolean accepted, boolean dismissed) {
        int kind = this.kind;
        // Consent stays false unless accepted is true and AppLaunchHelper.isChinaLocale() returns
        // false, so a decline or that locale stores false in all three flags.
        boolean consent = false;
        MessageId messageId = MessageId.MSG_ID_ANALYTICS_AGREEMENT_VIEW;
        Object obj = this.target;
        switch (kind) {
            case 2: {
                DialogHandler dialogHandler2 = (DialogHandler) obj;
                // The dialog reference is cleared and its message dismissed in every outcome.
                dialogHandler2.payload = null;
                MessageBus.getDefaultInstance().dismissMessage(messageId);
                // A dismissal leaves the flags untouched; only a real answer writes them and
                // refreshes the settings list to show the new values.
                if (!dismissed) {
                    if (accepted) {
                        AppLaunchHelper.getInstance();
                        if (!AppLaunchHelper.isChinaLocale()) {
                            consent = true;
                        }
                    }
                    AppSettings settings = AppSettings.INSTANCE;
                    settings.setAnalyticsAgreeFirebase(consent);
                    settings.setAnalyticsAgreePesp(consent);
                    settings.setAnalyticsAgreeErrorLog(consent);
                    ((MIXAppSettingActivity) dialogHandler2.host).settingView.refreshAdapter();
                }
                return;
            }
            case 13: {
                AgreementMessage dialogHandler = (AgreementMessage) obj;
                MIXTopActivity mIXTopActivity = dialogHandler.activity;
                dialogHandler.dialog = null;
                MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_EULA_VIEW);
                // Only an explicit acceptance records the EULA as shown and builds the top screen;
                // declining or dismissing finishes the activity.
                if (accepted && !dismissed) {
                    AppSettings.INSTANCE.setAppPreScreenEulaShown(true);
                    mIXTopActivity.setupTopScreen();
                } else {
                    mIXTopActivity.finish();
                }
                return;
            }
            default: {
                AgreementMessage dialogHandler3 = (AgreementMessage) obj;
                dialogHandler3.dialog = null;
                MessageBus.getDefaultInstance().dismissMessage(messageId);
                AppSettings settings = AppSettings.INSTANCE;
                AppLaunchHelper.getInstance();
                // Records notice version 1 whether or not the user accepted, except in that
                // locale.
                if (!AppLaunchHelper.isChinaLocale()) {
                    settings.setAnalyticsLicenseShownVer(1);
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
                // Unlike kind 2, the flags are written even on a dismissal, as false, and then the
                // top screen is set up.
                dialogHandler3.activity.setupTopScreen();
                return;
            }
        }
    }

    @Override
    public boolean onResult(DialogResult dialogResult) {
        // Always returns false. Kinds 12 and 15 act whatever the result, while kind 4 and the
        // default act only on OK.
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 4:
                if (dialogResult == DialogResult.OK) {
                    // Kind 4 confirms deleting an upload destination: the pair's primary is the
                    // FileEntry and its secondary the settings view.
                    DialogCancelListener pair = (DialogCancelListener) obj;
                    UploadDestinationSettingView setting = (UploadDestinationSettingView) pair.secondary;
                    FileEntry entry = (FileEntry) pair.primary;
                    String preset = entry.name;
                    // The index is taken before removal and reused for the adapter notice, keeping
                    // list and adapter aligned.
                    int index = setting.indexOfServer(entry);
                    ArrayList serverItems = setting.serverItems;
                    serverItems.remove(index);
                    AccountManager accountManager = AccountManager.getInstance();
                    // Saves the settings list after passing it through PresetNameFilter with the
                    // entry's name.
                    accountManager.saveSettings((List) accountManager.getSettingsList(false).stream()
                            .filter(new PresetNameFilter(preset, 1)).collect(Collectors.toList()));
                    // Prunes the reference set with FilterPredicate(4), then asks every still-live
                    // listener to post its import status; cleared refs are skipped.
                    HashSet listenerRefs = (HashSet) accountManager.secondary;
                    listenerRefs.removeIf(new FilterPredicate(4));
                    for (WeakActivityRef ref : (HashSet<WeakActivityRef>) listenerRefs) {
                        SessionListener listener = (SessionListener) ref.ref.get();
                        if (listener != null) {
                            ((CameraStatusNotifier) listener).postImportStatus();
                        }
                    }
                    setting.serverAdapter.notifyItemRangeRemoved(index, 1);
                    // Deletes the folder of the first preset whose subFolderName matches the
                    // deleted name, and only that one.
                    for (Object item : new PresetStore().loadPresets()) {
                        PresetEntry next = (PresetEntry) item;
                        if (next.preset.subFolderName.equals(preset)) {
                            String bucket = next.path;
                            PresetStore.deleteRecursively(new File(bucket));
                            break;
                        }
                    }
                    // With no settings left, auto upload is switched off; nothing is written when
                    // the editor is null.
                    if (AccountManager.getInstance().getSettingsList(false).isEmpty()) {
                        AppSettings settings = AppSettings.INSTANCE;
                        SharedPreferences.Editor editor = settings.editor;
                        if (editor != null) {
                            editor.putBoolean("AUTO_UPLOAD_ENABLE", false);
                            settings.editor.commit();
                        }
                    }
                    // If more than one item remains and none is checked, the item at position 1 is
                    // checked and enabled. If one is already checked, the method returns at once.
                    if (serverItems.size() > 1) {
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
                            setting.serverAdapter.notifyItemChanged(1);
                        }
                    }
                }
                break;
            // Kind 12 sets up the top screen through the listener's host chain.
            case 12:
                ((MIXTopActivity) ((TopConnectionListener) obj).host.host).setupTopScreen();
                break;
            // Kind 15 opens a local image.
            case 15:
                ((TopActivityListener) obj).openLocalImage();
                break;
            default:
                // On OK, DialogRunnable runs on the UI thread if the view still has an activity,
                // then CallbackTask starts on a new thread with this callback.
                if (dialogResult == DialogResult.OK) {
                    TransferHistorySettingView setting2 = (TransferHistorySettingView) obj;
                    Activity activity = setting2.activity;
                    if (activity != null) {
                        activity.runOnUiThread(new DialogRunnable(setting2, 0));
                    }
                    new Thread(new CallbackTask(2, this)).start();
                }
                break;
        }
        return false;
    }

    @Override
    public void onShown() {
        int kind = this.kind;
    }

    /**
     * target must be a DialogHandler whatever the kind; closing clears its payload and dismisses
     * the app overview message.
     */
    @Override
    public void onClosed() {
        ((DialogHandler) this.target).payload = null;
        MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_APP_OVERVIEW_VIEW);
    }

    /**
     * Kind 24 files the voice memo of the view in target. Any other kind treats target as a
     * CountDownLatch and releases one count.
     */
    @Override
    public void run() {
        if (this.kind == 24) {
            // A voice memo of the MelvaDorView in target was written: a memo recorded on the phone
            // joins its image (moved to the imported files as a WAV file of the image's group, the
            // image's linked item), and its time shows the saved file.
            melvador.MelvaDorView view = (melvador.MelvaDorView) this.target;
            app.camera.ImageItem image = view.imageItem;
            // Filing runs only for an existing memo whose image has no paired item yet; once
            // pairing succeeds, this step is skipped.
            if (view.currentMemo != null && image.pairedItem == null) {
                app.database.AppDatabaseHolder.initialize();
                // An image without a group gets a new id, and RecordUpdateTask is queued on the
                // data source to store it.
                if (image.folderId == null) {
                    image.folderId = app.database.AppDatabaseHolder.newId();
                    app.database.AppDatabaseHolder.dataSource.execute(new app.database.RecordUpdateTask(
                            app.database.AppDatabaseHolder.INSTANCE, image.fileId, image.folderId, new ArrayList(), 1));
                }
                String id = app.database.AppDatabaseHolder.newId();
                // Each memo gets its own folder, filesDir/Imported/<new id>/, and keeps the file
                // name held in ownersImage.
                File memo = new File(new File(new File(view.getContext().getFilesDir(), "Imported"), id), view.currentMemo.ownersImage);
                // The record is made only if mkdirs creates the folder and the rename succeeds;
                // otherwise the memo stays where it was and nothing is paired.
                if (memo.getParentFile().mkdirs() && new File(view.currentMemo.filePath).renameTo(memo)) {
                    long now = System.currentTimeMillis();
                    // One timestamp fills both time fields and the file length fills both size
                    // fields, with the image's folderId as the group.
                    app.model.FileRecord record = new app.model.FileRecord(id, memo.getName(), now, memo.length(), image.folderId,
                            memo.length(), now, null, 7);
                    record.isRecordedBySmartphone = 1;
                    image.setPairedItem(new app.camera.ImageItem(record), false);
                    app.database.AppDatabaseHolder.INSTANCE.insertRecord(record, 2, null, null);
                    // The memo is rebuilt from the image now that it is paired, so currentMemo
                    // refers to the filed copy.
                    view.currentMemo = melvador.MelvaDorManager.createMemo(image, true);
                }
            }
            if (view.currentMemo != null) {
                // Clamps the shown duration to 0..600 seconds; e.g. 725 shows 600 and -1 shows 0.
                view.elapsedSeconds = Math.max(0, Math.min(600, melvador.MelvaDorManager.getDurationSeconds(view.currentMemo)));
            }
            // The UI refresh is posted whether or not anything was filed.
            view.activity.runOnUiThread(new melvador.MemoUiTask(view, 0));
            return;
        }
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * target's host must be the settings activity; the error text is read from resources and shown
     * on the UI thread by TaskRunnable.
     */
    @Override
    public void onLinkFailed() {
        MIXAppSettingActivity mIXAppSettingActivity = (MIXAppSettingActivity) ((DialogHandler) this.target).host;
        String string = mIXAppSettingActivity.getResources().getString(R.string.str_browser_setting_error_message);
        mIXAppSettingActivity.runOnUiThread(new TaskRunnable(mIXAppSettingActivity, string, 12, false));
    }

    /**
     * Copies the picked file to the FTP view as its root certificate in mode 2, or as its private
     * key otherwise; nothing is set for a null intent or view, or a failed copy.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        UploadDestinationSettingView setting = (UploadDestinationSettingView) this.target;
        if (!(intent == null || setting.ftpSettingView == null)) {
            File file = MediaScanner.instance.copyPickedFile(intent);
            if (file != null) {
                if (setting.mode == 2) {
                    setting.ftpSettingView.setRootCertificateFile(file);
                } else {
                    setting.ftpSettingView.setPrivateKeyFile(file);
                }
            }
        }
        // Cleared in every case, so the media scanner no longer points at this handler.
        MediaScanner.instance.callback = null;
    }

    /**
     * Forwards the string to the share settings view held in target.
     */
    @Override
    public void onResult(String str) {
        ShareSettingView.updateCalculatedString((ShareSettingView) this.target, str);
    }

    /**
     * Sets up a one-shot latch: kind 16 takes the latch branch of run, whose single countDown
     * releases every thread awaiting target.
     */
    public AgreementCallback() {
        kind = 16;
        target = new CountDownLatch(1);
    }

}
