/*
 * Keeps the shared in-memory catalog behind the local image screens: a sorted master list of
 * items, date-keyed groups built from it through transfer-state, date-range and file-type filters,
 * and a multi-selection with an optional anchor image. New or changed files enter through
 * addOrUpdateImage, which merges each database record into the master list, folding other files
 * that share a base name into one primary item, then either places the item into one group or
 * rebuilds every group. Each group's running offset lets flat adapter positions, with or without
 * one header row per group, be mapped to a group and item index and back. Transfer states come
 * from per-target jobs and may block the caller until they report. Static helpers also request
 * automatic transfers, delete directory trees and prune expired transfer history.
 */
package app.gallery;

import android.content.SharedPreferences;

import androidx.activity.o_2;
import androidx.room.util.DBUtil;

import app.camera.preview.ResultRunnable;

import app.callback.FileEntry;

import app.camera.AppSettings;
import app.camera.ImageItem;

import com.fenrovex.eos.EventDispatchTask;

import data.DaoQuery;
import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.QueryRunner;

import app.database.AccountManager;
import app.database.SqlRecordQuery;

import app.model.FileRecord;
import app.model.UploadRecord;

import enums.EnumUtil;
import app.util.LayoutModes;

import app.ftp.SendPreset;

import app.importer.ImportManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;

import app.media.MediaFileUtils;

import app.meltefen.mix.ItemList;

import app.common.PagePosition;

import app.database.AppDatabaseHolder;
import repository.HistoryDeleteTask;
import repository.ImageListener;

import sql.QueryUtil;

import app.task.AsyncTaskBase;

import app.transfer.JobState;
import app.transfer.TransferKey;
import app.transfer.TransferManager;
import app.transfer.TransferQueue;
import app.transfer.TransferState;

/**
 * Single shared instance whose fields are public and are read and written from UI callbacks and
 * background threads. The monitors differ by data: lock serializes addOrUpdateImage, groups guards
 * the group list, and queuedPaths guards the load queue.
 */
public final class LocalImageManager implements ImageListener {
    public static final LocalImageManager INSTANCE = new LocalImageManager();
    /**
     * Two worker threads; queueLoad submits one task here per fileId not already queued.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public MIXLocalImageActivity activity;
    public MIXLocalImageActivity secondActivity;
    public ArrayList viewModeStack;
    public Consumer loaderA;
    public Consumer loaderB;
    public boolean loaded = false;
    /**
     * Master list of every loaded item regardless of filters, re-sorted with SortComparator mode 0
     * after each insert; items merged as attached, paired or sub items live inside their primary
     * rather than as separate entries.
     */
    public final ArrayList allImages = new ArrayList();
    public final Object lock = new Object();
    /**
     * Item shown in single view; setViewMode clears it on switching to multi view, and
     * isSingleViewVideo and getCurrentSelection read it.
     */
    public ImageItem currentImage = null;
    /**
     * Selection-mode switch: while false, updateSelection does nothing and cases 16, 17 and 19 of
     * matchesFilter never match. setViewMode turns it off.
     */
    public boolean enabled = false;
    /**
     * With hasAnchor set, the image whose imageId equals anchorId counts as selected in
     * matchesFilter case 16 and is left out in case 19.
     */
    public boolean hasAnchor = false;
    public boolean pending = false;
    public int anchorId = -1;
    /**
     * Bit mask over transfer states, read in passesFilters; 15 sets all four bits 1, 2, 4 and 8,
     * so every state the mask checks is admitted.
     */
    public long transferFilter = 15L;
    /**
     * File-type bit mask read in passesFilters; 7 sets bits 1, 2 and 4, admitting every type the
     * mask checks.
     */
    public long fileTypeFilter = 7L;
    /**
     * Inclusive filter range; loadFilterPreferences keeps both ends null unless both are stored.
     */
    public Date startDate = null;
    public Date endDate = null;
    /**
     * Selected items in insertion order; addSelected adds without a duplicate check, so
     * updateSelection checks membership first.
     */
    public final ArrayList selectedList = new ArrayList();
    public int counter = 0;
    public ImageListAdapter adapter = null;
    public ImageListAdapter secondAdapter = null;
    /**
     * fileIds already handed to the executor by queueLoad; reads and writes happen under this
     * set's own monitor.
     */
    public final HashSet queuedPaths = new HashSet();
    public ViewMode viewMode = ViewMode.VIEW_MODE_MULTI;
    public ImageDateSort groupMode = ImageDateSort.SHOOTING_DATE;
    public LocalImageOrderType sortOrder = LocalImageOrderType.ASCENDING;
    /**
     * Date groups of filtered items; readers lock on this list, and rebuildGroups swaps its
     * contents in place so the same object stays shared. Each group's sortMode holds its running
     * item offset, set by updateGroupOffsets.
     */
    public final ArrayList groups = new ArrayList();

    /**
     * Starts an upload only when auto upload is on and the account accepts a one-item list holding
     * this image; the queue's flags are cleared first, and the work then runs on a new thread, so
     * the caller does not wait for it.
     */
    public static void requestAutoTransfer(ImageItem imageItem) {
        if (AppSettings.INSTANCE.isAutoUploadEnabled()) {
            AccountManager accountManager = AccountManager.getInstance();
            ItemList itemList = new ItemList();
            itemList.add(imageItem);
            if (accountManager.allFilesSupported(itemList)) {
                TransferQueue transferQueue = TransferQueue.INSTANCE;
                transferQueue.clearFlags();
                new Thread(new o_2(transferQueue, 26, imageItem)).start();
            }
        }
    }

