package app.camera.preview;

import app.galvivik.AnalyticsTracker;
import app.database.AccountManager;
import callback.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.ImageItem;
import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.FileQuery;
import cameraconnect.database.callback.QueryRunner;
import database.AppDatabaseHolder;
import database.DatabaseTask;
import dialog.IptcData;
import app.dialog.IptcEditingItem;
import dialog.LatchCallback;
import app.dialog.MultiCallback;
import app.metadata.preset.FilterPredicate;
import app.gallery.ImageThumbCell;
import app.gallery.ImageViewCallback;
import app.gallery.ImportManager;
import app.gallery.ImportStatus;
import app.gallery.LatchCountdownConsumer;
import app.gallery.LocalImageManager;
import app.gallery.MediaGridView;
import gallery.MetaEditedCallback;
import app.gallery.SortComparator;
import app.camera2.CommandHandler;
import app.model.FileRecord;
import app.tasks.CallbackTask;
import app.transfer.FieldExtractor;
import app.transfer.TransferManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageWriter;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.util.ArrayMap;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.view.PreviewView;

import c0.a1_2;
import c0.q_2;
import c0.t1;

import com.fenrovex.eos.EosItem;
import com.google.android.gms.internal.measurement.y3_2;

import app.callback.r1_2;

import i0.k2_2;
import i0.w1_2;
import i0.y1_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageInfoAreaView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXIptcDetailInfoView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

import t5.n_2;

import v.b0_2;

import w0.r_2;

import x2.m1_2;
import x2.p0_2;

