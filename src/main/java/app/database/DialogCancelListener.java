/*
 * Bundles several unrelated roles in one class; the kind value fixed by the constructor decides
 * which role an instance plays and how the primary and secondary slots are read. The roles are:
 * starting, cancelling and finishing camera imports through CameraDownloadManager; polynomial
 * arithmetic over two Galois field types, with coefficients stored highest degree first; a
 * growable int array of positions, where -1 means empty, that also shifts attached SpanItem
 * positions; a table of TagDefinition rows indexed relative to a BoundingBox; and callbacks for
 * settings dialogs and camera session futures. Most methods cast primary and secondary to the
 * types their role expects, so calling one on an instance built for another role ends in a
 * ClassCastException.
 */
package app.database;

import app.camera.ActionEvent;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.camera.SelectionCallback;
import app.camera.preview.EncodedFrame;
import app.camera.preview.EncoderSession;
import app.camera.preview.ResultRunnable;
import app.camera.preview.VideoEncoder;
import app.camera2.CameraController;
import app.camera2.ImportVideoCardSlot;
import app.analytics.AgreementCallback;
import androidx.core.view.SoftwareKeyboardControllerCompat;
import app.audio.AudioEncoder;
import app.barcode.BoundingBox;
import app.callback.FileEntry;
import app.callback.UploadDestinationSettingView;
import app.callback.UsbConnectionSettingView;
import app.cameraimpl.ErrorListener;
import app.cameraimpl.SessionConfiguration;
import androidx.camera.core.impl.DeferrableSurface;
import app.concurrent.ResultListener;
import app.error.StateError;
import app.executor.MainExecutor;
import app.executor.TaskHandle;
import app.executors.ExecutorProvider;
import app.failure.TransferFailureHandler;
import app.gallery.ImageViewCallback;
import app.importer.CameraDownloadManager;
import app.importer.DownloadQueue;
import app.importer.DownloadResultHandler;
import app.importer.ImportCanceller;
import app.importer.ImportItem;
import app.importer.ItemCallback;
import app.layout.SpanItem;
import app.media.TagDefinition;
import app.meltefen.mix.MessageBus;
import app.galvivik.DownloadTask;
import app.reedsolomon.GaloisField;
import app.scene.SceneUtils;
import app.status.StatusReporter;
import app.tasks.CallbackTask;
import download.DownloadHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.animation.Animation;

import androidx.activity.o_2;
import androidx.camera.core.ProcessingException;
import androidx.camera.lifecycle.e_2;
import androidx.constraintlayout.widget.ConstraintSet;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.FileFormat;
import com.google.android.gms.internal.measurement.c5_2;
import com.google.android.gms.internal.measurement.e4_2;



import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

import org.xmlpull.v1.XmlPullParserException;

public class DialogCancelListener implements ExtendedDialogCallback, SelectionCallback, ResultListener, DialogCallback, popup.MessageDismissListener {
    public static DialogCancelListener instance;
    /**
     * First role slot. It holds, for example, the GaloisField for polynomial kinds 8 and 20, the
     * int position array, the BoundingBox for kind 19, the ImportCanceller or ImportItem for
     * import work, or the entry list for kind 11.
     */
    public Object primary;
    /**
     * Second role slot. It holds, for example, the coefficient int[] for polynomials, the SpanItem
     * list for the position array, the TagDefinition[] rows for kind 19, the CameraDownloadManager
     * or CameraController, or the activity or view a callback reports to.
     */
    public Object secondary;
    // Selects which role this instance plays; the switch statements dispatch on it.
    public final int kind;

    /**
     * Leaves both slots null, so any method that casts and dereferences them needs them filled by
     * the caller first.
     */
    public DialogCancelListener(int kind) {
        this.kind = kind;
    }

    private final void reset() {
    }

    /**
     * Tells whether file is the item the download manager is working on now. Converted items are
     * compared with currentQueue's current item and others with pendingQueue's, matching by camera
     * object id. The result is false when the chosen queue is null or has no current item.
     */
    public static boolean matchesCurrent(DialogCancelListener listener, ImportItem file) {
        ImportItem active = null;
        if (file.convertEnabled) {
            DownloadQueue q = CameraDownloadManager.getInstance().currentQueue;
            if (q != null) active = q.currentItem;
        } else {
            DownloadQueue q = CameraDownloadManager.getInstance().pendingQueue;
            if (q != null) active = q.currentItem;
        }
        return active != null && file.file.getCurrentObjectId() == active.file.getCurrentObjectId();
    }

    public static void cancelItem(DialogCancelListener listener, ImportItem file, ItemCallback callback) {
        // The item is moved to stage 8 and its attempt count reset to 0, so a later retry of this
        // item counts attempts afresh.
        file.setStage(8);
        file.attempts = 0;
        // primary holds the in-flight ImportCanceller, if any. It is set to null after cancelAll
        // so a repeated cancel does not cancel the same handle twice.
        ImportCanceller handle = (ImportCanceller) listener.primary;
        if (handle != null) {
            handle.cancelAll();
            listener.primary = null;
        }
        // The callback runs whether or not a handle was in flight, so the caller hears back in
        // both cases.
        callback.onComplete(file);
    }

