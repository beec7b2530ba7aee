/*
 * Carries one small job as a kind code plus a target and a payload, so a single Runnable class can
 * be posted for many different tasks; run switches on the kind and casts target and payload to the
 * types that branch expects. Kinds 8 to 19 cover showing IPTC details, loading all records behind
 * a latch, filtering items before import, filling detail text views, moving to a local image,
 * asking to confirm deletion, reporting list-size outcomes, updating an edited file size,
 * re-pairing an image, reloading the local image list and refreshing a grid cell. Any other kind
 * does nothing.
 */
package app.camera.preview;

import app.galvivik.AnalyticsTracker;
import app.database.AccountManager;
import app.database.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.ImageItem;
import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.FileQuery;
import cameraconnect.database.callback.QueryRunner;
import app.database.AppDatabaseHolder;
import app.database.EditedSizeUpdate;
import app.database.RecordUpdateTask;
import app.dialog.IptcData;
import app.dialog.IptcEditingItem;
import dialog.LatchCallback;
import app.dialog.MultiCallback;
import app.metadata.preset.FilterPredicate;
import app.gallery.ImageThumbCell;
import app.gallery.ImageViewCallback;
import browser.ImageBrowser;
import app.gallery.ImportStatus;
import app.gallery.LatchCountdownConsumer;
import app.gallery.LocalImageManager;
import app.gallery.MediaGridView;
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

import androidx.camera.view.PreviewView;


import com.fenrovex.eos.EosItem;
import com.google.android.gms.internal.measurement.y3_2;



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




import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

