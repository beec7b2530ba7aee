/*
 * Completion callback for a directory tree command. On success it drops the database's group
 * cache, merges the returned items under objectId, and dispatches event 43 for each merged item
 * whose kind is non-zero. While the session is open it then clears itemsLoaded and, if an active
 * database exists, dispatches event 56 with that database and change info 768.
 */
package com.fenrovex.eos;

import java.util.HashMap;
import java.util.LinkedList;

public final class DirectoryTreeEventHandler implements CommandCallback
{
    public final EOSCamera         camera;
    public final long objectId;
    public final Object            target;

    public DirectoryTreeEventHandler(final EOSCamera camera, final long objectId, final Object target) {
        this.camera = camera;
        this.objectId = objectId;
        this.target = target;
    }
    
    @Override
    public void onCommandComplete(final CameraCommand cameraCommand) {
        // A non-zero result code skips the merge but still falls through to the session check
        // below.
        if (cameraCommand.result.code == 0 && this.camera.getItemDatabase() != null) {
            // Cleared first because the merge that follows changes the item set.
            this.camera.getItemDatabase().groupCache = null;
            final LinkedList items = ((EOSDirectoryTreeCommand)cameraCommand).items;
            final LinkedList mergeItems = this.camera.getItemDatabase().syncItems(this.objectId, items);
            // The list returned by syncItems is what gets announced, not the raw command list.
            for (final EosItem eosItem : (LinkedList<EosItem>) mergeItems) {
                if (eosItem.itemKind != 0) {
                    EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.target, new CameraEventAction(43, 1, eosItem));
                }
            }
            if (mergeItems.size() != 0 && this.camera.getActiveItemDatabase() != null) {
                int loadCount = this.camera.getActiveItemDatabase().loadCount;
            }
        }
        if (this.camera.sessionOpen) {
            this.camera.itemsLoaded = false;
            if (this.camera.getActiveItemDatabase() != null) {
                final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("EOS_ITEM_DATABASE", this.camera.getActiveItemDatabase());
                hashMap.put("EOS_CHANGE_INFO", 768);
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.target, new CameraEventAction(56, 1, hashMap));
            }
        }
    }
}
