/*
 * Completion callback that follows up a camera command about one object handle, with kind choosing
 * the follow-up. Kind 0 drops any cached copy of the item and announces it, querying the directory
 * tree for it when nothing was cached. Kind 1 merges such a query into the camera's database and
 * reports the change. Kind 2 downloads the item's thumbnail, querying the tree first if needed.
 * Other kinds report the cached item only. Events go through EventDispatcher with listener as
 * sender, and WaitEventRegistry, ProgressCallback and ThumbnailCallback carry the chains onward.
 */
package com.fenrovex.eos;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class ItemRequestHandler implements CommandCallback {
    public final int kind;
    public final Object listener;
    /**
     * Handle of the object the follow-up concerns; kinds 0, 2 and others look it up in the
     * database, and kind 1 syncs under it.
     */
    public final long objectId;

    public ItemRequestHandler(int kind, long objectId, Object listener) {
        super();
        this.kind = kind;
        this.objectId = objectId;
        this.listener = listener;
    }

    @Override
    public final void onCommandComplete(CameraCommand command) {
        switch (this.kind) {
            case 0: {
                EOSCamera camera = ((CameraTaskBase) command).camera;
                EOSItemDatabase database = camera.getItemDatabase();
                EosItem item = null;
                if (database != null) {
                    EOSItemDatabase db = camera.getItemDatabase();
                    item = db.findItemByHandle(this.objectId);
                    // Runs whether or not the lookup found the item.
                    camera.getItemDatabase().removeItem(item);
                }
                // This registry only carries this handler as context and the camera as owner for
                // handleItemLookup, which reads the listener and active database from them.
                WaitEventRegistry registry = new WaitEventRegistry(this, 6, camera);
                if (item == null) {
                    long volumeHandle = 0;
                    // Queried with volume handle 0 and this object handle. ProgressCallback mode 0
                    // passes the first returned item to handleItemLookup, and does nothing on
                    // failure or an empty list.
                    EOSDirectoryTreeCommand treeCommand = new EOSDirectoryTreeCommand(camera, volumeHandle, this.objectId, false);
                    treeCommand.callback = new ProgressCallback(0, registry);
                    CommandQueue.INSTANCE.enqueue(treeCommand);
                } else {
                    registry.handleItemLookup(item);
                }
                break;
            }
            case 1: {
                // Kind 1 requires the completed command to be a directory tree query; the cast
                // throws otherwise.
                EOSDirectoryTreeCommand dirCommand = (EOSDirectoryTreeCommand) command;
                EOSCamera camera = dirCommand.camera;
                int resultCode = command.result.code;
                if (resultCode == 0) {
                    EOSItemDatabase db = camera.getItemDatabase();
                    if (db != null) {
                        EOSItemDatabase db2 = camera.getItemDatabase();
                        long handle = this.objectId;
                        // The group cache is dropped before the merge, so nothing grouped from the
                        // old item set survives it.
                        db2.groupCache = null;
                        EOSItemDatabase db3 = camera.getItemDatabase();
                        LinkedList existingItems = dirCommand.items;
                        // syncItems merges the queried items under this handle and returns the
                        // list that is announced below.
                        LinkedList mergedItems = db3.syncItems(handle, existingItems);
                        EosEventType eosType2 = EosEventType.EOS_CAMERA_EVENT;
                        EosItem item2 = null;
                        Iterator iter = mergedItems.iterator();
                        while (iter.hasNext()) {
                            item2 = (EosItem) iter.next();
                            // Items with itemKind 0 are merged but not announced; each other item
                            // gets its own action 43 event.
                            if (item2.itemKind != 0) {
                                CameraEventAction args = new CameraEventAction(43, 1, item2);
                                EventDispatcher.instance.dispatch(eosType2, this.listener, args);
                            }
                        }
                        if (mergedItems.size() != 0) {
                            EOSItemDatabase activeDb = camera.getActiveItemDatabase();
                            if (activeDb != null) {
                                int dbCount = camera.getActiveItemDatabase().loadCount;
                            }
                        }
                    }
                }
                if (camera != null) {
                    // Reset whether or not the query succeeded.
                    camera.itemsLoaded = false;
                    EOSItemDatabase activeDb = camera.getActiveItemDatabase();
                    if (activeDb != null) {
                        Map eventInfo = new HashMap();
                        eventInfo.put("EOS_ITEM_DATABASE", camera.getActiveItemDatabase());
                        // Change info 768 goes with action 56 here; ProgressCallback mode 6 sends
                        // the same action with 16 after a rating load.
                        eventInfo.put("EOS_CHANGE_INFO", 768);
                        CameraEventAction args = new CameraEventAction(56, 1, eventInfo);
                        EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.listener, args);
                    }
                }
                break;
            }
            case 2: {
                // Kind 2 always ends in a thumbnail download: directly for a cached item,
                // otherwise after a tree query whose first item ThumbnailCallback kind 1
                // downloads.
                EOSCamera camera = ((CameraTaskBase) command).camera;
                EOSItemDatabase database = camera.getItemDatabase();
                EosItem item = null;
                if (database != null) {
                    item = camera.getItemDatabase().findItemByHandle(this.objectId);
                }
                // ThumbnailCallback reads the camera from this registry's owner, and registry kind
                // 7 later reaches this handler's listener through its context.
                WaitEventRegistry registry = new WaitEventRegistry(this, 8, camera);
                if (item == null) {
                    long handle = this.objectId;
                    EOSDirectoryTreeCommand dirCommand = new EOSDirectoryTreeCommand(camera, 0, handle);
                    dirCommand.callback = new ThumbnailCallback(registry, 1);
                    CommandQueue.INSTANCE.enqueue(dirCommand);
                } else {
                    EOSDownloadThumbCommand thumbCommand = new EOSDownloadThumbCommand(camera, item);
                    thumbCommand.callback = new ThumbnailCallback(registry, 0);
                    CommandQueue.INSTANCE.enqueue(thumbCommand);
                }
                break;
            }
            default: {
                // Any other kind reports an item already in the database as action 49; an uncached
                // item produces no event.
                EOSCamera camera = ((CameraTaskBase) command).camera;
                EOSItemDatabase database = camera.getItemDatabase();
                EosItem item = null;
                if (database != null) {
                    item = camera.getItemDatabase().findItemByHandle(this.objectId);
                }
                if (item != null) {
                    EosEventType eosType = EosEventType.EOS_CAMERA_EVENT;
                    CameraEventAction args = new CameraEventAction(49, 1, item);
                    EventDispatcher.instance.dispatch(eosType, this.listener, args);
                }
                break;
            }
        }
    }
}