/**
 * Fields are final and set only by the constructor, so running an instance again repeats the same
 * job.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    /**
     * Cast in run to the type the chosen branch needs; a mismatched object throws
     * ClassCastException.
     */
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
        // zero doubles as the success flag in kinds 16 and 17: it stays 0 unless the database
        // update reports true, and is then set to 1.
        int zero = 0;
        int one = 1;
        switch (kind) {
            case 8: {
                CommandHandler commandHandler = (CommandHandler) this.target;
                IptcData iptcData = (IptcData) this.payload;
                // A null IptcData leaves the view unchanged; the getClass call in the else branch
                // has no visible effect.
                if (iptcData != null) {
                    ((MIXImageInfoAreaView) commandHandler.target).iptcDetailInfoView.showIptcData(iptcData);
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
                // The records are stored before the latch is released, so a thread waiting on the
                // latch reads the reference only after it has been set.
                atomicReference.set(AppDatabaseHolder.loadAllRecords());
                countDownLatch.countDown();
                break;
            }
            case 10: {
                ImageBrowser importManager = (ImageBrowser) this.target;
                ArrayList arrayList = (ArrayList) this.payload;
                ArrayList targets = new ArrayList();
                for (Object obj2 : arrayList) {
                    EosItem directoryItem = (EosItem) obj2;
                    // Only items of kind 4 whose unusedIndex is not 8 are checked further; every
                    // other item is added to the import list unconditionally.
                    if (directoryItem.itemKind == 4 && directoryItem.unusedIndex != 8) {
                        // With no recording time text, WAV info is requested and this thread
                        // blocks until the callback counts the latch down; the callback receives
                        // the targets list, so whether the item is added depends on that callback.
                        if (directoryItem.getRecordingTimeText() == null) {
                            CountDownLatch countDownLatch2 = new CountDownLatch(one);
                            importManager.requestWavInfo(directoryItem, Boolean.TRUE, new LatchCallback(importManager, directoryItem, targets, countDownLatch2, 14));
                            try {
                                countDownLatch2.await();
                            } catch (InterruptedException e2) {
                                // An interrupt ends the wait for this item only; the loop carries
                                // on with the next item.
                                e2.toString();
                            }
                        } else if (importManager.getImportStatus(directoryItem, true) == ImportStatus.NEVER_IMPORTED) {
                            targets.add(directoryItem);
                        }
                    } else {
                        targets.add(directoryItem);
                    }
                }
                // importItems receives the filtered list, which can be empty.
                importManager.importItems(targets);
                break;
            }
            case 11: {
                MIXIptcDetailInfoView mIXIptcDetailInfoView = (MIXIptcDetailInfoView) this.target;
                ArrayList arrayList2 = (ArrayList) this.payload;
                // The index walks the items and detailTextViews in parallel, so there must be at
                // least as many text views as items or get throws.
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
                // With no grouped images the activity is told the list is empty and no image is
                // chosen.
                if (localImageManager.getGroupedImages().size() == 0) {
                    mIXLocalImageActivity.onImagesEmpty();
                    break;
                } else {
                    int iCountImages = localImageManager.countImages();
                    // The payload is a position; it is kept when below the count, pulled back by
                    // one when equal to it, and rejected when above. With 5 images, 3 stays 3, 5
                    // becomes 4 and 6 gives -1.
                    int iIntValue = -1;
                    if (num.intValue() <= iCountImages) {
                        iIntValue = num.intValue() - (num.intValue() != iCountImages ? 0 : one);
                    }
                    // A negative index, including a negative payload, returns without changing the
                    // view.
                    if (iIntValue >= 0) {
                        ImageItem imageItemB = (ImageItem) localImageManager.getGroupedImages().get(iIntValue);
                        // The chosen image becomes the manager's current image before the view is
                        // deactivated, given the image and refreshed.
                        localImageManager.currentImage = imageItemB;
                        mIXLocalImageActivity.showingView.setActive(false);
                        mIXLocalImageActivity.showingView.setImage(imageItemB);
                        mIXLocalImageActivity.postRefresh();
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
                // The shared message layout is inflated with its title and text hidden, leaving
                // the checkbox as the only visible content.
                View viewInflate = View.inflate(mIXLocalImageActivity2, R.layout.message_common, null);
                viewInflate.findViewById(R.id.message_title).setVisibility(View.GONE);
                viewInflate.findViewById(R.id.message_text).setVisibility(View.GONE);
                CheckBox checkBox = (CheckBox) viewInflate.findViewById(R.id.message_check);
                checkBox.setText(R.string.str_common_no_dialog_future);
                // The callback and checkbox go to AccountManager, which becomes the dialog
                // helper's handler.
                AccountManager accountManager = new AccountManager(dialogCallback, checkBox, 14, false);
                AlertDialogHelper alertDialogHelper = new AlertDialogHelper(accountManager);
                // The message joins three strings, with a blank line after the first and a single
                // line break before the last; OK and Cancel labels are passed as resource ids.
                alertDialogHelper.show(mIXLocalImageActivity2, 1, viewInflate, null, mIXLocalImageActivity2.getString(R.string.str_confirm_to_delete_imported_files) + "\n\n" + mIXLocalImageActivity2.getString(R.string.str_setting_all_delete_explain) + "\n" + mIXLocalImageActivity2.getString(R.string.str_home_delete_manual_reimport_note), R.string.str_common_ok, R.string.str_common_cancel, true, true);
                alertDialogHelper.showDialog();
                break;
            }
            case 14: {
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.target;
                AlertDialogHelper alertDialogHelper2 = (AlertDialogHelper) this.payload;
                MIXLocalImageActivity mIXLocalImageActivity3 = (MIXLocalImageActivity) callbackDispatcher.objA;
                // The maximum size item is set on the resize view first, and only then is
                // CallbackTask kind 20 with the dialog helper posted to the UI thread.
                mIXLocalImageActivity3.resizeView.setMaxSizeItem(MIXLocalImageActivity.getMaxSizeItem());
                mIXLocalImageActivity3.runOnUiThread(new CallbackTask(20, alertDialogHelper2));
                break;
            }
            case 15: {
                ImageViewCallback imageViewCallback = (ImageViewCallback) this.target;
                CallbackDispatcher callbackDispatcher2 = (CallbackDispatcher) this.payload;
                MIXLocalImageActivity mIXLocalImageActivity4 = imageViewCallback.activity;
                ArrayList list2 = (ArrayList) callbackDispatcher2.objB;
                ArrayList arrayList3 = (ArrayList) callbackDispatcher2.objA;
                // Compares objA's size with objB's: equal sizes show the error message with no
                // listener, a smaller non-empty objA shows a confirmation whose listener wraps the
                // dispatcher, and an empty objA shows nothing. With objB of 3, objA of 3 gives the
                // error, 1 the confirmation, 0 nothing. Two empty lists are equal in size and take
                // the error branch.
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
                    // Without a file path nothing is updated and the consumer receives false.
                    if (strF != null) {
                        File file = new File(strF);
                        long length = file.length();
                        String str = imageItem.fileId;
                        AppDatabaseHolder appDatabaseHolder = AppDatabaseHolder.INSTANCE;
                        appDatabaseHolder.getClass();
                        // initialize runs before dataSource is used.
                        AppDatabaseHolder.initialize();
                        // A one-element list preset to FALSE acts as an output slot for
                        // EditedSizeUpdate; it is read right after execute, so the task is
                        // expected to have run by then.
                        ArrayList arrayList4 = new ArrayList(one);
                        arrayList4.add(Boolean.FALSE);
                        AppDatabaseHolder.dataSource.execute(new EditedSizeUpdate(str, length, arrayList4));
                        boolean zBooleanValue = ((Boolean) arrayList4.get(0)).booleanValue();
                        // Only a reported update marks the item changed and resets its state.
                        if (zBooleanValue) {
                            imageItem.changed = true;
                            imageItem.resetState();
                        }
                        zero = zBooleanValue ? one : 0;
                    }
                } catch (Exception e3) {
                    // Setting zero is the last step of the try, so any exception leaves it at 0
                    // and the consumer is still called, with false.
                    e3.getMessage();
                }
                consumer.accept(zero != 0);
                break;
            }
            case 17: {
                ImageItem imageItem2 = (ImageItem) this.target;
                LatchCountdownConsumer latchCountdownConsumer = (LatchCountdownConsumer) this.payload;
                String str2 = imageItem2.folderId;
                ImageItem imageItem3 = imageItem2.pairedItem;
                // Needs a folder id and a paired item that is ready; otherwise the consumer gets
                // FALSE and nothing is changed.
                if (str2 == null || imageItem3 == null || !imageItem3.ready) {
                    latchCountdownConsumer.accept(Boolean.FALSE);
                    break;
                } else {
                    try {
                        String str3 = imageItem2.fileId;
                        String str4 = imageItem3.fileId;
                        AppDatabaseHolder appDatabaseHolder2 = AppDatabaseHolder.INSTANCE;
                        appDatabaseHolder2.getClass();
                        ArrayList arrayList5 = new ArrayList(one);
                        arrayList5.add(Boolean.FALSE);
                        // RecordUpdateTask gets the paired item's id before this item's own id and
                        // fills the same kind of one-slot output list; zero, still 0 here, is its
                        // last argument.
                        AppDatabaseHolder.dataSource.execute(new RecordUpdateTask(appDatabaseHolder2, str4, str3, arrayList5, zero));
                        boolean zBooleanValue2 = ((Boolean) arrayList5.get(0)).booleanValue();
                        // On success the paired item's entry under the app's Imported folder is
                        // removed; a directory is emptied of its direct children first because
                        // File.delete does not remove a non-empty directory.
                        if (zBooleanValue2) {
                            Context applicationContext = MIXApp.getInstance().getApplicationContext();
                            File file2 = new File(new File(applicationContext.getFilesDir(), "Imported"), str4);
                            if (file2.exists()) {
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
                            // The old paired item is disposed and cleared before a replacement is
                            // looked up.
                            ImageItem imageItem4 = imageItem2.pairedItem;
                            if (imageItem4 != null) {
                                imageItem4.dispose(false);
                                imageItem2.pairedItem = null;
                            }
                            AppDatabaseHolder appDatabaseHolder3 = AppDatabaseHolder.INSTANCE;
                            appDatabaseHolder3.getClass();
                            AppDatabaseHolder.initialize();
                            DataSource dataSource2 = AppDatabaseHolder.dataSource;
                            dataSource2.getClass();
                            DataSource.checkState();
                            // Records are fetched by folder id, and the first that FilterPredicate
                            // kind 10 matches against this item's id becomes the new paired item;
                            // if none matches, the item stays unpaired.
                            FileQuery fileQuery = new FileQuery(dataSource2, str2, 3);
                            FileRecord fileRecord = (FileRecord) ((List) QueryRunner.INSTANCE.run(fileQuery)).stream().filter(new FilterPredicate(str3, 10)).findFirst().orElse(null);
                            if (fileRecord != null) {
                                imageItem2.setPairedItem(new ImageItem(fileRecord), false);
                            }
                        }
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
                // The whole reload, including the payload runnable and analytics, runs under the
                // manager's lock, so other users of that lock wait until it finishes.
                synchronized (localImageManager2.lock) {
                    List all = localImageManager2.allImages;
                    // Every existing item is disposed before the list is cleared.
                    for (Object obj3 : all) {
                        ImageItem imageItem5 = (ImageItem) obj3;
                        imageItem5.dispose(true);
                    }
                    all.clear();
                    AppSettings appSettings = AppSettings.INSTANCE;
                    SharedPreferences sharedPreferences = appSettings.preferences;
                    // When preferences are missing the auto-delete setting counts as on.
                    boolean z2 = sharedPreferences == null ? true : sharedPreferences.getBoolean("AUTO_DELETE_OF_TRANSFER_HISTORY", true);
                    if (z2) {
                        LocalImageManager.cleanupTransferHistory();
                    }
                    // Holds the previous record's group id; null before the first record, so the
                    // first record is always appended.
                    String fileId = null;
                    try {
                        AppDatabaseHolder appDatabaseHolder4 = AppDatabaseHolder.INSTANCE;
                        appDatabaseHolder4.getClass();
                        List files = AppDatabaseHolder.loadAllRecords();
                        TransferManager transferManager = TransferManager.getInstance();
                        // Field 8 of each record is collected and passed to the transfer manager
                        // to refresh statuses before any items are built.
                        List hashes = (List) files.stream().map(new FieldExtractor(8)).collect(Collectors.toList());
                        transferManager.refreshStatuses(hashes);
                        Iterator it = files.iterator();
                        while (it.hasNext()) {
                            FileRecord fileRecord2 = (FileRecord) it.next();
                            ImageItem imageItem6 = new ImageItem(fileRecord2);
                            // records sharing a group id are merged into the previous entry
                            if (fileRecord2.groupId != null && fileRecord2.groupId.equals(fileId)) {
                                // The insert index is the last entry's index: for records A and B
                                // sharing a group, A is appended at 0 and B is inserted at index
                                // 0.
                                localImageManager2.insertImage(imageItem6, localImageManager2.allImages.size() - one);
                            } else {
                                localImageManager2.allImages.add(imageItem6);
                            }
                            fileId = fileRecord2.groupId;
                        }
                    } catch (Exception e5) {
                        // A failure while loading keeps the items added so far; sorting,
                        // regrouping and the loaded flag still follow.
                        e5.toString();
                    }
                    // Sorting comes before rebuildGroups, and setLoaded(true) before the payload
                    // runnable, so the runnable sees the finished list.
                    localImageManager2.allImages.sort(new SortComparator(localImageManager2, zero));
                    localImageManager2.rebuildGroups(false);
                    localImageManager2.setLoaded(true);
                    sameThreadExecutor.run();
                    AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
                    if (analyticsTracker.mEnabled) {
                        LocalImageManager localImageManager3 = LocalImageManager.INSTANCE;
                        // Counts from the singleton, which matches the target only when the caller
                        // passed the singleton; an empty list logs no event.
                        int size2 = localImageManager3.allImages.size();
                        if (size2 <= 0) {
                            break;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putLong("num", size2);
                            analyticsTracker.mFirebaseAnalytics.logEvent("ctp_import_summary", bundle);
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
                // The item's stored position locates its view holder; a visible holder of view
                // type 1 is redrawn in place by setting its cell info.
                ViewHolder holderH = mediaGridView.recyclerView.findViewHolderForAdapterPosition(i9);
                if (holderH == null || holderH.getItemViewType() != one) {
                    LocalImageManager localImageManager4 = LocalImageManager.INSTANCE;
                    // Otherwise the adapter is notified at the position the manager finds for the
                    // item, which need not equal the stored position.
                    int iU = localImageManager4.findPosition(imageItem7);
                    Adapter adapterRefresher = mediaGridView.adapter;
                    if (adapterRefresher != null) {
                        adapterRefresher.notifyItemChanged(iU);
                    }
                } else {
                    ImageThumbCell imageThumbCell = (ImageThumbCell) holderH.itemView;
                    if (mediaGridView.adapter != null && imageThumbCell != null) {
                        imageThumbCell.setCellInfo(imageItem7);
                    }
                }
                LocalImageManager localImageManager5 = LocalImageManager.INSTANCE;
                // When both hasAnchor and pending are set, the anchor is reset to -1 and the flag
                // cleared after the cell refresh.
                if (localImageManager5.hasAnchor && localImageManager5.pending) {
                    localImageManager5.anchorId = -1;
                    localImageManager5.hasAnchor = false;
                }
                break;
            }
        }
    }
}
