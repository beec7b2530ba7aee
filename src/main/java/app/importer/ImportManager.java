/*
 * Runs the import of camera files into app storage through one shared instance. addFiles turns
 * selected camera items into ImportEntry objects via buildEntries, which looks each file up in the
 * database, drops already imported ones unless told to include them, and gives related files a
 * shared group id. New entries go into items under lock, deduplicated by camera object id through
 * importedKeys. startImport wraps entries as ImportItem objects and hands them to the
 * CameraDownloadManager queue with a CommandHandler as listener. stopImport shuts the executor
 * down, cancels the current download and clears the state, and listeners, held weakly, hear of
 * item events, queue changes and stops.
 */
package app.importer;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.FileFormat;
import com.fenrovex.eos.EosItem;
import com.google.android.gms.internal.measurement.c5_2;

import androidx.emoji2.text.l_2;

import app.callback.FilterPredicate;
import app.camera.ActionEvent;
import app.camera2.CommandHandler;
import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.QueryRunner;
import app.data.RecordRangeQuery;
import app.database.AppDatabaseHolder;
import app.database.RecordUpdateTask;
import browser.ImageBrowser;
import app.media.MediaFileUtils;
import app.model.FileRecord;
import app.scene.AppLaunchHelper;
import app.scene.SceneUtils;
import app.transfer.FieldExtractor;
import app.util.FolderNames;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

public final class ImportManager {
    /**
     * Absolute path of the Imported folder inside the app's files directory.
     */
    public static final String importDir = FolderNames.joinPath(
            MIXApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath(), "Imported");
    /**
     * Single shared instance, created when the class is loaded.
     */
    public static final ImportManager instance = new ImportManager();
    /**
     * Guards items and importedKeys.
     */
    public final Object lock = new Object();
    public final ArrayList items = new ArrayList<>();
    /**
     * Camera object ids of files already queued, so a file selected twice is added only once until
     * stopImport clears the set.
     */
    public final HashSet importedKeys = new HashSet<>();
    /**
     * CommandHandler (kind 11) keeps an entry whose download failed while this is set; otherwise
     * the entry is dropped and hadFailure makes the finished import report event 89.
     */
    public boolean retainOnError = false;
    public boolean hadFailure = false;
    /**
     * Entry of the last file from the most recent addFiles call; buildEntries compares the next
     * batch's first file with it to join both into one group, and clears it once joined.
     */
    public ImportEntry currentEntry = null;
    /**
     * A lone MP4 entry whose name isMvibName accepts, kept so an XML file with the same base name
     * in a later group can join its group.
     */
    public ImportEntry mp4Entry = null;
    /**
     * Model name and device key of the connected camera, refreshed by addFiles and queueImport;
     * empty when the camera reports none.
     */
    public String cameraName = "";
    public String cameraId = "";
    public boolean active = false;
    /**
     * Set when files are added without starting; the next start then imports the whole item list
     * rather than only the new entries.
     */
    public boolean paused = false;
    public final ImportExecutorState executorState;
    /**
     * Set of ListenerRef wrappers that hold each listener weakly; refs compare by listener
     * identity, so adding the same listener twice keeps one entry.
     */
    public final HashSet listeners;

    public ImportManager() {
        ImportExecutorState state = new ImportExecutorState();
        state.executor = null;
        state.stopped = false;
        executorState = state;
        listeners = new HashSet<>();
    }

    /**
     * Prunes the listener set with removeIf and a FilterPredicate, then sends the event and camera
     * item to each ref whose listener has not been collected.
     */
    public static void dispatchItemEvent(ImportManager manager, ActionEvent event, EosItem item) {
        HashSet listeners = manager.listeners;
        listeners.removeIf(new FilterPredicate(27));
        for (ListenerRef ref : (HashSet<ListenerRef>) listeners) {
            ImportListener listener = ref.getListener();
            if (listener != null) {
                listener.onItemEvent(event, item);
            }
        }
    }

    /**
     * Removes the whole ImportedThumbnail/<id> folder, the same folder where the two thumbnail
     * paths below are built.
     */
    public static void deleteThumbnails(String id) {
        String path = FolderNames.joinPath(MIXApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath(),
                "ImportedThumbnail", id);
        MediaFileUtils.deleteRecursively(new File(path));
    }

    public static String getEditedThumbnailPath(String id) {
        return FolderNames.joinPath(MIXApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath(),
                "ImportedThumbnail", id, "editedthumb.JPG");
    }