    public static void dispatchCameraOp(DialogCancelListener listener, ImportItem file, final boolean isFullThumb, ItemCallback callback) {
        EosItem eosFile = file.file;
        // usePreviewOnly is true only when conversion is off and the item kind is not 2; converted
        // items never set it. For example, convertEnabled=false with itemKind=3 gives true, while
        // itemKind=2 gives false.
        boolean usePreviewOnly = !file.convertEnabled ? eosFile.itemKind != 2 : false;
        // The fourth argument is true exactly when conversion is off. The outcome goes to a
        // DownloadResultHandler tagged 2, which carries this listener, the item and the callback.
        EOSCore.sharedInstance.connectedCamera.downloadPreview(eosFile, isFullThumb, usePreviewOnly, !file.convertEnabled, new DownloadResultHandler(listener, file, callback, usePreviewOnly, eosFile, 2));
    }

    public static void dispatchTransfer(DialogCancelListener listener, ImportItem file, ItemCallback callback) {
        EosItem eosFile = file.file;
        String imagePath = file.title;
        boolean usePreviewOnly = !file.convertEnabled;
        String cameraImageFileName = eosFile.fileName;

        // The full image is downloaded to the item's title path, and the same !convertEnabled flag
        // is passed for both boolean arguments. Success is handled by DownloadHolder and failure
        // by a TransferFailureHandler tagged 3.
        EOSCore.sharedInstance.connectedCamera.downloadImage(eosFile, imagePath, usePreviewOnly, usePreviewOnly, new DownloadHolder(listener, file, callback, eosFile, imagePath, usePreviewOnly), new TransferFailureHandler(listener, file, callback, 3));
    }

    /**
     * When flag is true the item is counted as done. When false it is first failed with event 71
     * and then counted as cancelled. finishItem runs in both cases.
     */
    public void setLocked(boolean flag) {
        // In this role primary is the ImportItem and secondary the CameraDownloadManager that owns
        // it.
        ImportItem importItem = (ImportItem) this.primary;
        CameraDownloadManager cameraDownloadManager = (CameraDownloadManager) this.secondary;
        if (flag) {
            cameraDownloadManager.runningCounter.recordDone();
        } else {
            importItem.fail(ActionEvent.fromCode(71));
            cameraDownloadManager.runningCounter.recordCancel();
        }
        synchronized (cameraDownloadManager.runningCounter) {
        }
        synchronized (cameraDownloadManager.runningCounter) {
        }
        synchronized (cameraDownloadManager.runningCounter) {
        }
        synchronized (cameraDownloadManager.runningCounter) {
        }
        cameraDownloadManager.finishItem(importItem);
    }

    /**
     * Checks an import and hands it to a DownloadTask. Each failure path fails the item with an
     * ActionEvent code and reports through itemCallback.onComplete. A null item, or a camera that
     * is missing or has no open session, returns without calling the callback, so the caller gets
     * no completion in that case.
     */
    public void startDownload(ImportItem importItem, ItemCallback itemCallback) {
        if (importItem != null) {
            EosItem eosItem = importItem.file;
            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
            if (camera == null || !camera.sessionOpen) {
                return;
            }
            // For converted items the file size must pass the storage check first. A result other
            // than SUCCESS fails the item with code 70 and leaves the camera's import flag
            // untouched.
            if (importItem.convertEnabled && c5_2.storageEvent(eosItem.fileSize.longValue()) != ActionEvent.SUCCESS) {
                importItem.fail(ActionEvent.fromCode(70));
                itemCallback.onComplete(importItem);
                return;
            }
            // A second storage check uses the camera's property-default size for the item. On
            // failure it also clears the camera's import-active flag; on success the flag is set
            // before going on.
            if (c5_2.storageEvent(camera.getPropertyDefault(eosItem)) != ActionEvent.SUCCESS) {
                importItem.fail(ActionEvent.fromCode(70));
                itemCallback.onComplete(importItem);
                camera.setImportActive(Boolean.FALSE);
            } else {
                camera.setImportActive(Boolean.TRUE);
                // CR2 files are refused with code 8 when the connection mode is 4 and the camera
                // model is not supported.
                if (eosItem.format == FileFormat.EOS_FORMAT_CR2 && camera.getConnectionMode() == 4 && !camera.isSupportedModel()) {
                    importItem.fail(ActionEvent.fromCode(8));
                    itemCallback.onComplete(importItem);
                } else {
                    // For item kind 3, a thumbnail download starts asynchronously unless
                    // resolutionLevel is already 4. The level is read under the item's lock, and
                    // the DownloadTask below starts without waiting for the thumbnail.
                    if (eosItem.itemKind == 3) {
                        int downloadState;
                        synchronized (eosItem) {
                            downloadState = eosItem.resolutionLevel;
                        }
                        if (downloadState != 4) {
                            camera.downloadThumbAsync(eosItem, true, null);
                        }
                    }
                    // Reached only when every check has passed; the task gets this listener and
                    // the callback.
                    new DownloadTask(this, itemCallback).execute(importItem);
                }
            }
        }
    }

    /**
     * The import executor holder (kind 13, the executor in secondary): runs startDownload for the
     * item on that executor.
     */
    public void submit(ImportItem importItem, ItemCallback itemCallback) {
        ((java.util.concurrent.ExecutorService) this.secondary).submit(() -> startDownload(importItem, itemCallback));
    }

