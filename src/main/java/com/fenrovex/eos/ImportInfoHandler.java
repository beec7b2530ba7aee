/*
 * Completion callback that reads the camera's import info and builds an EosItem for each import
 * item whose reference and directory info the SDK returns. Each item gets its data handle, its
 * parent as preview handle, and its lock attribute. If at least one item was built, it dispatches
 * event 45 with a new CameraCommandHandler made with 11.
 */
package com.fenrovex.eos;

import java.util.LinkedList;

public final class ImportInfoHandler implements CommandCallback
{
    public final Object target;
    
    public ImportInfoHandler(final Object target) {
        this.target = target;
    }
    
    @Override
    public void onCommandComplete(final CameraCommand cameraCommand) {
        final EOSCamera camera = ((CameraTaskBase)cameraCommand).camera;
        final SDK.ObjectContainer container = new SDK.ObjectContainer();
        // A failed import info call ends the callback with no event.
        if (SDK.EdsGetImportInfo(camera.sessionRef, container) == 0) {
            final SDK.ImportInfo importInfo = (SDK.ImportInfo)container.getObject();
            final LinkedList<EosItem> list = new LinkedList<EosItem>();
            // One container is reused for every SDK call, so each value is read right after the
            // call that filled it.
            for (int i = 0; i < importInfo.mImportItemNum; ++i) {
                // An item whose reference or directory info lookup fails is skipped, and the loop
                // goes on.
                if (SDK.EdsGetImportItemRef(camera.sessionRef, i, container) == 0) {
                    final long longValue = container.getLong();
                    if (SDK.EdsGetDirectoryItemInfo(longValue, container) == 0) {
                        final SDK.DirectoryItemInfo directoryItemInfo = (SDK.DirectoryItemInfo)container.getObject();
                        final EosItem eosItem = new EosItem(directoryItemInfo);
                        eosItem.setDataHandle(longValue);
                        SDK.EdsRelease(longValue);
                        // Parent and attribute lookups are optional. A failure leaves that field
                        // unset, but the item is still added.
                        if (SDK.EdsGetParent(longValue, container) == 0) {
                            final long longValue2 = container.getLong();
                            eosItem.setPreviewHandle(longValue2);
                            SDK.EdsRelease(longValue2);
                        }
                        if (SDK.EdsGetAttribute(longValue, container) == 0) {
                            eosItem.setLocked(container.getInt());
                        }
                        list.add(eosItem);
                    }
                }
            }
            if (list.size() > 0) {
                final CameraCommandHandler cameraCommandHandler = new CameraCommandHandler(11);
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.target, new CameraEventAction(45, 1, cameraCommandHandler));
            }
        }
    }
}