    public static String getThumbnailPath(String id) {
        return FolderNames.joinPath(MIXApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath(),
                "ImportedThumbnail", id, "thumb.JPG");
    }

    /**
     * Records the connected camera's name and id, builds entries for the list and keeps only those
     * whose camera object id is not yet in importedKeys. If nothing is new it returns without
     * notifying anyone. Storage is checked next, and a failed check stops the import with event
     * 70. Otherwise the import starts at once, unless startNow is false and the earlier status is
     * not 2, in which case the manager is only marked paused.
     */
    public final void addFiles(List list, boolean startNow, boolean includeImported) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            String modelName = camera.modelName;
            String deviceNameKey = camera.deviceNameKey;
            cameraName = modelName == null ? "" : modelName;
            cameraId = deviceNameKey == null ? "" : deviceNameKey;
        }
        if (list.isEmpty()) {
            return;
        }
        // The list's last item marks where the selection ended; its entry becomes currentEntry so
        // the next batch can be grouped with it.
        EosItem last = (EosItem) list.get(list.size() - 1);
        ArrayList entries = buildEntries(list, includeImported);
        // Status is read before the new entries are added, so an empty manager reports 1 here even
        // though entries follow.
        int status = getStatus();
        ArrayList snapshot;
        ArrayList fresh = new ArrayList<>();
        synchronized (lock) {
            int size = entries.size();
            int added = 0;
            int index = 0;
            while (index < size) {
                Object element = entries.get(index);
                index++;
                ImportEntry entry = (ImportEntry) element;
                if (!importedKeys.contains(entry.file.currentObjectId)) {
                    items.add(entry);
                    importedKeys.add(entry.file.currentObjectId);
                    fresh.add(entry);
                    added++;
                }
            }
            if (added == 0) {
                return;
            }
            // Searches backwards for the entry of the last selected file; if that file produced no
            // entry, for example because it was already imported, currentEntry keeps its old
            // value.
            int position = items.size() - 1;
            ImportEntry lastEntry;
            while (true) {
                if (position < 0) {
                    lastEntry = null;
                    break;
                }
                lastEntry = (ImportEntry) items.get(position);
                if (lastEntry.file.equals(last)) {
                    break;
                }
                position--;
            }
            if (lastEntry != null) {
                currentEntry = lastEntry;
            }
            snapshot = new ArrayList<>(items);
        }
        // The new entries are already in items at this point, and stopImport clears them when
        // storage fails.
        if (c5_2.storageEvent(0L).code != 1) {
            stopImport(ActionEvent.fromCode(70));
            return;
        }
        // Example: on an empty manager, a call with startNow false sees status 1 and only sets
        // paused; a later call with startNow true finds paused set and starts the full snapshot,
        // earlier entries included. With status 2, new entries start at once even when startNow is
        // false.
        if (!startNow && status != 2) {
            paused = true;
        } else if (paused) {
            paused = false;
            startImport(snapshot);
        } else {
            startImport(fresh);
        }
        // Listeners hear of the new count in every branch that reaches here, the paused one
        // included.
        notifyQueueChanged();
    }

    /**
     * Because refs compare by listener identity, registering one listener twice keeps a single
     * entry.
     */
    public final void addListener(ImportListener listener) {
        ListenerRef ref = new ListenerRef(listener);
        listeners.add(ref);
    }

    /**
     * Does the same work as addFiles on a single-thread executor, which is recreated after a stop
     * has shut it down.
     */
    public final void queueImport(ArrayList list) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            String modelName = camera.modelName;
            String deviceNameKey = camera.deviceNameKey;
            cameraName = modelName == null ? "" : modelName;
            cameraId = deviceNameKey == null ? "" : deviceNameKey;
        }
        if (list.isEmpty()) {
            return;
        }
        EosItem last = (EosItem) SceneUtils.getFromEnd(1, list);
        if (c5_2.storageEvent(0L).code != 1) {
            stopImport(ActionEvent.fromCode(70));
            return;
        }
        ImportExecutorState state = executorState;
        l_2 task = new l_2(this, list, last, 17);
        // Locking state orders this against stopImport: a stop sets stopped and shuts the executor
        // down, and the next call here clears stopped and creates a fresh executor.
        synchronized (state) {
            state.stopped = false;
            ExecutorService executor = state.executor;
            if (executor == null || executor.isShutdown()) {
                state.executor = Executors.newSingleThreadExecutor();
            }
            state.executor.submit(task);
        }
    }

    /**
     * Converts entries to ImportItem objects and queues them on the shared CameraDownloadManager.
     * Two FieldExtractor mappings give index-aligned lists of id strings and camera files, as the
     * casts below require. Each pair becomes an ImportItem with start kind 1, mode 9 and
     * conversion on, and the running counter's expected count rises by one per item. An empty list
     * leaves the manager untouched.
     */
    public final void startImport(ArrayList list) {
        AppLaunchHelper.getInstance().requestCount = 2;
        CameraDownloadManager manager = CameraDownloadManager.getInstance();
        List ids = (List) list.stream().map(new FieldExtractor(3)).collect(Collectors.toList());
        List files = (List) list.stream().map(new FieldExtractor(4)).collect(Collectors.toList());
        // This handler becomes the manager's listener, replacing any earlier one, and is given
        // this manager to report back to.
        CommandHandler handler = new CommandHandler(11, this);
        synchronized (manager) {
            if (!files.isEmpty()) {
                if (manager.currentQueue == null) {
                    manager.currentQueue = new DownloadQueue(manager, 1);
                }
                manager.listener = handler;
                manager.status = 2;
                manager.mode = 9;
                ArrayList batch = new ArrayList<>();
                int index = 0;
                while (index < files.size()) {
                    // If status becomes 3 while the batch is being built, the method returns and
                    // nothing from this batch is queued.
                    if (manager.status == 3) {
                        return;
                    }
                    String id = (String) ids.get(index);
                    EosItem file = (EosItem) files.get(index);
                    batch.add(new ImportItem(id, index, file, 1, 9, true));
                    ProgressCounter counter = manager.runningCounter;
                    synchronized (counter) {
                        counter.expected++;
                        index++;
                    }
                }
                DownloadQueue queue = manager.currentQueue;
                synchronized (queue) {
                    queue.queue.addAll(batch);
                }
                // The queue and the task list get the same batch, so ImportCanceller, which walks
                // the task list, sees every queued item.
                manager.taskList.addAll(batch);
                manager.currentQueue.processNext();
                return;
            }
        }
    }

    /**
     * Returns 1 when no entries are held, 3 when paused, and 2 otherwise; addFiles compares this
     * against 2.
     */
    public final int getStatus() {
        synchronized (lock) {
            return items.isEmpty() ? 1 : paused ? 3 : 2;
        }
    }

    public final int getItemCount() {
        synchronized (lock) {
            return items.toArray().length;
        }
    }

    /**
     * Prunes the set as dispatchItemEvent does, then calls onStopped on every listener still
     * reachable.
     */
    public final void notifyStopped(ActionEvent event) {
        FilterPredicate filter = new FilterPredicate(26);
        HashSet listeners = this.listeners;
        listeners.removeIf(filter);
        for (ListenerRef ref : (HashSet<ListenerRef>) listeners) {
            ImportListener listener = ref.getListener();
            if (listener != null) {
                listener.onStopped(event);
            }
        }
    }

    /**
     * The last entry was handled (CommandHandler kind 11): the import is over and the listeners
     * get event (1, or 89 when an item failed).
     */
    public final void finishImport(ActionEvent event) {
        paused = false;
        active = false;
        notifyStopped(event);
    }

    /**
     * Status and count are read once before the loop, so every listener gets the same pair.
     */
    public final void notifyQueueChanged() {
        FilterPredicate filter = new FilterPredicate(25);
        HashSet listeners = this.listeners;
        listeners.removeIf(filter);
        int status = getStatus();
        int count = getItemCount();
        for (ListenerRef ref : (HashSet<ListenerRef>) listeners) {
            ImportListener listener = ref.getListener();
            if (listener != null) {
                listener.onQueueChanged(status, count);
            }
        }
    }

    /**
     * Builds entries for each item whose media type is 1, expanding it through
     * ImageBrowser.collectRelatedItems into its group of related camera files. Each member is
     * looked up in the database by file name, size and capture time; a match supplies the record
     * id, and it counts as already imported when its deletedAt is null. Without a match a new id
     * is made. Only the group's first member decides the group id, which every later member
     * reuses. A member that throws is skipped.
     */
    public final ArrayList buildEntries(List list, boolean includeImported) {
        ArrayList entries = new ArrayList<>();
        for (EosItem item : (List<EosItem>) list) {
            if (item.getMediaType() != 1) {
                continue;
            }
            ArrayList group = ImageBrowser.collectRelatedItems(item, ImageBrowser.INSTANCE.movieGroups);
            ArrayList groupEntries = new ArrayList<>();
            String groupId = null;
            for (int index = 0; index < group.size(); index++) {
                EosItem member = (EosItem) group.get(index);
                try {
                    long time;
                    if (member.getCaptureDate() != null) {
                        time = member.getCaptureDate().getTime();
                    } else {
                        time = 0L;
                    }
                    String fileName = member.fileName;
                    // The match window is two seconds either side: a capture time of 10000 ms
                    // searches 8000 to 12000 ms, and a missing capture date searches -2000 to
                    // 2000.
                    Long from = time - 2000L;
                    Long to = time + 2000L;
                    Long size = member.fileSize.longValue();
                    AppDatabaseHolder.initialize();
                    DataSource dataSource = AppDatabaseHolder.dataSource;
                    DataSource.checkOpen();
                    RecordRangeQuery query = new RecordRangeQuery(dataSource, fileName, from, to, size);
                    List records = (List) QueryRunner.INSTANCE.run(query);
                    FileRecord record;
                    if (records.isEmpty()) {
                        record = null;
                    } else {
                        record = (FileRecord) records.get(0);
                    }
                    boolean alreadyImported;
                    String recordId;
                    if (record != null) {
                        recordId = record.fileId;
                        alreadyImported = record.deletedAt == null;
                    } else {
                        recordId = AppDatabaseHolder.newId();
                        alreadyImported = false;
                    }
                    // Only a group's first member is compared with earlier entries or given a
                    // group id.
                    if (index == 0) {
                        ImportEntry current = currentEntry;
                        // The first file is compared with currentEntry, the last file of the
                        // earlier batch, to see if it continues the same shot or clip.
                        if (current != null && !member.equals(current.file)) {
                            String name = member.fileName;
                            String currentName = currentEntry.file.fileName;
                            // Find the entry this file belongs to, so that both share one group
                            ImportEntry partner;
                            // The same base name with a convertible pair of extensions makes the
                            // current entry the partner.
                            if (MediaFileUtils.stripExtension(name).equals(MediaFileUtils.stripExtension(currentName))
                                    && MediaFileUtils.isConvertiblePair(name, currentName)) {
                                partner = currentEntry;
                            } else {
                                partner = null;
                            }
                            if (partner == null) {
                                if (MediaFileUtils.isCanonClipName(name)) {
                                    // An XML file whose name isMvibName accepts can only join the
                                    // remembered lone MP4 entry with the same base name.
                                    if (MediaFileUtils.isMvibName(name)) {
                                        if (member.format == FileFormat.EOS_FORMAT_XML) {
                                            ImportEntry mp4 = mp4Entry;
                                            if (mp4 != null) {
                                                String mp4Name = mp4.file.fileName;
                                                if (MediaFileUtils.stripExtension(name)
                                                        .equals(MediaFileUtils.stripExtension(mp4Name))
                                                        && MediaFileUtils.isConvertiblePair(name, mp4Name)) {
                                                    partner = mp4Entry;
                                                }
                                            }
                                        }
                                    } else if (MediaFileUtils.isCanonClipName(currentName)
                                            && MediaFileUtils.isCanonClipName(name)
                                            && !MediaFileUtils.isMvieName(currentName)) {
                                        // The clip number is read from characters 33 to 35 when
                                        // both names pass isCanonVideoName, otherwise from
                                        // characters 4 to 7; numbers 41 and 42 there count as
                                        // consecutive.
                                        int start;
                                        int end;
                                        if (MediaFileUtils.isCanonVideoName(currentName)
                                                && MediaFileUtils.isCanonVideoName(name)) {
                                            start = 33;
                                            end = 36;
                                        } else {
                                            start = 4;
                                            end = 8;
                                        }
                                        // Files with consecutive numbers belong to the same clip
                                        boolean consecutive;
                                        try {
                                            String previousNumber = currentName.substring(start, end);
                                            String number = name.substring(start, end);
                                            consecutive = Integer.parseInt(previousNumber) + 1 == Integer.parseInt(number);
                                        } catch (Exception e) {
                                            e.toString();
                                            consecutive = false;
                                        }
                                        if (consecutive) {
                                            partner = currentEntry;
                                        }
                                    }
                                } else if (MediaFileUtils.isCanonSequenceName(name)
                                        && MediaFileUtils.isSameClip(name, currentName)) {
                                    partner = currentEntry;
                                }
                            }
                            // A partner without a group id gets a new one, passed in a
                            // RecordUpdateTask for the partner's database record and stored on its
                            // entry, so both files share it from then on.
                            if (partner != null) {
                                String partnerGroup = partner.thumbnailPath;
                                if (partnerGroup != null) {
                                    groupId = partnerGroup;
                                } else {
                                    String newGroup = AppDatabaseHolder.newId();
                                    groupId = newGroup;
                                    AppDatabaseHolder database = AppDatabaseHolder.INSTANCE;
                                    FileRecord partnerRecord = AppDatabaseHolder.findFile(partner.sourcePath);
                                    if (partnerRecord != null) {
                                        String partnerId = partnerRecord.fileId;
                                        AppDatabaseHolder.initialize();
                                        ArrayList changes = new ArrayList<>();
                                        DataSource updateSource = AppDatabaseHolder.dataSource;
                                        RecordUpdateTask task = new RecordUpdateTask(database, partnerId, newGroup, changes, 1);
                                        updateSource.execute(task);
                                    }
                                    partner.thumbnailPath = groupId;
                                }
                                // Once joined, the matched entry is cleared so a later batch does
                                // not join it again.
                                if (partner.file.equals(currentEntry.file)) {
                                    currentEntry = null;
                                } else if (partner.file.equals(mp4Entry.file)) {
                                    mp4Entry = null;
                                }
                            }
                        }
                        // A multi-file group with no partner reuses the group id stored on the
                        // first member's record, or gets a new id when there is none.
                        if (group.size() > 1 && groupId == null) {
                            if (record != null) {
                                String recordGroup = record.groupId;
                                if (recordGroup != null) {
                                    groupId = recordGroup;
                                } else {
                                    groupId = AppDatabaseHolder.newId();
                                }
                            } else {
                                groupId = AppDatabaseHolder.newId();
                            }
                        }
                    }
                    // record is never null here, since alreadyImported is true only after a
                    // database match.
                    if (!includeImported && alreadyImported) {
                        // Already imported: only keep its group up to date
                        if (groupId != null && !Objects.equals(record.groupId, groupId)) {
                            AppDatabaseHolder database = AppDatabaseHolder.INSTANCE;
                            String id = record.fileId;
                            AppDatabaseHolder.initialize();
                            ArrayList changes = new ArrayList<>();
                            DataSource updateSource = AppDatabaseHolder.dataSource;
                            RecordUpdateTask task = new RecordUpdateTask(database, id, groupId, changes, 1);
                            updateSource.execute(task);
                        }
                        continue;
                    }
                    groupEntries.add(new ImportEntry(recordId, groupId, member));
                } catch (Exception e) {
                    e.toString();
                }
            }
            // A group that produced a single MP4 entry whose name isMvibName accepts is
            // remembered, so a later XML file can join it.
            if (groupEntries.size() == 1) {
                ImportEntry entry = (ImportEntry) groupEntries.get(0);
                if (MediaFileUtils.isMvibName(entry.file.fileName) && entry.file.format == FileFormat.EOS_FORMAT_MP4) {
                    mp4Entry = entry;
                }
            }
            entries.addAll(groupEntries);
        }
        return entries;
    }

    /**
     * Removal works with a fresh wrapper because ListenerRef equality compares the wrapped
     * listener by identity.
     */
    public final void removeListener(ImportListener listener) {
        ListenerRef ref = new ListenerRef(listener);
        listeners.remove(ref);
    }

    /**
     * Restarts with every held entry, not only new ones, and clears paused.
     */
    public final void resumeImport() {
        ArrayList snapshot;
        synchronized (lock) {
            snapshot = new ArrayList<>(items);
        }
        paused = false;
        startImport(snapshot);
        notifyQueueChanged();
    }

    /**
     * Stops the executor with shutdownNow, cancels the download in progress and empties items and
     * importedKeys, so the same files can be added again. Listeners first get status 1 and count
     * 0, then the stop event.
     */
    public final void stopImport(ActionEvent event) {
        ImportExecutorState state = executorState;
        synchronized (state) {
            state.stopped = true;
            ExecutorService executor = state.executor;
            if (executor != null && !executor.isTerminated()) {
                state.executor.shutdownNow();
            }
        }
        CameraDownloadManager.getInstance().cancelCurrentItem();
        synchronized (lock) {
            items.clear();
            importedKeys.clear();
        }
        currentEntry = null;
        mp4Entry = null;
        paused = false;
        notifyQueueChanged();
        notifyStopped(event);
        active = false;
    }
}