    /**
     * Subtracts another modulus-field polynomial by negating each of its coefficients modulo 929
     * and then adding. For coefficient 5, (929-5)%929 = 924; a 0 stays 0 because (929-0)%929 = 0.
     * Both polynomials must share one field or an IllegalArgumentException is thrown, and
     * subtracting zero returns this unchanged.
     */
    public DialogCancelListener subtract(DialogCancelListener dialogCancelListener) {
        if (!((galois.GaloisField) this.primary).equals((galois.GaloisField) dialogCancelListener.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (dialogCancelListener.isZero()) {
            return this;
        }
        galois.GaloisField modulusField = (galois.GaloisField) dialogCancelListener.primary;
        int[] iArr = (int[]) dialogCancelListener.secondary;
        int length = iArr.length;
        int[] iArr2 = new int[length];
        for (int i = 0; i < length; i++) {
            iArr2[i] = (929 - iArr[i]) % 929;
        }
        // The negated array goes through the trimming constructor, and addPoly then aligns the two
        // degrees.
        return addPoly(new DialogCancelListener(modulusField, iArr2));
    }

    /**
     * Handles the choice from an upload-destination entry's menu. 0 asks for delete confirmation,
     * 1 and 2 open the FTP settings for the entry with the flag true or false, and other values do
     * nothing.
     */
    @Override
    public void onSelected(int i) {
        FileEntry fileEntry = (FileEntry) this.primary;
        UploadDestinationSettingView uploadDestinationSettingView = (UploadDestinationSettingView) this.secondary;
        if (i == 0) {
            String deleteWarning = uploadDestinationSettingView.getResources().getString(R.string.str_transfer_server_list_msg_check_delete);
            String path = fileEntry.path;
            int maxLen = 15;
            // Paths longer than 15 code points are cut to their first 15 plus "...". Counting by
            // code point keeps surrogate pairs whole; a 20-character ASCII path, for example,
            // keeps characters 0 to 14 and then gets "...".
            if (path.codePointCount(0, path.length()) > 15) {
                StringBuilder sb = new StringBuilder();
                char[] chars = path.toCharArray();
                int offset = path.offsetByCodePoints(0, 0);
                int end = path.offsetByCodePoints(0, maxLen);
                StringBuilder r2 = new StringBuilder();
                // Each pass copies one code point and advances by its char count, 1 or 2, until
                // the offset reaches the boundary after the 15th code point.
                do {
                    int codePoint = Character.codePointAt(chars, offset);
                    r2.append(String.valueOf(Character.toChars(codePoint)));
                    offset += Character.charCount(codePoint);
                } while (offset < end);
                path = sb.append(r2.toString()).append("...").toString();
            }
            String label = SceneUtils.concatThree("[ ", path, " ]");
            // The confirmation dialog reports to an AgreementCallback tagged 4 that holds this
            // listener, and uses OK and Cancel labels. show only configures the dialog; showDialog
            // then displays it.
            AlertDialogHelper dialog = new AlertDialogHelper(new AgreementCallback(4, this));
            dialog.show(uploadDestinationSettingView.activity, 1, null, deleteWarning, label, R.string.str_common_ok, R.string.str_common_cancel, true, false);
            dialog.showDialog();
            return;
        }
        if (i == 1) {
            uploadDestinationSettingView.showFtpSetting(fileEntry, true);
        } else if (i == 2) {
            uploadDestinationSettingView.showFtpSetting(fileEntry, false);
        }
    }

    /**
     * Appends "name=value" to the kind 11 entry list that toString joins. The name is the second
     * argument, so addEntry(5, "size") adds "size=5".
     */
    public void addEntry(Object obj, String str) {
        String str2 = str + "=" + obj;
        ((ArrayList) this.primary).add(str2);
    }

    /**
     * Asks for the location service only when the coarse request and then the fine request on the
     * settings activity both return true. The && skips the fine request if the coarse one returns
     * false. The method returns true whatever the outcome.
     */
    @Override
    public boolean onConfirm(DialogResult result) {
        if (MessageBus.getDefaultInstance().requestCoarseLocation((MIXAppSettingActivity) this.secondary) && MessageBus.getDefaultInstance().requestFineLocation((MIXAppSettingActivity) this.secondary)) {
            MessageBus.getDefaultInstance().requestLocationService((MIXAppSettingActivity) this.secondary);
        }
        return true;
    }

    /**
     * Adds two kind 8 polynomials, where addition is XOR. Because coefficients are stored highest
     * degree first, the shorter array is aligned to the end of the longer one. The longer array's
     * extra leading coefficients are copied and the rest are XORed in pairs; for example, [1,2,3]
     * + [4,5] gives [1, 2^4, 3^5] = [1,6,6].
     */
    public DialogCancelListener addGenericPoly(DialogCancelListener dialogCancelListener) {
        GaloisField galoisField = (GaloisField) this.primary;
        if (!galoisField.equals((GaloisField) dialogCancelListener.primary)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return dialogCancelListener;
        }
        if (dialogCancelListener.isZero()) {
            return this;
        }
        int[] iArr = (int[]) this.secondary;
        int[] iArr2 = (int[]) dialogCancelListener.secondary;
        // On equal lengths the arrays are swapped too; the length difference is then 0, so every
        // pair is XORed.
        if (iArr.length <= iArr2.length) {
            int[] swap = iArr;
            iArr = iArr2;
            iArr2 = swap;
        }
        int[] iArr3 = new int[iArr.length];
        int length = iArr.length - iArr2.length;
        System.arraycopy(iArr, 0, iArr3, 0, length);
        for (int i = length; i < iArr.length; i++) {
            iArr3[i] = iArr2[i - length] ^ iArr[i];
        }
        // Equal leading terms XOR to 0, and the constructor strips such leading zeros, so the
        // result's degree can drop.
        return new DialogCancelListener(galoisField, iArr3);
    }

    /**
     * For kind 4, stores the USB connection setting view from the activity's pending callback in
     * primary, where onResult later reads its connectivity mode. Other kinds do nothing.
     */
    @Override
    public void onShown() {
        switch (this.kind) {
            case 4:
                this.primary = (UsbConnectionSettingView) ((MIXAppSettingActivity) this.secondary).pendingCallback.view;
                return;
            default:
                return;
        }
    }

    /**
     * Resets every position slot to -1 and drops the span list; an unallocated array stays null.
     */
    public void clear() {
        int[] iArr = (int[]) this.primary;
        if (iArr != null) {
            Arrays.fill(iArr, -1);
        }
        this.secondary = null;
    }

    /**
     * Makes index i valid in the position array. A first allocation gets max(i,10)+1 slots, so i=3
     * gives 11. Growth doubles the length until it exceeds i: length 11 with i=30 goes to 22 and
     * then 44. New slots are filled with -1 so they read as empty.
     */
    public void ensureCapacity(int i) {
        int[] iArr = (int[]) this.primary;
        if (iArr == null) {
            int[] iArr2 = new int[Math.max(i, 10) + 1];
            this.primary = iArr2;
            Arrays.fill((int[]) iArr2, -1);
        } else if (i >= iArr.length) {
            int length = iArr.length;
            while (length <= i) {
                length *= 2;
            }
            int[] iArr3 = new int[length];
            System.arraycopy((int[]) this.primary, 0, iArr3, 0, ((int[]) this.primary).length);
            this.primary = iArr3;
            Arrays.fill(iArr3, iArr.length, iArr3.length, -1);
        }
    }

    /**
     * Evaluates the polynomial at i. At 0 it returns the constant term; at 1 it adds up all
     * coefficients; otherwise it applies Horner's rule from the highest-degree coefficient. Kind 8
     * adds with XOR and its field's multiply; other kinds use the modulus field's add and
     * multiply.
     */
    public int evaluateAt(int i) {
        switch (this.kind) {
            case 8: {
                int[] iArr = (int[]) this.secondary;
                if (i == 0) {
                    return getCoefficient(0);
                }
                // At 1 every power of x is 1, so the value is the XOR of all coefficients;
                // [1,2,3], for example, gives 1^2^3 = 0.
                if (i == 1) {
                    int length = iArr.length;
                    int siz = 0;
                    for (int i3 = 0; i3 < length; i3++) {
                        int j = iArr[i3];
                        GaloisField field = GaloisField.DEFAULT_FIELD;

                        siz ^= j;
                    }
                    return siz;
                }
                // Horner's rule: for [a,b,c] the value is (a*i + b)*i + c in field arithmetic,
                // with a as the highest-degree coefficient.
                int siz = iArr[0];
                int length2 = iArr.length;
                for (int i4 = 1; i4 < length2; i4++) {
                    siz = ((GaloisField) this.primary).multiply(i, siz) ^ iArr[i4];
                }
                return siz;
            }
            default: {
                galois.GaloisField modulusField = (galois.GaloisField) this.primary;
                int[] iArr4 = (int[]) this.secondary;
                if (i == 0) {
                    return getCoefficient(0);
                }
                // Same shortcut as kind 8, but the coefficients are summed with the modulus
                // field's add.
                if (i == 1) {
                    int length3 = iArr4.length;
                    int i8 = 0;
                    for (int i24 = 0; i24 < length3; i24++) {
                        i8 = modulusField.add(i8, iArr4[i24]);
                    }
                    return i8;
                }
                int i9 = iArr4[0];
                int length4 = iArr4.length;
                for (int i10 = 1; i10 < length4; i10++) {
                    i9 = modulusField.add(modulusField.multiply(i, i9), iArr4[i10]);
                }
                return i9;
            }
        }
    }

    /**
     * Returns the TagDefinition for row i. If that row is empty, it returns the nearest filled row
     * up to 4 rows away, checking below before above at each distance, and null if none is found.
     * Row i itself must map inside the array, since only the neighbouring indices are
     * bounds-checked.
     */
    public TagDefinition findNearestEntry(int i) {
        TagDefinition[] tagDefinitionArr = (TagDefinition[]) this.secondary;
        TagDefinition tagDefinition = tagDefinitionArr[getOffset(i)];
        if (tagDefinition != null) {
            return tagDefinition;
        }
        // Search outwards, alternating below and above the requested row.
        for (int i2 = 1; i2 < 5; i2++) {
            int offset = getOffset(i) - i2;
            if (offset >= 0) {
                TagDefinition below = tagDefinitionArr[offset];
                if (below != null) {
                    return below;
                }
            }
            int offset2 = getOffset(i) + i2;
            if (offset2 < tagDefinitionArr.length) {
                TagDefinition above = tagDefinitionArr[offset2];
                if (above != null) {
                    return above;
                }
            }
        }
        return null;
    }

    /**
     * Coefficients are stored highest degree first, so degree i sits at index length-1-i. For
     * [4,0,7], degree 0 gives 7 and degree 2 gives 4. Both kinds use the same layout, and a degree
     * above getDegree() falls outside the array.
     */
    public int getCoefficient(int i) {
        switch (this.kind) {
            case 8:
                int[] iArr = (int[]) this.secondary;
                return iArr[(iArr.length - 1) - i];
            default:
                int[] iArr2 = (int[]) this.secondary;
                return iArr2[(iArr2.length - 1) - i];
        }
    }

    /**
     * Degree is the array length minus one, so the zero polynomial, stored as [0], reports degree
     * 0.
     */
    public int getDegree() {
        switch (this.kind) {
            case 8:
                return ((int[]) this.secondary).length - 1;
            default:
        }
        return ((int[]) this.secondary).length - 1;
    }

    /**
     * Turns a row into an index into the TagDefinition array by subtracting the bounding box's
     * minY; minY 10 and row 13, for example, give index 3.
     */
    public int getOffset(int i) {
        return i - ((BoundingBox) this.primary).minY;
    }

    /**
     * Relies on the constructors' trimming: an array they build with length above 1 never starts
     * with 0, so checking index 0 alone finds the zero polynomial.
     */
    public boolean isZero() {
        switch (this.kind) {
            case 8:
                return ((int[]) this.secondary)[0] == 0;
            default:
                break;
        }
        return ((int[]) this.secondary)[0] == 0;
    }

    /**
     * Multiplies every coefficient by the scalar i in the kind 8 field. A scalar of 0 returns the
     * field's zero polynomial, and 1 returns this instance itself, so the result may share its
     * coefficient array with this one.
     */
    public DialogCancelListener scaleGeneric(int i) {
        int[] iArr = (int[]) this.secondary;
        GaloisField galoisField = (GaloisField) this.primary;
        if (i == 0) {
            return galoisField.zero;
        }
        if (i == 1) {
            return this;
        }
        int length = iArr.length;
        int[] iArr2 = new int[length];
        for (int i2 = 0; i2 < length; i2++) {
            iArr2[i2] = galoisField.multiply(iArr[i2], i);
        }
        return new DialogCancelListener(galoisField, iArr2);
    }

    /**
     * Output depends on kind. Kinds 8 and 20 print polynomials from the highest degree down, kind
     * 11 prints the wrapped object's simple class name with its name=value entries, kind 19 prints
     * one line per row, and other kinds use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 8: {
                if (isZero()) {
                    return "0";
                }
                // Each coefficient is printed as a power of a, using the field's log table: log 0
                // prints 1, log 1 prints a, and anything else prints a^n. A coefficient of 1 is
                // left out except on the constant term, and x^1 prints as x; a coefficient with
                // log 3 at degree 2, for example, prints a^3x^2.
                StringBuilder sb = new StringBuilder(getDegree() * 8);
                for (int degree = getDegree(); degree >= 0; degree--) {
                    int coefficient = getCoefficient(degree);
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            if (degree == getDegree()) {
                                sb.append("-");
                            } else {
                                sb.append(" - ");
                            }
                            coefficient = -coefficient;
                        } else if (sb.length() > 0) {
                            sb.append(" + ");
                        }
                        if (degree == 0 || coefficient != 1) {
                            GaloisField galoisField = (GaloisField) this.primary;
                            if (coefficient == 0) {
                                galoisField.getClass();
                                throw new IllegalArgumentException();
                            }
                            int i = galoisField.logTable[coefficient];
                            if (i == 0) {
                                sb.append('1');
                            } else if (i == 1) {
                                sb.append('a');
                            } else {
                                sb.append("a^");
                                sb.append(i);
                            }
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                sb.append('x');
                            } else {
                                sb.append("x^");
                                sb.append(degree);
                            }
                        }
                    }
                }
                return sb.toString();
            }
            // For a wrapped String with entries "a=1" and "b=2", the output is String{a=1, b=2}.
            case 11: {
                StringBuilder sb2 = new StringBuilder(100);
                sb2.append(this.secondary.getClass().getSimpleName());
                sb2.append('{');
                List list = (List) this.primary;
                int size = list.size();
                for (int i2 = 0; i2 < size; i2++) {
                    sb2.append((String) list.get(i2));
                    if (i2 < size - 1) {
                        sb2.append(", ");
                    }
                }
                sb2.append('}');
                return sb2.toString();
            }
            // Each row prints as its index followed by blanks or by the entry's flags and actual
            // values, padded to width 3. Row 2 with flags 5 and actual 7 prints "  2:   5|  7".
            // The try-with-resources closes the Formatter after its text is taken.
            case 19:
                try (Formatter formatter = new Formatter()) {
                    TagDefinition[] entries = (TagDefinition[]) this.secondary;
                    int row = 0;
                    for (int i5 = 0; i5 < entries.length; i5++) {
                        TagDefinition entry = entries[i5];
                        if (entry == null) {
                            formatter.format("%3d:    |   %n", Integer.valueOf(row));
                            row++;
                        } else {
                            formatter.format("%3d: %3d|%3d%n", Integer.valueOf(row), Integer.valueOf(entry.flags), Integer.valueOf(entry.actual));
                            row++;
                        }
                    }
                    return formatter.toString();
                }
            // Prints integer coefficients as they are, so [3,0,1] prints 3x^2 + 1. Unlike kind 8
            // there is no zero check, so [0] prints an empty string.
            case 20: {
                StringBuilder sb3 = new StringBuilder(getDegree() * 8);
                for (int degree2 = getDegree(); degree2 >= 0; degree2--) {
                    int coefficient2 = getCoefficient(degree2);
                    if (coefficient2 != 0) {
                        if (coefficient2 < 0) {
                            sb3.append(" - ");
                            coefficient2 = -coefficient2;
                        } else if (sb3.length() > 0) {
                            sb3.append(" + ");
                        }
                        if (degree2 == 0 || coefficient2 != 1) {
                            sb3.append(coefficient2);
                        }
                        if (degree2 != 0) {
                            if (degree2 == 1) {
                                sb3.append('x');
                            } else {
                                sb3.append("x^");
                                sb3.append(degree2);
                            }
                        }
                    }
                }
                return sb3.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Opens i2 empty slots at position i. Entries from i onward shift up by i2, the gap is filled
     * with -1, and SpanItems at or after i move up by i2. The array does not grow to hold the
     * shifted tail, so the values in its last i2 slots are dropped. For example, [5,6,7,-1,...]
     * with i=1 and i2=2 becomes [5,-1,-1,6,7,...]. An unallocated array, or an i at or past its
     * end, changes nothing.
     */
    public void insertSpace(int i, int i2) {
        int[] iArr = (int[]) this.primary;
        if (iArr == null || i >= iArr.length) {
            return;
        }
        int i3 = i + i2;
        ensureCapacity(i3);
        int[] iArr2 = (int[]) this.primary;
        System.arraycopy(iArr2, i, iArr2, i3, iArr2.length - i - i2);
        Arrays.fill((int[]) this.primary, i, i3, -1);
        List list = (List) this.secondary;
        if (list != null) {
            for (int size = list.size() - 1; size >= 0; size--) {
                SpanItem spanItem = (SpanItem) ((List) this.secondary).get(size);
                if (spanItem.position >= i) {
                    spanItem.position += i2;
                }
            }
        }
    }

    /**
     * Multiplies two modulus-field polynomials term by term. Each product of the coefficients at
     * indices i and j is added into index i+j, so the result has length len1+len2-1; lengths 3 and
     * 2, for example, give 4. A zero factor returns the field's zero polynomial, and different
     * fields throw.
     */
    public DialogCancelListener multiplyPoly(DialogCancelListener dialogCancelListener) {
        galois.GaloisField modulusField = (galois.GaloisField) this.primary;
        if (!modulusField.equals((galois.GaloisField) dialogCancelListener.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || dialogCancelListener.isZero()) {
            return modulusField.zero;
        }
        int[] iArr = (int[]) this.secondary;
        int length = iArr.length;
        int[] iArr2 = (int[]) dialogCancelListener.secondary;
        int length2 = iArr2.length;
        int[] iArr3 = new int[(length + length2) - 1];
        for (int i = 0; i < length; i++) {
            int i2 = iArr[i];
            for (int i3 = 0; i3 < length2; i3++) {
                int i4 = i + i3;
                iArr3[i4] = modulusField.add(iArr3[i4], modulusField.multiply(i2, iArr2[i3]));
            }
        }
        return new DialogCancelListener(modulusField, iArr3);
    }

    /**
     * Works like scaleGeneric but in the modulus field. A scalar of 0 gives the field's zero
     * polynomial, and 1 returns this instance itself.
     */
    public DialogCancelListener scaleModulus(int i) {
        int[] iArr = (int[]) this.secondary;
        galois.GaloisField modulusField = (galois.GaloisField) this.primary;
        if (i == 0) {
            return modulusField.zero;
        }
        if (i == 1) {
            return this;
        }
        int length = iArr.length;
        int[] iArr2 = new int[length];
        for (int i2 = 0; i2 < length; i2++) {
            iArr2[i2] = modulusField.multiply(iArr[i2], i);
        }
        return new DialogCancelListener(modulusField, iArr2);
    }

    /**
     * Kinds 9 and 10 report the encoder session's state through StatusReporter, except that a
     * CancellationException while the state is 2 is ignored. Other kinds treat secondary as a
     * CameraController and primary as a capture session to compare with the controller's current
     * one.
     */
    @Override
    public void onError(Throwable th) {
        switch (this.kind) {
            case 9: {
                int i5 = ((EncoderSession) this.primary).state;
                if (i5 == 2 && (th instanceof CancellationException)) {
                    return;
                }
                StatusReporter.report(i5);
                return;
            }
            case 10: {
                int i6 = ((EncoderSession) this.primary).state;
                if (i6 == 2 && (th instanceof CancellationException)) {
                    return;
                }
                StatusReporter.report(i6);
                return;
            }
            default:
                // A closed surface is traced to the first attached session configuration that
                // contains it. If that configuration has an error listener, the listener is called
                // on the main thread through a ResultRunnable tagged 25. Nothing more is done for
                // this error type.
                if (th instanceof DeferrableSurface.SurfaceClosedException) {
                    CameraController controller = (CameraController) this.secondary;
                    DeferrableSurface closedSurface = ((DeferrableSurface.SurfaceClosedException) th).getDeferrableSurface();
                    SessionConfiguration failedConfig = null;
                    for (SessionConfiguration sessionConfig : (Collection<SessionConfiguration>) controller.useCaseTracker.getAttachedSessionConfigs()) {
                        if (sessionConfig.getSurfaces().contains(closedSurface)) {
                            failedConfig = sessionConfig;
                            break;
                        }
                    }
                    if (failedConfig != null) {
                        CameraController controller2 = (CameraController) this.secondary;
                        MainExecutor executor = ExecutorProvider.mainThreadExecutor();
                        ErrorListener errorListener = failedConfig.errorListener;
                        if (errorListener != null) {
                            new Throwable();
                            controller2.toString();
                            executor.execute(new ResultRunnable(errorListener, 25, failedConfig));
                            return;
                        }
                    }
                    return;
                }
                // A cancellation leaves the controller's state alone. Any other error while the
                // state is 10 is recorded as StateError 4. The capture session is closed only if
                // it is still the one in primary, so an error from a session that has been
                // replaced does not close the current one.
                if (th instanceof CancellationException) {
                    ((CameraController) this.secondary).toString();
                } else {
                    if (((CameraController) this.secondary).state == 10) {
                        ((CameraController) this.secondary).setState(10, new StateError(4, th), true);
                    }
                    Objects.toString((CameraController) this.secondary);
                    CameraController controller3 = (CameraController) this.secondary;
                    if (controller3.captureSession == ((ImportVideoCardSlot) this.primary)) {
                        controller3.closeCaptureSession();
                    }
                }
                return;
        }
    }

    /**
     * Deletes i2 slots starting at i. Later entries shift down by i2 and the freed tail is filled
     * with -1. SpanItems inside [i, i+i2) are removed and those at or after i+i2 move down by i2.
     * For example, [5,6,7,8,...] with i=1 and i2=2 becomes [5,8,...]; a span at 4 moves to 2, and
     * a span at 2 is removed.
     */
    public void removeRange(int i, int i2) {
        int[] iArr = (int[]) this.primary;
        if (iArr == null || i >= iArr.length) {
            return;
        }
        int i3 = i + i2;
        // Grows the array if needed so that i+i2 is a valid index before the copy reads from it.
        ensureCapacity(i3);
        int[] iArr2 = (int[]) this.primary;
        System.arraycopy(iArr2, i3, iArr2, i, iArr2.length - i - i2);
        int[] iArr3 = (int[]) this.primary;
        Arrays.fill(iArr3, iArr3.length - i2, iArr3.length, -1);
        List list = (List) this.secondary;
        if (list != null) {
            // The list is walked from the end so that remove(size) does not shift entries that are
            // still to be visited.
            for (int size = list.size() - 1; size >= 0; size--) {
                SpanItem spanItem = (SpanItem) ((List) this.secondary).get(size);
                int i4 = spanItem.position;
                if (i4 >= i) {
                    if (i4 >= i3) {
                        spanItem.position = i4 - i2;
                    } else {
                        ((List) this.secondary).remove(size);
                    }
                }
            }
        }
    }

    /**
     * Argument order is reversed against the fields: the first object goes to secondary and the
     * last one to primary.
     */
    public DialogCancelListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    /**
     * Every kind takes the default branch. When the controller's observable state is 2 and its
     * internal state is 10, it moves to state 11; otherwise nothing changes, and the result value
     * is not read.
     */
    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            default:
                if (((CameraController) this.secondary).stateObservable.getValue() == 2 && ((CameraController) this.secondary).state == 10) {
                    ((CameraController) this.secondary).updateState(11);
                }
                break;
        }
    }

    /**
     * primary starts null for the caller, or a later callback such as onShown, to fill.
     */
    public DialogCancelListener(int i, Object obj) {
        this.kind = i;
        this.primary = null;
        this.secondary = obj;
    }

    /**
     * Same alignment as addGenericPoly, but coefficients are added with the modulus field's add
     * instead of XOR. Leading terms that cancel are stripped by the constructor.
     */
    public DialogCancelListener addPoly(DialogCancelListener dialogCancelListener) {
        galois.GaloisField modulusField = (galois.GaloisField) this.primary;
        if (!modulusField.equals((galois.GaloisField) dialogCancelListener.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero()) {
            return dialogCancelListener;
        }
        if (dialogCancelListener.isZero()) {
            return this;
        }
        int[] iArr = (int[]) this.secondary;
        int[] iArr2 = (int[]) dialogCancelListener.secondary;
        if (iArr.length <= iArr2.length) {
            int[] swap = iArr;
            iArr = iArr2;
            iArr2 = swap;
        }
        int[] iArr3 = new int[iArr.length];
        int length = iArr.length - iArr2.length;
        System.arraycopy(iArr, 0, iArr3, 0, length);
        for (int i = length; i < iArr.length; i++) {
            iArr3[i] = modulusField.add(iArr2[i - length], iArr[i]);
        }
        return new DialogCancelListener(modulusField, iArr3);
    }

    /**
     * Kind 11 wraps obj for toString and starts the empty list that addEntry appends to.
     */
    public DialogCancelListener(Object obj) {
        this.kind = 11;
        this.secondary = obj;
        this.primary = new ArrayList();
    }

    /**
     * Kind 0 keeps the database in primary and builds a LogFileWriter from an insert statement and
     * an update statement in secondary.
     */
    public DialogCancelListener(MIXAppDatabase_Impl database) {
        this.kind = 0;
        this.primary = database;
        this.secondary = new LogFileWriter(new InsertStatement(2), 19, new UpdateStatement(2));
    }

    /**
     * Kind 20 polynomial. An empty array is rejected. When no trimming is needed, the given array
     * is stored as it is, so later changes to it show through; [0,0,3,1] becomes [3,1], and [0,0]
     * becomes [0].
     */
    public DialogCancelListener(galois.GaloisField modulusField, int[] coefficients) {
        this.kind = 20;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.primary = modulusField;
        int length = coefficients.length;
        // Scanning starts at 1 because index 0 is already known to be zero when the loop runs.
        int firstNonZero = 1;
        // Strip leading zero coefficients, keeping a single zero for the zero polynomial.
        if (length > 1 && coefficients[0] == 0) {
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.secondary = new int[]{0};
            } else {
                int trimmedLength = length - firstNonZero;
                int[] trimmed = new int[trimmedLength];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmedLength);
                this.secondary = trimmed;
            }
        } else {
            this.secondary = coefficients;
        }
    }