/**
 * Runs one of many unrelated tasks picked by kind; target and payload are cast to the types that
 * case expects, so a mismatched pairing fails with ClassCastException only when run.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ResultRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int zero = 0;
        int one = 1;
        switch (kind) {
            case 0: {
                d_2 importStateRunnable = (d_2) this.target;
                t1 eOSGroupFilter = (t1) this.payload;
                // Counts open surfaces; SurfaceReleaseCallback decrements it, so every surface
                // handed out here must reach exactly one release callback.
                importStateRunnable.i_2 += one;
                f_2 actionClickListener = importStateRunnable.a;
                s0.i.d(actionClickListener.a, one == 1);
                s0.i.c(actionClickListener.c);
                int i = actionClickListener.m;
                SurfaceTexture surfaceTexture = new SurfaceTexture(i);
                Size size = eOSGroupFilter.b;
                // The buffer size is set before the Surface is built so frames arrive at the
                // requested size.
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(surfaceTexture);
                k0.c_2 iptcEntry = importStateRunnable.c;
                // The second callback owns the texture and surface and releases them; neither is
                // released on this path.
                eOSGroupFilter.b(iptcEntry, new MultiCallback(importStateRunnable, 14, eOSGroupFilter));
                eOSGroupFilter.a(surface, iptcEntry, new SurfaceReleaseCallback(importStateRunnable, eOSGroupFilter, surfaceTexture, surface));
                // The frame listener is attached last, on handler d, after the surface has been
                // provided.
                surfaceTexture.setOnFrameAvailableListener(importStateRunnable, importStateRunnable.d);
                break;
            }
            case 1: {
                l_2 cameraSetup = (l_2) this.target;
                ((x1.a_2) ((AtomicReference) this.payload).get()).accept(new c0.h(cameraSetup));
                break;
            }
            case 2: {
                r0.e_2 e_2Var = (r0.e_2) this.target;
                t1 eOSGroupFilter2 = (t1) this.payload;
                // Same open-surface count as case 0, decremented when the r0.d_2 callback runs.
                e_2Var.e += one;
                r0.c_2 c_2Var = e_2Var.a;
                boolean z = eOSGroupFilter2.e;
                Size size2 = eOSGroupFilter2.b;
                s0.i.d(c_2Var.a, one == 1);
                s0.i.c(c_2Var.c);
                // The flag e picks the texture name: n when set, o otherwise.
                int i2 = z ? c_2Var.n : c_2Var.o;
                SurfaceTexture surfaceTexture2 = new SurfaceTexture(i2);
                surfaceTexture2.setDefaultBufferSize(size2.getWidth(), size2.getHeight());
                Surface surface2 = new Surface(surfaceTexture2);
                eOSGroupFilter2.a(surface2, e_2Var.c, new r0.d_2(e_2Var, surfaceTexture2, surface2));
                // When e is set, the texture is kept in i_2 with no frame listener; otherwise it
                // goes to j and frames are reported on handler d.
                if (z) {
                    e_2Var.i_2 = surfaceTexture2;
                    break;
                } else {
                    e_2Var.j = surfaceTexture2;
                    surfaceTexture2.setOnFrameAvailableListener(e_2Var, e_2Var.d);
                    break;
                }
            }
            case 3: {
                r0.e_2 e_2Var2 = (r0.e_2) this.target;
                l_2 cameraSetup = (l_2) this.payload;
                Surface surface3 = cameraSetup.h(e_2Var2.c, new m0.d_2(e_2Var2, 2, cameraSetup));
                e_2Var2.a.g(surface3);
                // Keyed by the request, so a second surface for the same request replaces the
                // first mapping.
                e_2Var2.h.put(cameraSetup, surface3);
                break;
            }
            case 4: {
                n_2 cameraScreen = (n_2) this.target;
                y5.a_2 a_2Var = (y5.a_2) this.payload;
                // b holds the sentinel n_2.d until the first call, so a second call throws.
                if (cameraScreen.b != n_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                androidx.camera.lifecycle.i mVar;
                // Swapping a and b under the lock lets case 5 see either the old state or the new
                // one, never a mix.
                synchronized (cameraScreen) {
                    mVar = cameraScreen.a;
                    cameraScreen.a = null;
                    cameraScreen.b = a_2Var;
                }
                // Only a null check: it throws NullPointerException if a was already null.
                mVar.getClass();
                break;
            }
            case 5: {
                t5.m_2 m_2Var = (t5.m_2) this.target;
                y5.a_2 a_2Var2 = (y5.a_2) this.payload;
                // Until b is set, providers are queued in a; afterwards get() runs right away,
                // while the lock is held.
                synchronized (m_2Var) {
                    if (m_2Var.b == null) {
                        m_2Var.a.add(a_2Var2);
                    } else {
                        m_2Var.b.add(a_2Var2.get());
                    }
                }
                break;
            }
            case 6: {
                u5.a_2 a_2Var3 = (u5.a_2) this.target;
                Runnable runnable = (Runnable) this.payload;
                // Priority and StrictMode policy are set on the running thread and stay in force
                // after the task returns.
                Process.setThreadPriority(a_2Var3.c);
                StrictMode.ThreadPolicy threadPolicy = a_2Var3.d;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                break;
            }
            case 7: {
                Callable callable = (Callable) this.target;
                c1.h hVar = (u5.h) ((CommandHandler) this.payload).target;
                // Any Exception from call() goes to k instead of j; Errors are not caught.
                try {
                    hVar.j(callable.call());
                } catch (Exception e) {
                    hVar.k(e);
                }
                break;
            }
            case 8: {
                CommandHandler commandHandler = (CommandHandler) this.target;
                IptcData iptcData = (IptcData) this.payload;
                // A null IptcData leaves the view unchanged.
                if (iptcData != null) {
                    ((MIXImageInfoAreaView) commandHandler.target).iptcDetailInfoView.showDetailInfo(iptcData);
                    break;
                } else {
                    commandHandler.getClass();
                    break;
                }
            }
            case 9: {
                AtomicReference atomicReference = (AtomicReference) this.target;
                CountDownLatch countDownLatch = (CountDownLatch) this.payload;
                AppDatabaseHolder.INSTANCE.getClass();
                // The list is stored before the countdown, so a thread waiting on the latch sees
                // it once released.
                atomicReference.set(AppDatabaseHolder.loadAllRecords());
                countDownLatch.countDown();
                break;
            }
            case 10: {
                ImportManager importManager = (ImportManager) this.target;
                ArrayList arrayList = (ArrayList) this.payload;
                ArrayList targets = new ArrayList();
                for (Object obj2 : arrayList) {
                    EosItem directoryItem = (EosItem) obj2;
                    // Only kind-4 items whose unusedIndex is not 8 are checked; every other item
                    // is imported unconditionally.
                    if (directoryItem.itemKind == 4 && directoryItem.unusedIndex != 8) {
                        // With no recording time text, a thumbnail download is started and this
                        // thread blocks until LatchCallback counts down; that callback decides
                        // whether the item joins targets.
                        if (directoryItem.getRecordingTimeText() == null) {
                            CountDownLatch countDownLatch2 = new CountDownLatch(one);
                            importManager.requestThumbnailDownload(directoryItem, Boolean.TRUE, new LatchCallback(importManager, directoryItem, targets, countDownLatch2, 14));
                            try {
                                countDownLatch2.await();
                            } catch (InterruptedException e2) {
                                e2.toString();
                            }
                        } else if (importManager.checkImportStatus(directoryItem, true) == ImportStatus.NEVER_IMPORTED) {
                            targets.add(directoryItem);
                        }
                    } else {
                        targets.add(directoryItem);
                    }
                }
                // Called even when targets is empty.
                importManager.startImport(targets);
                break;
            }
            case 11: {
                MIXIptcDetailInfoView mIXIptcDetailInfoView = (MIXIptcDetailInfoView) this.target;
                ArrayList arrayList2 = (ArrayList) this.payload;
                int i7 = MIXIptcDetailInfoView.DEFAULT_INDEX;
                // detailTextViews must hold at least as many views as the list has items.
                for (int i8 = zero; i8 < arrayList2.size(); i8++) {
                    String mFormatLabel = mIXIptcDetailInfoView.formatLabel((IptcEditingItem) arrayList2.get(i8), true);
                    ((TextView) mIXIptcDetailInfoView.detailTextViews.get(i8)).setText(mFormatLabel);
                    ((TextView) mIXIptcDetailInfoView.detailTextViews.get(i8)).setMaxLines(one);
                }
                break;
            }
            case 12: {
                MIXLocalImageActivity mIXLocalImageActivity = (MIXLocalImageActivity) this.target;
                Integer num = (Integer) this.payload;
                int[] iArr = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                LocalImageManager localImageManager = LocalImageManager.INSTANCE;
                if (localImageManager.getGroupedImages().size() == 0) {
                    mIXLocalImageActivity.onImagesEmpty();
                    break;
                } else {
                    int iCountImages = localImageManager.countImages();
                    int iIntValue = -1;
                    // The position is clamped to the last image: with 5 images, 5 becomes 4, 3
                    // stays 3, and 6 gives -1, so nothing changes.
                    if (num.intValue() <= iCountImages) {
                        iIntValue = num.intValue() - (num.intValue() != iCountImages ? 0 : one);
                    }
                    // A negative position also lands here and leaves the current image as it was.
                    if (iIntValue >= 0) {
                        ImageItem imageItemB = (ImageItem) localImageManager.getImageList().get(iIntValue);
                        localImageManager.currentImage = imageItemB;
                        mIXLocalImageActivity.imagePreview.setActive(false);
                        mIXLocalImageActivity.imagePreview.setImage(imageItemB);
                        mIXLocalImageActivity.updateViews();
                        break;
                    } else {
                        return;
                    }
                }
            }
            case 13: {
                MIXLocalImageActivity mIXLocalImageActivity2 = (MIXLocalImageActivity) this.target;
                DialogCallback dialogCallback = (DialogCallback) this.payload;
                int[] iArr2 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                View viewInflate = View.inflate(mIXLocalImageActivity2, R.layout.message_common, null);
                // View.GONE; the title and text are passed to setup instead of shown in the
                // layout.
                viewInflate.findViewById(R.id.message_title).setVisibility(8);
                viewInflate.findViewById(R.id.message_text).setVisibility(8);
                CheckBox checkBox = (CheckBox) viewInflate.findViewById(R.id.message_check);
                checkBox.setText(R.string.str_common_no_dialog_future);
                // The checkbox goes with the callback so its state is known when the dialog is
                // answered.
                AccountManager accountManager = new AccountManager(dialogCallback, checkBox, 14, false);
                AlertDialogHelper alertDialogHelper = new AlertDialogHelper(accountManager);
                alertDialogHelper.setup(mIXLocalImageActivity2, 1, viewInflate, null, mIXLocalImageActivity2.getString(R.string.str_confirm_to_delete_imported_files) + "\n\n" + mIXLocalImageActivity2.getString(R.string.str_setting_all_delete_explain) + "\n" + mIXLocalImageActivity2.getString(R.string.str_home_delete_manual_reimport_note), R.string.str_common_ok, R.string.str_common_cancel, true, true);
                alertDialogHelper.show();
                break;
            }
            case 14: {
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.target;
                AlertDialogHelper alertDialogHelper2 = (AlertDialogHelper) this.payload;
                MIXLocalImageActivity mIXLocalImageActivity3 = (MIXLocalImageActivity) callbackDispatcher.payload;
                mIXLocalImageActivity3.resizeView.setMaxSizeItem(MIXLocalImageActivity.getMaxSizeItem());
                // The size item is set on the calling thread; only the dialog step is posted to
                // the UI thread.
                mIXLocalImageActivity3.runOnUiThread(new CallbackTask(20, alertDialogHelper2));
                break;
            }
            case 15: {
                ImageViewCallback imageViewCallback = (ImageViewCallback) this.target;
                CallbackDispatcher callbackDispatcher2 = (CallbackDispatcher) this.payload;
                MIXLocalImageActivity mIXLocalImageActivity4 = imageViewCallback.activity;
                ArrayList list2 = (ArrayList) callbackDispatcher2.target;
                ArrayList arrayList3 = (ArrayList) callbackDispatcher2.payload;
                // Equal sizes show the error with no listener; a shorter non-empty list asks for
                // confirmation with DialogCancelListener; an empty list shows nothing.
                if (arrayList3.size() == list2.size()) {
                    String string = mIXLocalImageActivity4.getString(R.string.str_file_compress_resize_error);
                    int[] iArr3 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                    mIXLocalImageActivity4.showMessage(string, null);
                    break;
                } else if (!arrayList3.isEmpty()) {
                    String string2 = mIXLocalImageActivity4.getString(R.string.str_share_partial_compress_or_resize_failed_confirm);
                    DialogCancelListener dialogCancelListener = new DialogCancelListener(imageViewCallback, 14, callbackDispatcher2);
                    int[] iArr4 = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                    mIXLocalImageActivity4.showMessage(string2, dialogCancelListener);
                    break;
                } else {
                    break;
                }
            }
            case 16: {
                ImageItem imageItem = (ImageItem) this.target;
                Consumer consumer = (Consumer) this.payload;
                try {
                    String strF = imageItem.getFilePath();
                    // A null path, a thrown exception or a task that leaves the flag false all
                    // report false; the consumer is always called exactly once.
                    if (strF != null) {
                        File file = new File(strF);
                        long length = file.length();
                        String str = imageItem.itemId;
                        AppDatabaseHolder appDatabaseHolder = AppDatabaseHolder.INSTANCE;
                        appDatabaseHolder.getClass();
                        AppDatabaseHolder.ensureInitialized();
                        // One-slot holder the task writes its result into; it is read right after
                        // execute returns, and FALSE stays if the task never writes it.
                        ArrayList arrayList4 = new ArrayList(one);
                        arrayList4.add(Boolean.FALSE);
                        AppDatabaseHolder.dataSource.execute(new l0.f_2(str, length, arrayList4));
                        boolean zBooleanValue = ((Boolean) arrayList4.get(0)).booleanValue();
                        if (zBooleanValue) {
                            imageItem.changed = true;
                            imageItem.notifyChanged();
                        }
                        // zero is reused as the result flag passed to the consumer.
                        zero = zBooleanValue ? one : 0;
                    }
                } catch (Exception e3) {
                    e3.getMessage();
                }
                consumer.accept(zero != 0);
                break;
            }
            case 17: {
                ImageItem imageItem2 = (ImageItem) this.target;
                LatchCountdownConsumer latchCountdownConsumer = (LatchCountdownConsumer) this.payload;
                String str2 = imageItem2.folderId;
                ImageItem imageItem3 = imageItem2.linkedItem;
                // With no folder id, no linked item, or a linked item not ready, false is reported
                // and nothing is touched.
                if (str2 == null || imageItem3 == null || !imageItem3.ready) {
                    latchCountdownConsumer.accept(Boolean.FALSE);
                    break;
                } else {
                    try {
                        String str3 = imageItem2.itemId;
                        String str4 = imageItem3.itemId;
                        AppDatabaseHolder appDatabaseHolder2 = AppDatabaseHolder.INSTANCE;
                        appDatabaseHolder2.getClass();
                        ArrayList arrayList5 = new ArrayList(one);
                        arrayList5.add(Boolean.FALSE);
                        AppDatabaseHolder.dataSource.execute(new DatabaseTask(appDatabaseHolder2, str4, str3, arrayList5, zero));
                        boolean zBooleanValue2 = ((Boolean) arrayList5.get(0)).booleanValue();
                        if (zBooleanValue2) {
                            Context applicationContext = MIXApp.getInstance().getApplicationContext();
                            // Path is files dir/Imported/<linked item id>.
                            File file2 = new File(new File(applicationContext.getFilesDir(), "Imported"), str4);
                            if (file2.exists()) {
                                // Only direct children are removed; File.delete fails without an
                                // exception on a non-empty subfolder, and its result is ignored.
                                if (file2.isDirectory()) {
                                    File[] fileArrListFiles = file2.listFiles();
                                    if (fileArrListFiles != null) {
                                        for (File file3 : fileArrListFiles) {
                                            file3.delete();
                                        }
                                    }
                                    file2.delete();
                                } else {
                                    file2.delete();
                                }
                            }
                            // The old linked item is disposed and cleared first, so it stays null
                            // if no matching record is found below.
                            ImageItem imageItem4 = imageItem2.linkedItem;
                            if (imageItem4 != null) {
                                imageItem4.dispose(false);
                                imageItem2.linkedItem = null;
                            }
                            AppDatabaseHolder appDatabaseHolder3 = AppDatabaseHolder.INSTANCE;
                            appDatabaseHolder3.getClass();
                            AppDatabaseHolder.ensureInitialized();
                            DataSource dataSource2 = AppDatabaseHolder.dataSource;
                            dataSource2.getClass();
                            DataSource.checkState();
                            FileQuery fileQuery = new FileQuery(dataSource2, str2, 3);
                            // Takes the first record of folder str2 that FilterPredicate(str3, 10)
                            // accepts.
                            FileRecord fileRecord = (FileRecord) ((List) QueryRunner.runner.run(fileQuery)).stream().filter(new FilterPredicate(str3, 10)).findFirst().orElse(null);
                            if (fileRecord != null) {
                                imageItem2.setLinkedItem(new ImageItem(fileRecord), false);
                            }
                        }
                        // Set only after every step succeeds; an exception after the database
                        // change still reports false.
                        zero = zBooleanValue2 ? one : 0;
                    } catch (Exception e4) {
                        e4.getMessage();
                    }
                    latchCountdownConsumer.accept(Boolean.valueOf(zero != 0));
                    break;
                }
            }
            case 18: {
                LocalImageManager localImageManager2 = (LocalImageManager) this.target;
                Runnable sameThreadExecutor = (Runnable) this.payload;
                // The whole reload holds the lock, so other holders of lock never see a half-built
                // list.
                synchronized (localImageManager2.lock) {
                    List all = localImageManager2.allImages;
                    for (Object obj3 : all) {
                        ImageItem imageItem5 = (ImageItem) obj3;
                        imageItem5.dispose(true);
                    }
                    all.clear();
                    AppSettings appSettings = AppSettings.INSTANCE;
                    SharedPreferences sharedPreferences = appSettings.preferences;
                    // Defaults to true when preferences are missing or the key was never written.
                    boolean z2 = sharedPreferences == null ? true : sharedPreferences.getBoolean("AUTO_DELETE_OF_TRANSFER_HISTORY", true);
                    if (z2) {
                        LocalImageManager.deleteTransferHistory();
                    }
                    String fileId = null;
                    try {
                        AppDatabaseHolder appDatabaseHolder4 = AppDatabaseHolder.INSTANCE;
                        appDatabaseHolder4.getClass();
                        List files = AppDatabaseHolder.loadAllRecords();
                        TransferManager transferManager = TransferManager.getInstance();
                        List hashes = (List) files.stream().map(new FieldExtractor(8)).collect(Collectors.toList());
                        transferManager.updateItems(hashes);
                        Iterator it = files.iterator();
                        while (it.hasNext()) {
                            FileRecord fileRecord2 = (FileRecord) it.next();
                            ImageItem imageItem6 = new ImageItem(fileRecord2);
                            // records sharing a group id are merged into the previous entry
                            if (fileRecord2.groupId != null && fileRecord2.groupId.equals(fileId)) {
                                // Only consecutive records merge: group ids A, A, B, A give three
                                // entries, the first holding two items. A null group id never
                                // merges.
                                localImageManager2.addToGroup(imageItem6, localImageManager2.allImages.size() - one);
                            } else {
                                localImageManager2.allImages.add(imageItem6);
                            }
                            fileId = fileRecord2.groupId;
                        }
                    } catch (Exception e5) {
                        e5.toString();
                    }
                    localImageManager2.rebuildGroups();
                    localImageManager2.allImages.sort(new SortComparator(localImageManager2, zero));
                    localImageManager2.setLoaded(true);
                    // Runs while the lock is still held.
                    sameThreadExecutor.run();
                    AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
                    if (analyticsTracker.enabled) {
                        LocalImageManager localImageManager3 = LocalImageManager.INSTANCE;
                        int size2 = localImageManager3.allImages.size();
                        // No event is logged for an empty list.
                        if (size2 <= 0) {
                            break;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putLong("num", size2);
                            analyticsTracker.analytics.logEvent(bundle, "ctp_import_summary");
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            case 19: {
                MediaGridView mediaGridView = (MediaGridView) this.target;
                ImageItem imageItem7 = (ImageItem) this.payload;
                int i9 = imageItem7.position;
                m1_2 holderH = mediaGridView.recyclerView.H(i9);
                // When no holder is bound at the position, or its f is not 1, the adapter is told
                // about the item's current index instead.
                if (holderH == null || holderH.f != one) {
                    LocalImageManager localImageManager4 = LocalImageManager.INSTANCE;
                    int iU = localImageManager4.indexOf(imageItem7);
                    p0_2 adapterRefresher = mediaGridView.adapter;
                    if (adapterRefresher != null) {
                        adapterRefresher.f(iU);
                    }
                } else {
                    ImageThumbCell imageThumbCell = (ImageThumbCell) holderH.a;
                    if (mediaGridView.adapter != null && imageThumbCell != null) {
                        imageThumbCell.setCellInfo(imageItem7);
                    }
                }
                LocalImageManager localImageManager5 = LocalImageManager.INSTANCE;
                // The anchor is cleared only when hasAnchor and pending are both set.
                if (localImageManager5.hasAnchor && localImageManager5.pending) {
                    localImageManager5.anchorId = -1;
                    localImageManager5.hasAnchor = false;
                }
                break;
            }
            case 20: {
                v.m_2 m_2Var2 = (v.m_2) this.target;
                i0.m_2 m_2Var3 = (i0.m_2) this.payload;
                v.j_2 j_2Var = m_2Var2.y;
                ((HashSet) j_2Var.b).remove(m_2Var3);
                ((ArrayMap) j_2Var.c).remove(m_2Var3);
                break;
            }
            case 21: {
                v.m_2 m_2Var4 = (v.m_2) this.target;
                c1.i aVar = (c1.i) this.payload;
                l0.i.e(y3_2.j(new v.i(m_2Var4, m_2Var4.r())), aVar);
                break;
            }
            case 22: {
                v.k_2 k_2Var = (v.k_2) this.target;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) this.payload;
                // Matches are gathered first and removed after the loop, since removing from the
                // set while iterating it throws ConcurrentModificationException.
                HashSet hashSet = new HashSet();
                Iterator it2 = ((HashSet) k_2Var.b).iterator();
                while (it2.hasNext()) {
                    v.l_2 l_2Var = (v.l_2) it2.next();
                    if (l_2Var.a(totalCaptureResult)) {
                        hashSet.add(l_2Var);
                    }
                }
                if (!hashSet.isEmpty()) {
                    ((HashSet) k_2Var.b).removeAll(hashSet);
                    break;
                } else {
                    break;
                }
            }
            case 23: {
                Surface surface4 = (Surface) this.target;
                SurfaceTexture surfaceTexture3 = (SurfaceTexture) this.payload;
                // The Surface is released before the SurfaceTexture it draws into.
                surface4.release();
                surfaceTexture3.release();
                break;
            }
            case 24: {
                b0_2 clickListenerA = (b0_2) this.target;
                String str5 = (String) this.payload;
                clickListenerA.toString();
                LinkedHashMap linkedHashMap = clickListenerA.b.a;
                // An entry with e set is kept with f cleared; otherwise it is removed. L() runs
                // either way, even for an unknown id.
                if (linkedHashMap.containsKey(str5)) {
                    k2_2 usbReceiver = (k2_2) linkedHashMap.get(str5);
                    usbReceiver.f = false;
                    if (!usbReceiver.e) {
                        linkedHashMap.remove(str5);
                    }
                }
                clickListenerA.L();
                break;
            }
            case 25:
                ((w1_2) this.target).a((y1_2) this.payload);
                break;
            case 26: {
                a1_2 headerActionCallback = (a1_2) this.target;
                c1.i hVar2 = (c1.i) this.payload;
                try {
                    // Each camera id becomes its own one-id entry, and e and a receive the same
                    // list.
                    String[] allCameraId = ((w.c_2) headerActionCallback.e0_3).b();
                    c9.h.d(allCameraId, "getCameraIdList(...)");
                    int length = allCameraId.length;
                    ArrayList arr = new ArrayList(length);
                    for (int i10 = 0; i10 < length; i10 += one) {
                        String[] cameraId = new String[one];
                        c9.h.b(cameraId[zero] = allCameraId[i10]);
                        o8.f_2 f_2Var = new o8.f_2((Object[]) cameraId, true);
                        ArrayList arr2 = new ArrayList(f_2Var);
                        arr.add(new q_2(arr2, null));
                    }
                    o8.i.z(arr, null, null, null, null, 63);
                    headerActionCallback.e(arr, null);
                    hVar2.a(arr);
                    break;
                } catch (CameraAccessExceptionCompat e32) {
                    CameraUnavailableException cameraUnavailableException = new CameraUnavailableException(e32);
                    headerActionCallback.e(null, cameraUnavailableException);
                    hVar2.b(cameraUnavailableException);
                    break;
                }
            }
            case 27: {
                c0.j1_2 directoryItem2 = (c0.j1_2) this.target;
                DialogCancelListener dialogCancelListener2 = (DialogCancelListener) this.payload;
                // i() runs before the flag is cleared and the writer closed; a null writer is
                // skipped.
                directoryItem2.i();
                ((AtomicBoolean) dialogCancelListener2.secondary).set(false);
                ImageWriter imageWriter = (ImageWriter) dialogCancelListener2.primary;
                if (imageWriter != null) {
                    imageWriter.close();
                    break;
                } else {
                    break;
                }
            }
            case 28: {
                MetaEditedCallback metaEditedCallback = (MetaEditedCallback) this.target;
                t1 eOSGroupFilter3 = (t1) this.payload;
                ((PreviewView) metaEditedCallback.target).n0.n(eOSGroupFilter3);
                break;
            }
            default:
                r_2 usbDeviceEvent = (r_2) this.target;
                t1 eOSGroupFilter4 = (t1) this.payload;
                t1 eOSGroupFilter5 = usbDeviceEvent.h;
                // h and g are cleared only when the finished request is the current one, so a
                // stale request leaves newer state alone.
                if (eOSGroupFilter5 != null && eOSGroupFilter5 == eOSGroupFilter4) {
                    usbDeviceEvent.h = null;
                    usbDeviceEvent.g = null;
                }
                r1_2 callbackWrapper = usbDeviceEvent.l;
                // l is invoked at most once and then dropped.
                if (callbackWrapper != null) {
                    callbackWrapper.c();
                    usbDeviceEvent.l = null;
                    break;
                } else {
                    break;
                }
        }
    }
}