    /**
     * Deletes the tree depth first: each subdirectory is emptied by recursion, then renamed and
     * removed, plain files are removed directly, and the directory itself goes last. A missing
     * path does nothing, delete results are ignored, and a directory that cannot be listed still
     * gets its own delete call.
     */
    public static void deleteRecursively(String str) {
        File file = new File(str);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (child.isDirectory()) {
                        try {
                            deleteRecursively(child.getCanonicalPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Rename before deleting so the old path is released at once
                        File renamed = new File(child.getAbsolutePath() + new Date().getTime());
                        if (child.renameTo(renamed)) {
                            renamed.delete();
                        } else {
                            child.delete();
                        }
                    } else if (child.isFile()) {
                        child.delete();
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Prunes upload history older than the retention period and removes thumbnails of
     * already-deleted files those uploads point at. DataSource.ensureBackgroundThread is called
     * before each database step. Switching auto deletion off leaves nothing to delete.
     */
    public static void cleanupTransferHistory() {
        AppDatabaseHolder.initialize();
        DataSource dataSource = AppDatabaseHolder.dataSource;
        DataSource.ensureBackgroundThread();
        List records = (List) QueryRunner.INSTANCE.run(new DaoQuery(2, dataSource.dao));
        SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
        ArrayList arrayList;
        // Only an explicit false for AUTO_DELETE_OF_TRANSFER_HISTORY turns deletion off; the
        // default and a null preferences object both keep it on, with a three-day retention.
        boolean autoDeleteDisabled = sharedPreferences != null ? !sharedPreferences.getBoolean("AUTO_DELETE_OF_TRANSFER_HISTORY", true) : false;
        if (autoDeleteDisabled) {
            arrayList = new ArrayList();
        } else {
            arrayList = new ArrayList();
            SharedPreferences sharedPreferences2 = AppSettings.INSTANCE.preferences;
            int retentionDays = sharedPreferences2 != null ? sharedPreferences2.getInt("TRANSFER_HISTORY_RETENTION_DAYS", 3) : 3;
            // retentionDays is widened to long before the multiply, so it cannot overflow; the
            // default 3 gives 3 * 86400000 = 259200000 ms before now.
            Date date = new Date(System.currentTimeMillis() - retentionDays * 86400000L);
            for (Object obj : records) {
                UploadRecord record = (UploadRecord) obj;
                // An upload is expired only if its time is strictly before the cutoff; one exactly
                // at the cutoff is kept.
                boolean expired = new Date(record.uploadedAt.longValue()).before(date);
                arrayList.add(new HistoryEntry(record.fileId, expired, record.uploadId));
            }
        }
        // Upload ids are gathered in sets, so a repeated id is handled once.
        HashSet expiredIds = new HashSet();
        HashSet orphanIds = new HashSet();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            HistoryEntry historyEntry = (HistoryEntry) it.next();
            if (historyEntry.expired) {
                expiredIds.add(historyEntry.uploadId);
            }
            if (historyEntry.fileId == null) {
                orphanIds.add(historyEntry.uploadId);
            }
        }
        ArrayList uploadIds = new ArrayList(expiredIds);
        DataSource dataSource2 = AppDatabaseHolder.dataSource;
        DataSource.ensureBackgroundThread();
        HashMap hashMap = new HashMap();
        // Deleted files of the expired uploads, queried 100 upload ids at a time
        int next;
        // With 250 expired ids the loop runs three batches, [0,100), [100,200) and [200,250), the
        // last capped at the list size.
        for (int start = 0; start < uploadIds.size(); start = next) {
            next = start + 100;
            List subList = uploadIds.subList(start, Math.min(next, uploadIds.size()));
            AccountManager accountManager = dataSource2.dao;
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT DISTINCT f.*  FROM uploads AS u INNER JOIN files AS f ON f.file_id = u.file_id  WHERE u.upload_id IN (");
            // One placeholder per id in the batch; the batch list itself is passed to
            // SqlRecordQuery alongside the SQL.
            QueryUtil.appendPlaceholders(subList == null ? 1 : subList.size(), sb);
            String sql = sb.append(")    AND f.deleted_at IS NOT NULL").toString();
            for (Object obj : (List) DBUtil.performBlocking(AppDatabaseHolder.database, true, false, new SqlRecordQuery(0, sql, subList))) {
                FileRecord fileRecord = (FileRecord) obj;
                // Keyed by fileId, so a file reached from several expired uploads or batches is
                // kept once and its thumbnails deleted once.
                hashMap.put(fileRecord.fileId, fileRecord);
            }
        }
        Iterator it2 = new ArrayList(hashMap.values()).iterator();
        while (it2.hasNext()) {
            ImportManager.deleteThumbnails(((FileRecord) it2.next()).fileId);
        }
        ArrayList expiredUploadIds = new ArrayList(expiredIds);
        // No expired uploads means no delete task is queued; the thumbnail pass above is empty in
        // that case as well.
        if (expiredUploadIds.isEmpty()) {
            return;
        }
        // The history rows themselves are removed through the data source's execute with the full
        // expired id list, only after the thumbnail deletions.
        AppDatabaseHolder.dataSource.execute(new HistoryDeleteTask(expiredUploadIds));
    }

    /**
     * Parses a "yyyy/MM/dd" string as midnight UTC; a parse failure gives null instead of an
     * exception, and DateFormat.parse ignores text after a valid date.
     */
    public static Date parseDate(String str) {
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        // Calendar.getInstance(UTC).getTimeZone() is the UTC zone itself, so the date is read in
        // UTC rather than the device zone.
        simpleDateFormat.setTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeZone());
        try {
            return simpleDateFormat.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Always returns a fresh list, so callers may change it without touching the manager: ordinal
     * 0 copies selectedList, ordinal 1 wraps currentImage, which may be null, and any other
     * ordinal gives an empty list.
     */
    public static ArrayList getCurrentSelection() {
        LocalImageManager localImageManager = INSTANCE;
        ViewMode viewMode = localImageManager.viewMode;
        ArrayList arrayList = new ArrayList();
        int ordinal = viewMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return arrayList;
            }
            arrayList.add(localImageManager.currentImage);
            return arrayList;
        }
        return new ArrayList(localImageManager.selectedList);
    }

    /**
     * Combines the item's jobs on every configured send target into one state. A cached JobState
     * is used where TransferManager has one; otherwise an EventDispatchTask is started for the key
     * with the shared result list and a one-count latch, and with wait set the caller blocks on
     * that latch. The result is null unless the list holds one state per settings entry, so a null
     * preset, a task that did not start, or one that has not reported when wait is false all give
     * null. With no settings entries it is INITIAL.
     */
    public static TransferState resolveTransferState(ImageItem imageItem, boolean wait) {
        TransferManager transferManager = TransferManager.getInstance();
        String str = imageItem.fileId;
        List list = AccountManager.getInstance().getSettingsList(true);
        ArrayList arrayList = new ArrayList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            SendPreset targetPreset = ((FileEntry) list.get(i)).getFile();
            if (targetPreset != null) {
                TransferKey key = new TransferKey(str, targetPreset.serverName, targetPreset.protocol);
                JobState state = transferManager.getState(key);
                if (state != null) {
                    arrayList.add(state);
                } else {
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    if (transferManager.startTask(key, new EventDispatchTask(transferManager, key, arrayList, countDownLatch, 10)) && wait) {
                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.toString();
                        }
                    }
                }
            }
        }
        TransferState jobStatus = null;
        if (list.size() == arrayList.size()) {
            int size2 = arrayList.size();
            TransferState transferState = TransferState.INITIAL;
            int bestPriority = Integer.MAX_VALUE;
            // The state with the lowest priority value wins
            for (int i = 0; i < size2; i++) {
                TransferState candidate = JobState.toJobStatus((JobState) arrayList.get(i));
                // States missing from listener's map get Integer.MAX_VALUE, which never beats the
                // starting bestPriority, so if none is mapped INITIAL is kept. Ties keep the
                // earlier target; for example priorities 5, 2, 2 pick the state at index 1.
                Integer priority = (Integer) transferManager.listener.getOrDefault(candidate, Integer.MAX_VALUE);
                if (priority != null && priority.intValue() < bestPriority) {
                    bestPriority = priority;
                    transferState = candidate;
                }
            }
            jobStatus = transferState;
        }
        if (jobStatus == null) {
            return null;
        }
        int ordinal = jobStatus.ordinal();
        // Only ordinals 0, 3, 4, 5 and 6 are cached on the item; for the others the item keeps
        // whatever transferState it had, which passesFilters then reads.
        if (ordinal == 0 || ordinal == 3 || ordinal == 4 || ordinal == 5 || ordinal == 6) {
            imageItem.transferState = jobStatus;
        }
        return jobStatus;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Assumes currentImage is non-null whenever viewMode is single; fileType 2 is compared
     * directly rather than through LayoutModes.
     */
    public final boolean isSingleViewVideo() {
        return this.viewMode == ViewMode.VIEW_MODE_SINGLE && this.currentImage.fileType == 2;
    }

    /**
     * Tests an item against one filter code, mapped to a case by LayoutModes.ordinalOf: a case
     * that breaks is a match and reaches the final return true, while a return inside a case gives
     * its own answer. Ordinal 4 and unknown ordinals never match; cases 3 and 17 resolve the
     * transfer state without waiting, so a target that has not reported yet counts as no match.
     */
    public final boolean matchesFilter(ImageItem imageItem, int filter) {
        int ordinal = LayoutModes.ordinalOf(filter);
        ArrayList arrayList = this.selectedList;
        ViewMode viewMode = ViewMode.VIEW_MODE_MULTI;
        switch (ordinal) {
            case 0:
            case 1:
                // Ordinals 0 and 1 match every item except fileType 1.
                if (!EnumUtil.isSame(imageItem.fileType, 1)) {
                    break;
                }
                return false;
            case 2:
                if (!EnumUtil.isSame(imageItem.fileType, 3) && !EnumUtil.isSame(imageItem.fileType, 4)) {
                    return false;
                }
                break;
            case 3: {
                TransferState transferState = resolveTransferState(imageItem, false);
                if (transferState != null && transferState != TransferState.INITIAL) {
                    break;
                }
                return false;
            }
            // Cases 5 to 8 cross two mime types with isCanonVideoName: 5 and 6 require the name
            // check to fail, 7 and 8 require it to pass, all for fileType 3 only.
            case 5:
                if (!EnumUtil.isSame(imageItem.fileType, 3) || !imageItem.mimeType.equals("video/avc") || MediaFileUtils.isCanonVideoName(imageItem.fileName)) {
                    return false;
                }
                break;
            case 6:
                if (!EnumUtil.isSame(imageItem.fileType, 3) || !imageItem.mimeType.equals("video/hevc") || MediaFileUtils.isCanonVideoName(imageItem.fileName)) {
                    return false;
                }
                break;
            case 7:
                if (!EnumUtil.isSame(imageItem.fileType, 3) || !imageItem.mimeType.equals("video/avc") || !MediaFileUtils.isCanonVideoName(imageItem.fileName)) {
                    return false;
                }
                break;
            case 8:
                if (!EnumUtil.isSame(imageItem.fileType, 3) || !imageItem.mimeType.equals("video/hevc") || !MediaFileUtils.isCanonVideoName(imageItem.fileName)) {
                    return false;
                }
                break;
            case 9:
                // Matches fileType 3 with a proxy MP4 name, or fileType 4 with a proxy WAV name.
                if ((!EnumUtil.isSame(imageItem.fileType, 3) || !MediaFileUtils.isProxyMp4Name(imageItem.fileName)) && (!EnumUtil.isSame(imageItem.fileType, 4) || !MediaFileUtils.isProxyWavName(imageItem.fileName))) {
                    return false;
                }
                break;
            case 10:
                if (!EnumUtil.isSame(imageItem.fileType, 3) || !MediaFileUtils.isCanonClipName(imageItem.fileName)) {
                    return false;
                }
                break;
            case 11:
                return imageItem.marked;
            case 12: {
                // For fileType 3 a match needs an attached item; for fileType 2, a hasAttachment
                // flag that is non-null and true; any other type fails.
                int type = imageItem.fileType;
                if (type == 3) {
                    if (imageItem.attachedItem != null) {
                        break;
                    }
                    return false;
                }
                if (type == 2) {
                    Boolean hasAttachment = imageItem.hasAttachment;
                    if (hasAttachment != null && hasAttachment.booleanValue()) {
                        break;
                    }
                }
                return false;
            }
            case 13: {
                // Tagged status is read from the attached item for fileType 3 and from the item
                // itself for fileTypes 2 and 5.
                int type = imageItem.fileType;
                if (type == 3) {
                    ImageItem attachedItem = imageItem.attachedItem;
                    if (attachedItem != null && attachedItem.tagged) {
                        break;
                    }
                    return false;
                }
                if (type == 2) {
                    return imageItem.tagged;
                }
                if (type == 5) {
                    return imageItem.tagged;
                }
                return false;
            }
            case 14:
                // Cases 14 and 15 split fileType 2 items with a paired item by that pair's
                // processing flag; items without a pair match neither.
                if (imageItem.fileType != 2 || imageItem.pairedItem == null || !imageItem.pairedItem.processing) {
                    return false;
                }
                break;
            case 15:
                if (imageItem.fileType != 2 || imageItem.pairedItem == null || imageItem.pairedItem.processing) {
                    return false;
                }
                break;
            case 16:
                // Selected membership: while selection is on, the anchor image always matches,
                // other images only if they are in selectedList.
                if (!this.enabled) {
                    return false;
                }
                if (this.hasAnchor && this.anchorId == imageItem.imageId) {
                    break;
                }
                return arrayList.contains(imageItem);
            case 17:
                if (this.enabled) {
                    TransferState transferState = resolveTransferState(imageItem, false);
                    if (transferState != null && transferState != TransferState.WAITING && transferState != TransferState.RUNNING) {
                        break;
                    }
                }
                return false;
            case 18:
                // Ignores the item and matches whenever the manager is in multi view.
                return this.viewMode == viewMode;
            case 19:
                // Like case 16, but only in multi view and with the anchor image left out.
                if (this.enabled && this.viewMode == viewMode && (!this.hasAnchor || this.anchorId != imageItem.imageId)) {
                    return arrayList.contains(imageItem);
                }
                return false;
            default:
                return false;
        }
        return true;
    }

    /**
     * The check and the add happen under one monitor, so two threads queuing the same fileId
     * submit only one task; a fileId stays blocked for as long as it remains in queuedPaths.
     */
    public final void queueLoad(ImageItem imageItem) {
        synchronized (this.queuedPaths) {
            if (this.queuedPaths.contains(imageItem.fileId)) {
                return;
            }
            this.queuedPaths.add(imageItem.fileId);
        }
        executor.execute(new RemoveItemTask(this, imageItem, 0));
    }

    /**
     * Reloads the filter fields from preferences. A stored mask of 0 would make passesFilters
     * reject every item, so it falls back to 15 or 7; with no preferences object all filters take
     * their defaults and no date range is set.
     */
    public final void loadFilterPreferences() {
        Long startTime;
        Long endTime;
        AppSettings appSettings = AppSettings.INSTANCE;
        SharedPreferences sharedPreferences = appSettings.preferences;
        long transferState = sharedPreferences != null ? sharedPreferences.getLong("LOCAL_IMAGE_FILTER_TRANSFER_STATE", 15L) : 15L;
        this.transferFilter = transferState;
        if (transferState == 0) {
            this.transferFilter = 15L;
        }
        SharedPreferences sharedPreferences2 = appSettings.preferences;
        long fileType = sharedPreferences2 != null ? sharedPreferences2.getLong("LOCAL_IMAGE_FILTER_FILE_TYPE", 7L) : 7L;
        this.fileTypeFilter = fileType;
        if (fileType == 0) {
            this.fileTypeFilter = 7L;
        }
        SharedPreferences sharedPreferences3 = appSettings.preferences;
        // Presence is tested with contains so that an absent key leaves that end null rather than
        // taking the getLong default 0.
        if (sharedPreferences3 != null && sharedPreferences3.contains("LOCAL_IMAGE_FILTER_START_DATE")) {
            startTime = Long.valueOf(appSettings.preferences.getLong("LOCAL_IMAGE_FILTER_START_DATE", 0L));
        } else {
            startTime = null;
        }
        SharedPreferences sharedPreferences4 = appSettings.preferences;
        if (sharedPreferences4 != null && sharedPreferences4.contains("LOCAL_IMAGE_FILTER_END_DATE")) {
            endTime = Long.valueOf(appSettings.preferences.getLong("LOCAL_IMAGE_FILTER_END_DATE", 0L));
        } else {
            endTime = null;
        }
        this.startDate = startTime != null ? new Date(startTime.longValue()) : null;
        this.endDate = endTime != null ? new Date(endTime.longValue()) : null;
        // A date range only applies when both ends are set
        if (this.startDate == null || this.endDate == null) {
            this.startDate = null;
            this.endDate = null;
        }
    }

    /**
     * Drops the item from the selection and posts a UiRefreshTask to the activity's UI thread;
     * activity must already be set.
     */
    public final void removeImage(ImageItem imageItem) {
        ArrayList arrayList = this.selectedList;
        arrayList.remove(imageItem);
        MIXLocalImageActivity localImageActivity = this.activity;
        arrayList.size();
        localImageActivity.runOnUiThread(new UiRefreshTask(localImageActivity, 0));
    }

    /**
     * Also drops the attached item, the paired item and every sub item; ArrayList.remove removes
     * only the first equal entry of each.
     */
    public final void removeImageAndRelated(ImageItem imageItem) {
        ArrayList arrayList = this.selectedList;
        arrayList.remove(imageItem);
        ImageItem attachedItem = imageItem.attachedItem;
        if (attachedItem != null) {
            arrayList.remove(attachedItem);
        }
        ImageItem pairedItem = imageItem.pairedItem;
        if (pairedItem != null) {
            arrayList.remove(pairedItem);
        }
        Iterator it = imageItem.subItems.iterator();
        while (it.hasNext()) {
            arrayList.remove((ImageItem) it.next());
        }
        MIXLocalImageActivity localImageActivity = this.activity;
        arrayList.size();
        localImageActivity.runOnUiThread(new UiRefreshTask(localImageActivity, 0));
    }

    /**
     * Setting the current mode again does nothing. Any real change clears the selection state, and
     * switching to multi view also clears currentImage; selectedList itself is left as it is.
     */
    public final void setViewMode(ViewMode viewMode) {
        if (this.viewMode == viewMode) {
            return;
        }
        this.viewMode = viewMode;
        String label = viewMode.string;
        if (viewMode == ViewMode.VIEW_MODE_MULTI) {
            this.currentImage = null;
        }
        this.hasAnchor = false;
        this.pending = false;
        this.anchorId = 0;
        this.enabled = false;
    }

    /**
     * Sets each group's sortMode to the number of items in earlier groups whose ascending flag is
     * true; for example sizes 3 (true), 5 (false), 2 (true) give 0, 3 and 3. Callers hold the
     * groups monitor and call this after any change to group contents or order.
     */
    public final void updateGroupOffsets() {
        ArrayList arrayList = this.groups;
        int size = arrayList.size();
        int offset = 0;
        int i = 0;
        while (i < size) {
            ImageFilterState imageGroup = (ImageFilterState) arrayList.get(i);
            i++;
            imageGroup.sortMode = offset;
            if (imageGroup.ascending) {
                offset = imageGroup.files.size() + offset;
            }
        }
    }

    /**
     * Loads the file record for str and merges it into allImages while holding lock. An entry with
     * the same fileId is replaced in place, carrying over its paired, attached and sub items; an
     * entry with the same non-null base name gets the item merged through insertImage; otherwise
     * the item is appended. Returns false only when no record is found; any exception is swallowed
     * and reported as true.
     */
    public final boolean addOrUpdateImage(String str) {
        synchronized (this.lock) {
            try {
                FileRecord fileRecord = AppDatabaseHolder.findFile(str);
                if (fileRecord != null) {
                    ImageItem imageItem = new ImageItem(fileRecord);
                    imageItem.loadMetadata();
                    int i = 0;
                    boolean replaced;
                    boolean found;
                    while (true) {
                        if (i < this.allImages.size()) {
                            ImageItem existing = (ImageItem) this.allImages.get(i);
                            if (!existing.fileId.equals(imageItem.fileId)) {
                                String baseName = imageItem.baseName;
                                if (baseName != null && baseName.equals(existing.baseName)) {
                                    replaced = insertImage(imageItem, i);
                                    found = true;
                                    break;
                                }
                                i++;
                                continue;
                            }
                            // A paired item that is still processing is not carried over; instead
                            // ResultRunnable runs on a new thread with the old entry, and this
                            // thread waits for the latch while still holding lock.
                            ImageItem pairedItem = existing.pairedItem;
                            if (pairedItem != null) {
                                boolean processing = pairedItem.processing;
                                if (processing) {
                                    CountDownLatch countDownLatch = new CountDownLatch(1);
                                    LatchCountdownConsumer callback = new LatchCountdownConsumer(countDownLatch, 0);
                                    new Thread(new ResultRunnable(existing, 17, callback)).start();
                                    try {
                                        countDownLatch.await();
                                    } catch (InterruptedException e) {
                                        e.toString();
                                    }
                                } else {
                                    imageItem.setPairedItem(pairedItem, processing);
                                }
                            }
                            ImageItem attachedItem = existing.attachedItem;
                            if (attachedItem != null) {
                                imageItem.attachedItem = attachedItem;
                            }
                            Iterator it = existing.subItems.iterator();
                            while (it.hasNext()) {
                                imageItem.addSubItem((ImageItem) it.next());
                            }
                            this.allImages.set(i, imageItem);
                            replaced = true;
                        } else {
                            replaced = false;
                        }
                        found = replaced;
                        break;
                    }
                    if (!found) {
                        this.allImages.add(imageItem);
                    }
                    // Sorted before the group step, so rebuildGroups, which only joins consecutive
                    // items with equal keys, walks the new order.
                    this.allImages.sort(new SortComparator(this, 0));
                    // A new item is slotted into its one group; a replacement rebuilds all groups
                    // without keeping any group's flag and drops the item and its related items
                    // from the selection. A merge that insertImage reports as false leaves the
                    // groups unchanged.
                    if (!found) {
                        addToGroup(imageItem);
                    } else if (replaced) {
                        rebuildGroups(false);
                        removeImageAndRelated(imageItem);
                    }
                    // Every call that found a record, new or replaced, asks for an auto transfer
                    // and a refresh.
                    requestAutoTransfer(imageItem);
                    this.activity.postRefresh();
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks until every target reports, then selects only an item whose state is known and
     * neither WAITING nor RUNNING; returns whether it was added.
     */
    public final boolean addSelected(ImageItem imageItem) {
        TransferState transferState = resolveTransferState(imageItem, true);
        if (transferState != null && transferState != TransferState.WAITING && transferState != TransferState.RUNNING) {
            ArrayList arrayList = this.selectedList;
            arrayList.add(imageItem);
            MIXLocalImageActivity localImageActivity = this.activity;
            arrayList.size();
            localImageActivity.runOnUiThread(new UiRefreshTask(localImageActivity, 0));
            return true;
        }
        return false;
    }

    /**
     * Merges imageItem into the entry at index according to imageItem's type ordinal, appending
     * any new primary to the end for the caller to re-sort. Returns true only when the entry at
     * index was removed and imageItem took its place as primary, holding the old entry inside;
     * false covers merges into the existing entry, appends and refusals. An index outside the list
     * just appends.
     */
    public final boolean insertImage(ImageItem imageItem, int index) {
        ArrayList arrayList = this.allImages;
        if (index < 0 || index >= arrayList.size()) {
            arrayList.add(imageItem);
            return false;
        }
        ImageItem existing = (ImageItem) arrayList.get(index);
        int type = imageItem.fileType;
        int ordinal = LayoutModes.ordinalOf(type);
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        arrayList.add(imageItem);
                        return false;
                    }
                    // Ordinal 4 is attached to an existing fileType 3 entry; otherwise it is not
                    // added to the list at all.
                    if (existing.fileType != 3) {
                        return false;
                    }
                    existing.attachedItem = imageItem;
                    return false;
                }
                // Ordinal 3 is paired with an existing fileType 2 entry, replacing and detaching
                // any old pair, unless that pair is still processing, in which case nothing
                // changes.
                if (existing.fileType != 2) {
                    return false;
                }
                ImageItem pairedItem = existing.pairedItem;
                if (pairedItem == null || !pairedItem.processing) {
                    if (pairedItem != null) {
                        pairedItem.setAttached(false);
                        existing.pairedItem = null;
                    }
                    existing.setPairedItem(imageItem, imageItem.processing);
                    return false;
                }
            } else {
                // Ordinal 2: a fileType 5 entry becomes imageItem's attached item; for a fileType
                // 3 entry the earlier shooting date decides which item is primary and which
                // becomes a sub item.
                int existingType = existing.fileType;
                if (existingType == 5) {
                    arrayList.remove(index);
                    imageItem.attachedItem = existing;
                    arrayList.add(imageItem);
                    return true;
                }
                if (existingType != 3) {
                    return false;
                }
                // A missing shooting date counts as the epoch, so an existing entry with no date
                // keeps its place as primary against a dated new item, and equal dates also keep
                // the existing one.
                Date date = new Date(0L);
                Date newDate = imageItem.shootingDate;
                if (newDate == null) {
                    newDate = date;
                }
                Date existingDate = existing.shootingDate;
                if (existingDate != null) {
                    date = existingDate;
                }
                if (!newDate.before(date)) {
                    existing.addSubItem(imageItem);
                    return false;
                }
                arrayList.remove(index);
                // The attached item moves from the old primary to the new one, so it stays with
                // whichever item is primary.
                ImageItem attachedItem = existing.attachedItem;
                if (attachedItem != null) {
                    attachedItem.setAttached(false);
                    existing.attachedItem = null;
                    imageItem.attachedItem = attachedItem;
                }
                imageItem.addSubItem(existing);
                arrayList.add(imageItem);
                return true;
            }
        } else if (existing.fileType != 4) {
            return false;
        } else {
            arrayList.remove(index);
            imageItem.setPairedItem(existing, existing.processing);
            arrayList.add(imageItem);
            return true;
        }
        return false;
    }

    /**
     * Does nothing outside selection mode. Selecting adds the item if missing. Deselecting with an
     * anchor set removes nothing and instead adds the anchor image if it is missing; without an
     * anchor it removes the item.
     */
    public final void updateSelection(ImageItem imageItem, boolean select) {
        if (this.enabled) {
            ArrayList arrayList = this.selectedList;
            if (select) {
                if (arrayList.contains(imageItem)) {
                    return;
                }
                addSelected(imageItem);
            } else if (this.hasAnchor) {
                if (this.anchorId == imageItem.imageId || arrayList.contains(imageItem)) {
                    if (arrayList.contains(imageItem)) {
                        return;
                    }
                    addSelected(imageItem);
                }
            } else {
                removeImage(imageItem);
            }
        }
    }

    /**
     * Places one item after a change. The key is the item's day as yyyy/MM/dd: the shooting date,
     * or file date when missing, in UTC, or the imported date in the device's default zone. An
     * item with no key is left out of every group. passesFilters, which may block, runs before the
     * lock is taken.
     */
    public final void addToGroup(ImageItem imageItem) {
        boolean passesFilters = passesFilters(imageItem);
        ImageDateSort imageDateSort = this.groupMode;
        String format = null;
        if (imageDateSort == ImageDateSort.SHOOTING_DATE) {
            Date date = imageItem.shootingDate;
            if (date == null) {
                date = imageItem.fileDate;
            }
            if (date != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                simpleDateFormat.setTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeZone());
                format = simpleDateFormat.format(date);
            }
        } else if (imageDateSort == ImageDateSort.IMPORTED_DATE) {
            Date importedDate = imageItem.importedDate;
            if (importedDate != null) {
                format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(importedDate);
            }
        }
        synchronized (this.groups) {
            ArrayList arrayList = this.groups;
            int size = arrayList.size();
            boolean grouped = false;
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                }
                ImageFilterState imageGroup = (ImageFilterState) arrayList.get(i);
                if (format != null && format.equals(imageGroup.searchText)) {
                    ArrayList items = imageGroup.files;
                    // Inside the matching group: a new passing item is added and the group
                    // re-sorted; a present passing item is replaced by the new object at the index
                    // found by equals; a present failing item is removed and an emptied group
                    // dropped; a new failing item changes nothing.
                    if (!items.contains(imageItem)) {
                        if (passesFilters) {
                            items.add(imageItem);
                            items.sort(new SortComparator(this, 0));
                        }
                    } else if (passesFilters) {
                        items.set(items.indexOf(imageItem), imageItem);
                    } else {
                        items.remove(imageItem);
                        if (items.isEmpty()) {
                            arrayList.remove(imageGroup);
                        }
                    }
                    grouped = true;
                    break;
                } else {
                    i++;
                }
            }
            // A passing item with a key but no group gets a new one-item group, and the group list
            // is re-sorted with SortComparator mode 1.
            if (format != null && passesFilters && !grouped) {
                ImageFilterState newGroup = new ImageFilterState();
                newGroup.dateType = this.groupMode;
                ArrayList items = new ArrayList();
                items.add(imageItem);
                newGroup.files = items;
                newGroup.searchText = format;
                arrayList.add(newGroup);
                arrayList.sort(new SortComparator(this, 1));
            }
            // Offsets are recomputed on every call, even when nothing changed.
            updateGroupOffsets();
        }
    }

    /**
     * Rebuilds every group from allImages. With keepCollapsed, groups whose ascending flag is
     * false are remembered by key and grouping mode, and a new group gets that flag again only if
     * the mode is unchanged. The new list is built without the lock and then swapped into groups
     * under it.
     */
    public final void rebuildGroups(boolean keepCollapsed) {
        HashMap hashMap = new HashMap();
        ArrayList arrayList = this.groups;
        if (keepCollapsed) {
            int size = arrayList.size();
            int i = 0;
            while (i < size) {
                ImageFilterState imageGroup = (ImageFilterState) arrayList.get(i);
                i++;
                if (!imageGroup.ascending) {
                    hashMap.put(imageGroup.searchText, imageGroup.dateType);
                }
            }
        }
        // Only consecutive passing items with the same non-null key share a group, so groups
        // follow the order of allImages and equal keys that are not adjacent form separate groups;
        // each item without a key starts a one-item group.
        arrayList = new ArrayList();
        ArrayList images = this.allImages;
        int size = images.size();
        int i = 0;
        ImageFilterState currentGroup = null;
        int index = 0;
        String previousKey = null;
        while (i < size) {
            ImageItem imageItem = (ImageItem) images.get(i);
            if (passesFilters(imageItem)) {
                ImageDateSort imageDateSort = this.groupMode;
                String format = null;
                if (imageDateSort == ImageDateSort.SHOOTING_DATE) {
                    Date date = imageItem.shootingDate;
                    if (date == null) {
                        date = imageItem.fileDate;
                    }
                    if (date != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                        simpleDateFormat.setTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeZone());
                        format = simpleDateFormat.format(date);
                    }
                } else if (imageDateSort == ImageDateSort.IMPORTED_DATE) {
                    Date importedDate = imageItem.importedDate;
                    if (importedDate != null) {
                        format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(importedDate);
                    }
                }
                if (format != null && format.equals(previousKey)) {
                    currentGroup.files.add(imageItem);
                } else {
                    ImageFilterState newGroup = new ImageFilterState();
                    newGroup.dateType = this.groupMode;
                    ArrayList items = new ArrayList();
                    items.add(imageItem);
                    newGroup.files = items;
                    newGroup.searchText = format;
                    // Provisional; updateGroupOffsets overwrites sortMode after the swap.
                    newGroup.sortMode = index;
                    if (hashMap.containsKey(format) && hashMap.get(newGroup.searchText) == this.groupMode) {
                        newGroup.ascending = false;
                    }
                    arrayList.add(newGroup);
                    currentGroup = newGroup;
                }
                index++;
                previousKey = format;
            }
            i++;
        }
        synchronized (this.groups) {
            this.groups.clear();
            this.groups.addAll(arrayList);
            updateGroupOffsets();
        }
    }

    /**
     * Counts only filtered, grouped items, not allImages.
     */
    public final int countImages() {
        int count;
        synchronized (this.groups) {
            count = 0;
            Iterator it = this.groups.iterator();
            while (it.hasNext()) {
                count += ((ImageFilterState) it.next()).files.size();
            }
        }
        return count;
    }

    /**
     * Returns a flat copy of the grouped, filtered items in group order, not allImages; groups
     * with a false ascending flag are included. Same contents as getGroupedImages.
     */
    public final ArrayList getAllImages() {
        ArrayList arrayList = new ArrayList();
        synchronized (this.groups) {
            Iterator it = this.groups.iterator();
            while (it.hasNext()) {
                arrayList.addAll(((ImageFilterState) it.next()).files);
            }
        }
        return arrayList;
    }

    /**
     * Indexes the flattened grouped items; an out-of-range index gives null.
     */
    public final ImageItem getImageAt(int index) {
        ArrayList allImages = getAllImages();
        if (index >= 0 && index < allImages.size()) {
            return (ImageItem) allImages.get(index);
        }
        return null;
    }

    /**
     * Same lookup as getImageAt.
     */
    public final ImageItem getGroupedImageAt(int index) {
        ArrayList groupedImages = getGroupedImages();
        if (index >= 0 && index < groupedImages.size()) {
            return (ImageItem) groupedImages.get(index);
        }
        return null;
    }


    public final ArrayList getGroupedImages() {
        ArrayList arrayList = new ArrayList();
        synchronized (this.groups) {
            Iterator it = this.groups.iterator();
            while (it.hasNext()) {
                arrayList.addAll(((ImageFilterState) it.next()).files);
            }
        }
        return arrayList;
    }

    /**
     * Adapter position of a group's header row when each earlier group adds one header: groups of
     * 3 and 2 items give 0 and 3 + 1 = 4. An index out of range throws.
     */
    public final int getGroupOffset(int groupIndex) {
        synchronized (this.groups) {
            return ((ImageFilterState) this.groups.get(groupIndex)).sortMode + groupIndex;
        }
    }

    /**
     * Maps a flat adapter position to a PagePosition of group and item index; outside multi view
     * it is group 0 with the position as item. With headers and groups of 3 and 2 items, position
     * 5 lands in group 1 with item 5 - 3 - 2 = 0, and positions 0 and 4, the header rows, give
     * item -1. Without headers, position 3 gives group 1, item 0. An empty group list throws on
     * get(0).
     */
    public final PagePosition getPosition(int position, ViewMode viewMode, boolean withHeaders) {
        if (viewMode != ViewMode.VIEW_MODE_MULTI) {
            return new PagePosition(0, position, 6);
        }
        int groupIndex;
        int itemIndex;
        synchronized (this.groups) {
            groupIndex = 0;
            int headerCount = 0;
            // Last group whose start, counting one header row per earlier group when shown, is not after the position
            for (int i = 1; i < this.groups.size(); i++) {
                if (withHeaders) {
                    headerCount = i;
                }
                if (position < ((ImageFilterState) this.groups.get(i)).sortMode + headerCount) {
                    break;
                }
                groupIndex = i;
            }
            ImageFilterState imageGroup = (ImageFilterState) this.groups.get(groupIndex);
            int headers = withHeaders ? groupIndex + 1 : headerCount;
            itemIndex = position - imageGroup.sortMode - headers;
        }
        return new PagePosition(groupIndex, itemIndex, 6);
    }

    /**
     * Index in the flattened grouped list by imageId; -1 if absent.
     */
    public final int indexOfImageId(int id) {
        ArrayList allImages = getAllImages();
        for (int i = 0; i < allImages.size(); i++) {
            if (((ImageItem) allImages.get(i)).imageId == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index in allImages by equals, read without taking lock; -1 if absent.
     */
    public final int indexOfInList(ImageItem imageItem) {
        for (int i = 0; i < this.allImages.size(); i++) {
            if (imageItem.equals((ImageItem) this.allImages.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like indexOfInList, but over the flattened grouped items.
     */
    public final int indexOfImage(ImageItem imageItem) {
        ArrayList allImages = getAllImages();
        for (int i = 0; i < allImages.size(); i++) {
            if (imageItem.equals((ImageItem) allImages.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adapter position with one header row per group: item j of group i sits at j + 1 +
     * getGroupOffset(i), so the second item of a 2-item group after a 3-item group is 1 + 1 + 4 =
     * 6. Returns -1 if the item is in no group. Each lookup takes the lock separately, so groups
     * can change between steps.
     */
    public final int findPosition(ImageItem imageItem) {
        for (int i = 0; i < getGroupCount(); i++) {
            List group = getGroup(i);
            if (group.contains(imageItem)) {
                int groupOffset = getGroupOffset(i);
                for (int j = 0; j < group.size(); j++) {
                    if (((ImageItem) group.get(j)).equals(imageItem)) {
                        return j + 1 + groupOffset;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 0 whenever there are no grouped items; otherwise the group count read under the lock.
     */
    public final int getGroupCount() {
        if (getGroupedImages().size() == 0) {
            return 0;
        }
        synchronized (this.groups) {
            return this.groups.size();
        }
    }

    /**
     * Returns the group's live item list, not a copy, or null when the index is past the end;
     * callers use it outside the lock.
     */
    public final List getGroup(int groupIndex) {
        ArrayList items;
        synchronized (this.groups) {
            items = this.groups.size() > groupIndex ? ((ImageFilterState) this.groups.get(groupIndex)).files : null;
        }
        return items;
    }

    /**
     * Checks the transfer-state bits, then the date range, then the file-type bits, failing at the
     * first mismatch. The state is resolved with waiting, which may block, but the check reads the
     * state cached on the item, so an item whose resolved state is not cached keeps the one it had
     * before.
     */
    public final boolean passesFilters(ImageItem imageItem) {
        resolveTransferState(imageItem, true);
        TransferState transferState = imageItem.transferState;
        // transferFilter bits: 1 not transferred, 2 and 4 by state, 8 failed states
        if (transferState == null) {
            if ((this.transferFilter & 1) == 0) {
                return false;
            }
        } else {
            // Ordinal 0 and a null state share bit 1, ordinal 3 uses bit 2, ordinal 4 bit 4, and 5
            // and 6 share bit 8; ordinals 1, 2 and any others always fail.
            int ordinal = transferState.ordinal();
            if (ordinal == 0) {
                if ((this.transferFilter & 1) == 0) {
                    return false;
                }
            } else if (ordinal != 3) {
                if (ordinal != 4) {
                    if (ordinal != 5 && ordinal != 6) {
                        return false;
                    }
                    if ((this.transferFilter & 8) == 0) {
                        return false;
                    }
                } else if ((this.transferFilter & 4) == 0) {
                    return false;
                }
            } else if ((this.transferFilter & 2) == 0) {
                return false;
            }
        }
        // The date range is inclusive at both ends. Shooting dates, or file dates when missing,
        // are truncated to the day first, imported dates to their local day as the range's ends
        // are. An item with no date fails whenever a range is set.
        if (this.startDate != null && this.endDate != null) {
            Date date;
            if (this.groupMode == ImageDateSort.SHOOTING_DATE) {
                Date shootingDate = imageItem.shootingDate;
                date = AsyncTaskBase.truncateToDay(shootingDate == null ? imageItem.fileDate : shootingDate);
            } else {
                date = imageItem.importedDate == null ? null : MIXLocalImageFilterActivity.getDayBoundary(1, imageItem.importedDate);
            }
            if (date == null || date.before(this.startDate) || date.after(this.endDate)) {
                return false;
            }
        }
        // File-type ordinal 1 needs bit 1, ordinals 2 and 4 share bit 2, ordinal 3 needs bit 4,
        // and any other type fails; for example fileTypeFilter 5 admits ordinals 1 and 3 only.
        int ordinal = LayoutModes.ordinalOf(imageItem.fileType);
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    return (this.fileTypeFilter & 4) != 0;
                }
                if (ordinal != 4) {
                    return false;
                }
            }
            if ((this.fileTypeFilter & 2) == 0) {
                return false;
            }
        } else if ((this.fileTypeFilter & 1) == 0) {
            return false;
        }
        return true;
    }
}
