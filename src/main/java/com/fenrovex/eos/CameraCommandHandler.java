/*
 * Turns completed camera commands into events published through EventDispatcher.instance on
 * EOS_CAMERA_EVENT. The branch is picked by the type given at construction, and each branch casts
 * the command to the concrete class it expects, so a command of the wrong class fails with
 * ClassCastException. Along the way it updates state held on the EOSCamera taken from the command:
 * its device status, its per-slot handler fields and its item database. Every event is a
 * CameraEventAction carrying a code, the value 1 and a payload.
 */
package com.fenrovex.eos;

import java.util.HashMap;

public final class CameraCommandHandler implements CommandCallback, ErrorCallback
{
    /**
     * Selects the branch in onCommandComplete: 0, 4, 5 and 6 have their own handling, 2 and 3
     * produce no event, and any other value, including the 13 used for slot handlers, takes the
     * state-change path in the default branch.
     */
    public final int type;
    /**
     * One buffer of 2,097,152 bytes shared by all instances, allocated once when the class is
     * initialised.
     */
    public static final byte[] transferBuffer;
    
    public CameraCommandHandler(final int type) {
        this.type = type;
    }
    
    private void handleNoop(final CameraCommand cameraCommand) {
    }
    
    /**
     * Dispatches code 38 only when the command has a non-null value and the camera already holds a
     * state for the property. The new Response keeps the stored subKind and carries the new value.
     * With no value, notifyPropertyChanged runs instead. With a value but no stored state, nothing
     * is sent.
     */
    private void handlePropertyEvent(final CameraCommand cameraCommand) {
        final GetPropertyCommand propertyEventCommand = (GetPropertyCommand)cameraCommand;
        final int propertyId = propertyEventCommand.propertyId;
        if (propertyEventCommand.hasValue) {
            final Object value = propertyEventCommand.value;
            if (value != null) {
                final EOSCamera camera = ((CameraTaskBase)cameraCommand).camera;
                final Response propertyState = camera.getPropertyState(propertyId);
                if (propertyState != null) {
                    final CameraEventAction usbDeviceEvent = new CameraEventAction(38, 1, Response.create(propertyId, propertyState.subKind, value));
                    EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, camera, usbDeviceEvent);
                }
            }
            else {
                ((CameraTaskBase)cameraCommand).camera.notifyPropertyChanged(propertyId);
            }
        }
        else {
            ((CameraTaskBase)cameraCommand).camera.notifyPropertyChanged(propertyId);
        }
        // Only property 1280 with result code 0 drives live view. A nonzero counter in the stored
        // state sets the controller state to 1 and wakes one thread waiting on it. A zero counter
        // pauses it, and updateState runs in both cases.
        if (propertyId == 1280 && cameraCommand.result.code == 0) {
            final Response propertyState2 = ((CameraTaskBase)cameraCommand).camera.getPropertyState(propertyId);
            if (propertyState2 != null) {
                // The stored value must be a CameraState, or the cast throws.
                if (((CameraState)propertyState2.getValue()).counter.get() != 0) {
                    final LiveViewController instance = LiveViewController.instance;
                    // notify must be called while holding the controller's own monitor, or it
                    // throws IllegalMonitorStateException.
                    synchronized (instance) {
                        instance.state = 1;
                        instance.notify();
                    }
                }
                else {
                    LiveViewController.instance.pause();
                }
                LiveViewController.instance.updateState();
            }
        }
    }
    
    /**
     * Only the first element of items is used. An empty list returns before any database is
     * created or any event is sent.
     */
    private void handleDirectoryTree(final CameraCommand cameraCommand) {
        final EOSDirectoryTreeCommand eosDirectoryTreeCommand = (EOSDirectoryTreeCommand)cameraCommand;
        if (eosDirectoryTreeCommand.items.size() == 0) {
            return;
        }
        final EOSCamera camera = eosDirectoryTreeCommand.camera;
        final EosItem directoryItem = (EosItem)eosDirectoryTreeCommand.items.get(0);
        // Creates a database on first use and assigns it under the camera's lock. The next check
        // reads it back through getItemDatabase before adding the item.
        if (camera.getItemDatabase() == null) {
            final EOSItemDatabase itemDatabase = new EOSItemDatabase(new VolumeHandle(0, 0L), null, false);
            synchronized (camera) {
                camera.itemDatabase = itemDatabase;
            }
        }
        if (camera.getItemDatabase() != null) {
            camera.getItemDatabase().addItem(directoryItem);
        }
        // Code 42 is sent only for items whose itemKind is nonzero.
        if (directoryItem.itemKind != 0) {
            final CameraEventAction usbDeviceEvent = new CameraEventAction(42, 1, directoryItem);
            EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, ((CameraTaskBase)cameraCommand).camera, usbDeviceEvent);
        }
        // The change info sent with code 56 is 4 for a nonzero itemKind and 256 for kind 0, so a
        // directory item of kind 0 sends 256. It is only sent while the active database's
        // loadCount is nonzero, and the map carries both the database and this number.
        if (camera.getActiveItemDatabase() != null) {
            int n;
            if (directoryItem.itemKind != 0) {
                n = 4;
            }
            else {
                n = 256;
            }
            if (camera.getActiveItemDatabase().loadCount != 0) {
                final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("EOS_ITEM_DATABASE", camera.getActiveItemDatabase());
                hashMap.put("EOS_CHANGE_INFO", n);
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, camera, new CameraEventAction(56, 1, hashMap));
            }
        }
    }
    
    @Override
    public void onCommandComplete(final CameraCommand cameraCommand) {
        switch (this.type) {
            default: {
                // When supportsFlashSettings is set, a deviceStatus other than -1 is copied to the
                // camera. Code 68 goes out only when the status differs from the stored one, so
                // the same status repeated sends nothing.
                if (EOSCamera.supportsFlashSettings) {
                    final int deviceStatus = ((StateChangeCommand)cameraCommand).deviceStatus;
                    if (deviceStatus != -1) {
                        final CameraTaskBase cameraTaskBase = (CameraTaskBase)cameraCommand;
                        final EOSCamera camera = cameraTaskBase.camera;
                        if (camera.deviceStatus != deviceStatus) {
                            camera.deviceStatus = deviceStatus;
                            EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, cameraTaskBase.camera, new CameraEventAction(68, 1, Integer.valueOf(deviceStatus)));
                        }
                    }
                }
                final StateChangeCommand stateChangeCommand = (StateChangeCommand)cameraCommand;
                // A -1 in either primary or secondary skips all slot handling.
                if (stateChangeCommand.primary == -1 || stateChangeCommand.secondary == -1) {
                    break;
                }
                final CameraTaskBase cameraTaskBase2 = (CameraTaskBase)cameraCommand;
                final EOSCamera camera2 = cameraTaskBase2.camera;
                // Lazily create the handler belonging to the slot
                CameraCommandHandler slotHandler;
                // Slots 1, 2, 3, 5, 7 and 8 each map to their own handler field on the camera. The
                // handler is created with type 13 the first time and reused afterwards. Any other
                // slot, for example 4, leaves slotHandler null, so code 67 is not sent.
                switch (stateChangeCommand.slot) {
                    case 1: {
                        final CameraCommandHandler current = camera2.handler1;
                        if (current == null) {
                            camera2.handler1 = new CameraCommandHandler(13);
                        }
                        else {
                            synchronized (current) {}
                            synchronized (camera2.handler1) {}
                        }
                        slotHandler = camera2.handler1;
                        break;
                    }
                    case 2: {
                        final CameraCommandHandler current = camera2.handler2;
                        if (current == null) {
                            camera2.handler2 = new CameraCommandHandler(13);
                        }
                        else {
                            synchronized (current) {}
                            synchronized (camera2.handler2) {}
                        }
                        slotHandler = camera2.handler2;
                        break;
                    }
                    case 3: {
                        final CameraCommandHandler current = camera2.handler3;
                        if (current == null) {
                            camera2.handler3 = new CameraCommandHandler(13);
                        }
                        else {
                            synchronized (current) {}
                            synchronized (camera2.handler3) {}
                        }
                        slotHandler = camera2.handler3;
                        break;
                    }
                    case 5: {
                        final CameraCommandHandler current = camera2.handler5;
                        if (current == null) {
                            camera2.handler5 = new CameraCommandHandler(13);
                        }
                        else {
                            synchronized (current) {}
                            synchronized (camera2.handler5) {}
                        }
                        slotHandler = camera2.handler5;
                        break;
                    }
                    case 7: {
                        final CameraCommandHandler current = camera2.handler7;
                        if (current == null) {
                            camera2.handler7 = new CameraCommandHandler(13);
                        }
                        else {
                            synchronized (current) {}
                            synchronized (camera2.handler7) {}
                        }
                        slotHandler = camera2.handler7;
                        break;
                    }
                    case 8: {
                        final CameraCommandHandler current = camera2.handler8;
                        if (current == null) {
                            camera2.handler8 = new CameraCommandHandler(13);
                        }
                        else {
                            synchronized (current) {}
                            synchronized (camera2.handler8) {}
                        }
                        slotHandler = camera2.handler8;
                        break;
                    }
                    default: {
                        slotHandler = null;
                        break;
                    }
                }
                if (slotHandler != null) {
                    EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, cameraTaskBase2.camera, new CameraEventAction(67, 1, slotHandler));
                }
                break;
            }
            // Forwards the transfer payload unchanged with code 44.
            case 6: {
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, ((CameraTaskBase)cameraCommand).camera, new CameraEventAction(44, 1, ((TransferCommand)cameraCommand).payload));
                break;
            }
            // Looks up the camera's current state for the described property and sends it with
            // code 39. A missing state is sent as null.
            case 5: {
                final EOSCamera camera3 = ((CameraTaskBase)cameraCommand).camera;
                final Response propertyState = camera3.getPropertyState(((PropertyDescCommand)cameraCommand).propertyId);
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, camera3, new CameraEventAction(39, 1, propertyState));
                break;
            }
            case 4: {
                this.handlePropertyEvent(cameraCommand);
                break;
            }
            case 3: {
                final ConnectionCommand connectionCommand = (ConnectionCommand)cameraCommand;
                break;
            }
            case 2: {
                break;
            }
            case 0: {
                this.handleDirectoryTree(cameraCommand);
                break;
            }
        }
    }
    
    @Override
    public void onResult(final CameraResult cameraResult) {
        final int code = cameraResult.code;
    }
    
    /**
     * Only type is kept; the camera argument is not stored by this object.
     */
    public CameraCommandHandler(final EOSCamera camera, final int type) {
        this.type = type;
    }
    
    static {
        // Runs once per class load, so every handler shares this one buffer.
        transferBuffer = new byte[2097152];
        new MyUtilLibSDK$ObjectContainer();
        new MyUtilLibSDK$ObjectContainer();
    }
}
