/*
 * Completion callback that reads a directory item's info, parent handle and attribute through SDK
 * into a new EosItem. It then dispatches that item as a camera event, but only while the completed
 * command is still listed in EOSCamera.pendingCommands.
 */
package com.fenrovex.eos;

import java.util.ArrayList;

public final class DirectoryItemEventHandler implements CommandCallback {
    public final long item;
    public final Object context;

    public DirectoryItemEventHandler(long value, Object context) {
        this.item = value;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCommandComplete(CameraCommand command) {
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        // Only a 0 return from the info lookup builds the item; on any other return nothing is
        // built or dispatched.
        if (SDK.EdsGetDirectoryItemInfo(item, container) == 0) {
            SDK.DirectoryItemInfo dirInfo = (SDK.DirectoryItemInfo)container.getObject();
            EosItem eosItem = new EosItem(dirInfo);
            eosItem.setDataHandle(item);
            if (SDK.EdsGetParent(item, container) == 0) {
                long handle = container.getLong();
                eosItem.setPreviewHandle(handle);
                SDK.EdsRelease(handle);
            }
            // A nonzero attribute lookup leaves the item's locked state as EosItem sets it by
            // default.
            if (SDK.EdsGetAttribute(item, container) == 0) {
                eosItem.setLocked(container.getInt());
            }
            ArrayList arrayList = EOSCamera.pendingCommands;
            // The command is removed after its event is sent, so a second completion of the same
            // command finds it gone and dispatches nothing.
            if (arrayList.contains(command)) {
                CameraEventAction action = new CameraEventAction(46, 1, eosItem);
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.context, action);
                arrayList.remove(command);
            }
        }
    }
}
