/*
 * Completion callback that finds the item with handle objectId in the camera's item database. It
 * refreshes the item's lock flag when the SDK attribute read succeeds, then dispatches event 41
 * with the item. Nothing is dispatched when there is no database or no matching item.
 */
package com.fenrovex.eos;

public final class ItemAttributeUpdateHandler implements CommandCallback
{
	public final long objectId;
    public final Object target;
    
    public ItemAttributeUpdateHandler(final long objectId, final Object target) {
        this.objectId = objectId;
        this.target = target;
    }
    
    @Override
    public void onCommandComplete(final CameraCommand cameraCommand) {
        EosItem findItemByHandle = null;
        final EOSCamera camera = ((CameraTaskBase)cameraCommand).camera;
        if (camera.getItemDatabase() != null) {
            findItemByHandle = camera.getItemDatabase().findItemByHandle(this.objectId);
        }
        if (findItemByHandle != null) {
            final SDK.ObjectContainer container = new SDK.ObjectContainer();
            if (SDK.EdsGetAttribute(this.objectId, container) == 0) {
                findItemByHandle.setLocked(container.getInt());
            }
            EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.target, new CameraEventAction(41, 1, findItemByHandle));
        }
    }
}