    /**
     * Kind 19 builds a new BoundingBox from the given one and allocates one TagDefinition slot per
     * row from minY to maxY inclusive; minY 10 and maxY 14, for example, give 5 rows.
     */
    public DialogCancelListener(BoundingBox boundingBox) {
        this.kind = 19;
        this.primary = new BoundingBox(boundingBox);
        this.secondary = new TagDefinition[boundingBox.maxY - boundingBox.minY + 1];
    }

    /**
     * Kind 8 polynomial, trimmed exactly like the kind 20 constructor and rejecting an empty
     * array.
     */
    public DialogCancelListener(GaloisField galoisField, int[] coefficients) {
        this.kind = 8;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.primary = galoisField;
        int length = coefficients.length;
        int firstNonZero = 1;
        // Strip leading zero coefficients, keeping a single zero for the zero polynomial.
        if (length > 1 && coefficients[0] == 0) {
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.secondary = new int[]{0};
            } else {
                int trimmedLength = length - firstNonZero;
                int[] trimmed = new int[trimmedLength];
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmedLength);
                this.secondary = trimmed;
            }
        } else {
            this.secondary = coefficients;
        }
    }

    /**
     * Kind 1 keeps the animation in primary.
     */
    public DialogCancelListener(Animation animation) {
        this.kind = 1;
        this.primary = animation;
        this.secondary = null;
    }

    /**
     * Kind 16 starts with an AtomicBoolean set to true in secondary.
     */
    public DialogCancelListener(TaskHandle taskHandle) {
        this.kind = 16;
        this.secondary = new AtomicBoolean(true);
    }

    /**
     * Kind 18 keeps the insets controller in primary.
     */
    public DialogCancelListener(WindowInsetsController windowInsetsController, SoftwareKeyboardControllerCompat controllerCallback) {
        this.kind = 18;
        this.primary = windowInsetsController;
    }

    /**
     * Kind 4 handles the USB connection dialog. On OK it refreshes the settings list and saves the
     * view's connectivity mode under USB_COMPATIBLE_MODE, skipping the save when the settings have
     * no editor. Either way it clears the activity's pending callback and open-scene flag, then
     * returns false.
     */
    @Override
    public boolean onResult(DialogResult result) {
        switch (this.kind) {
            case 4: {
                MIXAppSettingActivity mIXAppSettingActivity = (MIXAppSettingActivity) this.secondary;
                if (result.equals(DialogResult.OK)) {
                    mIXAppSettingActivity.settingView.refreshAdapter();
                    AppSettings appSettings = AppSettings.INSTANCE;
                    boolean compatibleMode = ((UsbConnectionSettingView) this.primary).connectivityMode;
                    SharedPreferences.Editor editor = appSettings.editor;
                    if (editor != null) {
                        editor.putBoolean("USB_COMPATIBLE_MODE", compatibleMode);
                        appSettings.editor.commit();
                    }
                }
                mIXAppSettingActivity.pendingCallback = null;
                mIXAppSettingActivity.isSettingSceneOpen = false;
                return false;
            }
            // On OK, shares through e4_2's instance. When objA holds a non-empty list, the pairs
            // in objB whose first element is not in that list are sent instead, wrapped in a new
            // CallbackDispatcher tagged 6. For objA [x] and objB [(x,1),(y,2)], for example, only
            // (y,2) is sent. An empty objA sends the original dispatcher. Returns true.
            default:
                if (result == DialogResult.OK) {
                    e4_2 dispatcher = e4_2.getInstance();
                    MIXLocalImageActivity activity = ((ImageViewCallback) this.secondary).activity;
                    CallbackDispatcher setResult = (CallbackDispatcher) this.primary;
                    ArrayList newResults = (ArrayList) setResult.objA;

                    if (!newResults.isEmpty()) {
                        ArrayList removed = new ArrayList();
                        ArrayList allItems = (ArrayList) setResult.objB;
                        for (Object item : allItems) {
                            Pair pair = (Pair) item;
                            if (!newResults.contains(pair.first)) {
                                removed.add(pair);
                            }
                        }
                        setResult = new CallbackDispatcher(removed, 6, new ArrayList());
                    }
                    dispatcher.share(activity, setResult);
                }
                return true;
        }
    }
}
