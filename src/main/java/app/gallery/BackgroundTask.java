/*
 * Runs one of two background jobs on a worker thread and signals completion through a
 * CountDownLatch that the caller waits on. The constructor chosen fixes the mode and how the
 * generic fields are read. Mode 0 filters camera items for import into a result list the caller
 * supplies. Mode 1 queries stored records between two timestamps into a results list. Output goes
 * only into lists owned by the caller, so the caller should read them only after the latch reaches
 * zero.
 */
package app.gallery;

import com.fenrovex.eos.EosItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cameraconnect.database.callback.DataSource;
import app.data.RecordQuery;
import cameraconnect.database.callback.QueryRunner;
import app.database.AppDatabaseHolder;
import app.importer.ImportManager;
import browser.ImageBrowser;

public final class BackgroundTask implements Runnable {
    /**
     * 0 selects the import filter and 1 the record query; run treats any value other than 0 as the
     * query.
     */
    public final int mode;
    /**
     * Field roles depend on mode: in mode 0 input is the ImageBrowser, arg1 the result list, arg2
     * the group map and list the items to scan; in mode 1 they are the name, start, end and result
     * list.
     */
    public final Object input;
    public final Serializable arg1;
    public final Serializable arg2;
    public final ArrayList list;
    public final CountDownLatch done;

    public BackgroundTask(String name, Long from, Long to, ArrayList results, CountDownLatch countDownLatch) {
        this.mode = 1;
        this.input = name;
        this.arg1 = from;
        this.arg2 = to;
        this.list = results;
        this.done = countDownLatch;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    ImageBrowser importManager = (ImageBrowser) this.input;
                    ArrayList result = (ArrayList) this.arg1;
                    HashMap groups = (HashMap) this.arg2;
                    // This set belongs to the browser and is shrunk here, so each group id
                    // triggers an immediate import only once; later items of the same group fall
                    // through to the normal checks.
                    HashSet ignoredIds = importManager.pendingAudioGroups;
                    ArrayList items = this.list;
                    int size = items.size();
                    int index = 0;
                    while (index < size) {
                        EosItem eosItem = (EosItem) items.get(index);
                        index++;
                        if (importManager.matchesImportFilter(eosItem, true)) {
                            if (ignoredIds.contains(eosItem.groupId)) {
                                List single = List.of(eosItem);
                                ImageBrowser.requestMissingInfo(single);
                                ImportManager.instance.addFiles(single, true, false);
                                ignoredIds.remove(eosItem.groupId);
                                continue;
                            }
                            // Items that pass these three tests are accepted without an
                            // import-status lookup.
                            if (eosItem.itemKind == 4 && eosItem.getRecordingTimeText() == null && eosItem.unusedIndex != 8) {
                                result.add(eosItem);
                                continue;
                            }
                            if (importManager.queryImportStatus(ImageBrowser.collectRelatedItems(eosItem, groups), true) == ImportStatus.NEVER_IMPORTED) {
                                result.add(eosItem);
                            }
                        }
                    }
                    this.done.countDown();
                    return;
                }
            default:
                {
                    String name = (String) this.input;
                    Long from = (Long) this.arg1;
                    Long to = (Long) this.arg2;
                    ArrayList results = this.list;
                    CountDownLatch latch = this.done;
                    try {
                        // Initializes the database holder before its dataSource field is read.
                        AppDatabaseHolder.initialize();
                        DataSource dataSource = AppDatabaseHolder.dataSource;
                        DataSource.cachePrimary();
                        RecordQuery queryTask = new RecordQuery(dataSource, name, from, to);
                        results.addAll((List) QueryRunner.INSTANCE.run(queryTask));
                    } catch (Exception e) {
                        e.toString();
                    } finally {
                        // The countdown sits in finally, so a failing query still releases the
                        // waiter and adds no new rows to results.
                        latch.countDown();
                    }
                    return;
                }
        }
    }

    public BackgroundTask(ImageBrowser importManager, ArrayList items, ArrayList result, HashMap groups, CountDownLatch countDownLatch) {
        this.mode = 0;
        this.input = importManager;
        this.list = items;
        this.arg1 = result;
        this.arg2 = groups;
        this.done = countDownLatch;
    }
}
