/*
 * Keeps a shared map from transfer keys to JobState values and forwards changes to one optional
 * observer. The instance registers itself with TransferQueue when constructed, and its update and
 * job-change callbacks each start a new thread. refreshStatuses seeds the map from stored accounts
 * and upload history. updateStatus stores a changed state and notifies the observer. startTask
 * admits one worker per key through activeTasks. Each collection is read and written only inside a
 * block synchronized on that collection.
 */
package app.transfer;

import app.callback.FileEntry;
import app.callback.SettingFilterPredicate;
import app.storage.AppPaths;
import cameraconnect.database.callback.DataSource;
import dao.PresetQuery;
import cameraconnect.database.callback.QueryRunner;
import dao.UploadQuery;
import app.database.AccountManager;
import app.ftp.SendPreset;
import app.model.UploadRecord;
import app.database.AppDatabaseHolder;
import app.tasks.BiCallbackDispatcher;
import app.util.LayoutModes;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class TransferManager implements TransferListener {
    /**
     * Set by getInstance on its first call and returned unchanged afterwards.
     */
    public static TransferManager instance;
    /**
     * Maps TransferKey to JobState and is guarded by synchronizing on the map itself.
     */
    public final HashMap pendingStates;
    public final StateCodeMap listener;
    /**
     * Holds the keys whose worker thread startTask has started; it is guarded by its own monitor.
     */
    public final HashSet activeTasks;
    /**
     * Receives the key's first component and the converted TransferState whenever updateStatus
     * stores a different state; while it is null, changes are stored without notice.
     */
    public BiCallbackDispatcher observer;

    public TransferManager() {
        this.pendingStates = new HashMap();
        this.listener = new StateCodeMap(this);
        this.observer = null;
        this.activeTasks = new HashSet();
        synchronized (this.pendingStates) {
            this.pendingStates.clear();
        }
        synchronized (this.activeTasks) {
            this.activeTasks.clear();
        }
        TransferQueue preferenceManager = TransferQueue.INSTANCE;
        // Registers this instance as an observer of the shared TransferQueue.
        preferenceManager.addObserver(this);
    }

    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    /**
     * Returns null for a key that was never stored or that clearAll removed.
     */
    public final JobState getState(TransferKey key) {
        JobState currentState;
        synchronized (this.pendingStates) {
            currentState = (JobState) this.pendingStates.get(key);
        }
        return currentState;
    }

    @Override
    public final void onUpdate(MediaItem file, int oldState, int newState, int progress, boolean userInitiated) {
        // Updates that leave the state unchanged are dropped before any thread is started.
        if (oldState == newState) {
            return;
        }
        final MediaItem file2 = file;
        new Thread(new androidx.activity.TransferStateRunnable(this, file2, newState, 2)).start();
    }

    @Override
    public final void onJobChanged(final MediaItem file) {
        new Thread(new androidx.activity.o_2(this, 21, file)).start();
    }

    /**
     * The comparison uses JobState.equals, so storing the same stage and outcome again neither
     * rewrites the entry nor notifies anyone. The observer is called outside the lock, after the
     * map already holds the new state.
     */
    public final void updateStatus(JobState newState, TransferKey key) {
        boolean unchanged;
        synchronized (this.pendingStates) {
            JobState previousState = (JobState) this.pendingStates.get(key);
            unchanged = newState.equals(previousState);
            if (!unchanged) {
                this.pendingStates.put(key, newState);
            }
        }
        if (!unchanged && this.observer != null) {
            this.observer.accept(key.first, JobState.toJobStatus(newState));
        }
    }

    @Override
    public final void onRefresh() {
    }

    /**
     * First sets every device and account pair to waiting, then overwrites pairs that have a
     * finished upload in history. It writes the map directly and never calls the observer.
     */
    public final void refreshStatuses(List<String> deviceNames) {
        AccountManager accountManager = AccountManager.getInstance();
        List<FileEntry> accounts = accountManager.getSettingsList(true);
        // JobState fields are final, so one instance is shared by every waiting key.
        JobState pendingState = new JobState(1, 0);
        try {
            HashMap deviceProtocolMap = new HashMap();
            AppDatabaseHolder.INSTANCE.getClass();
            AppDatabaseHolder.initialize();
            DataSource dataSource = AppDatabaseHolder.dataSource;
            dataSource.getClass();
            DataSource.prepare();
            PresetQuery presetQuery = new PresetQuery(0, dataSource);
            Collection metadataList = (List) QueryRunner.INSTANCE.run(presetQuery);
            for (FileEntry account : accounts) {
                SendPreset preset = account.getFile();
                // deviceProtocolMap is later looked up by an upload's server id. TaskConsumer
                // fills it from the first stored preset that each account's filter accepts.
                metadataList.stream().filter(new SettingFilterPredicate(preset, 1)).findFirst().ifPresent(new TaskConsumer(deviceProtocolMap, 0, preset));
            }
            // Only uploads whose stored result is one of these four types are fetched, and the
            // same four are mapped to outcomes below.
            List<Integer> activeStates = List.of(5, 7, 10, 9);
            AppDatabaseHolder.INSTANCE.getClass();
            AppDatabaseHolder.initialize();
            DataSource dataSource2 = AppDatabaseHolder.dataSource;
            dataSource2.getClass();
            DataSource.prepare();
            UploadQuery uploadQuery = new UploadQuery(dataSource2, activeStates, 1);
            List<UploadRecord> uploadList = (List) QueryRunner.INSTANCE.run(uploadQuery);
            for (String deviceName : deviceNames) {
                for (FileEntry account : accounts) {
                    SendPreset preset = account.getFile();
                    TransferKey key = new TransferKey(deviceName, preset.serverName, preset.protocol);
                    synchronized (this.pendingStates) {
                        this.pendingStates.put(key, pendingState);
                    }
                }
                // Each matched record is removed from the list, so every upload is examined for
                // one device only and later devices scan a shorter list.
                Iterator<UploadRecord> it = uploadList.iterator();
                while (it.hasNext()) {
                    UploadRecord upload = it.next();
                    if (upload.fileId.equals(deviceName)) {
                        it.remove();
                        SendPreset file = (SendPreset) deviceProtocolMap.get(upload.serverId);
                        // An upload whose server id has no preset in the map leaves its key at
                        // waiting.
                        if (file == null) {
                            continue;
                        } else {
                            int status = AppPaths.parseResult(upload.uploadResultType);
                            // A parsed result of 0 is skipped, and so is any ordinal other than 5,
                            // 7, 10 or 9, since stateCode then stays 0.
                            if (status == 0) continue;
                            int stateCode = 0;
                            // For example, an ordinal of 10 gives stateCode 3 and stores
                            // JobState(4, 3). When one key has several matching uploads, the last
                            // one in list order wins.
                            int statusIndex = LayoutModes.ordinalOf(status);
                            if (statusIndex == 5) {
                                stateCode = 1;
                            } else if (statusIndex == 7) {
                                stateCode = 2;
                            } else if (statusIndex == 10) {
                                stateCode = 3;
                            } else if (statusIndex == 9) {
                                stateCode = 4;
                            }
                            if (stateCode != 0) {
                                TransferKey key = new TransferKey(deviceName, file.serverName, file.protocol);
                                JobState finishedState = new JobState(4, stateCode);
                                synchronized (this.pendingStates) {
                                    this.pendingStates.put(key, finishedState);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // states stored before the failure are kept
        }
    }

    /**
     * The state of one image at one server from the upload history, for startTask's worker: the
     * newest sent, failed, cancelled or skipped upload gives the finished stage with outcome 1 to 4
     * as in refreshStatuses; without one the key is waiting (stage 1).
     */
    public static JobState lookupState(TransferKey key) {
        AppDatabaseHolder.initialize();
        // Blocks the calling thread until the query finishes; the lambda yields null when no row
        // matches.
        Integer result = androidx.room.util.DBUtil.performBlocking(AppDatabaseHolder.database, true, false, connection -> {
            androidx.sqlite.SQLiteStatement statement = connection.prepare(
                    "SELECT u.upload_result_type FROM uploads u JOIN servers s ON u.server_id = s.server_id"
                    + " WHERE u.file_id = ? AND s.server_name = ? AND s.protocol_type = ? AND u.upload_result_type IN (5, 7, 10, 9)"
                    + " ORDER BY u.uploaded_at DESC LIMIT 1");
            try {
                // Placeholders are bound in order: the image id, the server name, then the
                // protocol's numeric code.
                statement.bindText(1, key.first);
                statement.bindText(2, key.second);
                statement.bindLong(3, key.third.code);
                return statement.step() ? Integer.valueOf((int) statement.getLong(0)) : null;
            } finally {
                statement.close();
            }
        });
        if (result == null) {
            return new JobState(1, 0);
        }
        int outcome;
        // Result type 5 maps to outcome 1, 7 to 2 and 10 to 3. Type 9, the only other type the
        // query can return, maps to 4.
        switch (result.intValue()) {
            case 5: outcome = 1; break;
            case 7: outcome = 2; break;
            case 10: outcome = 3; break;
            default: outcome = 4; break;
        }
        return new JobState(4, outcome);
    }

    @Override
    public final void onReset() {
    }

    /**
     * Forgets all states and all started keys, so startTask admits every key again afterwards.
     */
    public final void clearAll() {
        synchronized (this.pendingStates) {
            this.pendingStates.clear();
        }
        synchronized (this.activeTasks) {
            this.activeTasks.clear();
        }
    }

    /**
     * The check and the insert happen under one lock, so when two calls for the same key race,
     * only one returns true and starts a thread. This class removes keys from activeTasks only in
     * clearAll.
     */
    public final boolean startTask(final TransferKey key, final com.fenrovex.eos.EventDispatchTask task) {
        synchronized (this.activeTasks) {
            if (this.activeTasks.contains(key)) {
                return false;
            }
            this.activeTasks.add(key);
        }
        new Thread(new androidx.emoji2.text.l_2(this, key, task, 8)).start();
        return true;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        TransferQueue preferenceManager = TransferQueue.INSTANCE;
        // On collection, tries to unregister from TransferQueue by removing a WeakListenerRef that
        // wraps this instance.
        preferenceManager.observers.remove(new WeakListenerRef(this));
    }
}
