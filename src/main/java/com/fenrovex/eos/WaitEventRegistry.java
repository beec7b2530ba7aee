/*
 * Command callback whose kind, set at construction, selects the handling and how the untyped
 * context and owner are read. Several kinds only forward a command's result to a listener in
 * owner. Kind 0 installs a directory tree query's items into a database, kind 5 records flash
 * support on a camera, and kind 7 ends the thumbnail chain with an item event. Kind 11 completes a
 * camera connection and keeps a persisted list of recent cameras. handleItemLookup serves
 * registries that ItemRequestHandler builds, and the no-argument constructor makes a lock-guarded
 * table of WaitFlag objects read through getFlag.
 */
package com.fenrovex.eos;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.scene.StringPairHelper;
import app.dialog.ActionRunnable;
import app.dialog.MultiCallback;
import app.analytics.SettingType;
import app.scene.StringHelper;
import app.database.LogFileWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class WaitEventRegistry implements CommandCallback {
    public static WaitEventRegistry instance;
    /**
     * What context and owner hold depends on kind. Each case casts them, so a registry built with
     * the wrong pair throws ClassCastException when its command completes.
     */
    public final Object context;
    public final int kind;
    public final Object owner;

    /**
     * Kind 5 keeps the shot count callback, whose camera receives the flag, and the query holding
     * the value; the camera argument is not stored.
     */
    public WaitEventRegistry(EOSCamera camera, ShotCountCallback callback, CapabilityQueryCommand settings) {
        super();
        this.kind = 5;
        this.owner = callback;
        this.context = settings;
    }

    /**
     * Same as the three-argument form apart from argument order; the flag is not stored.
     */
    public WaitEventRegistry(Object owner, Object context, int kind, boolean flag) {
        super();
        this.kind = kind;
        this.context = context;
        this.owner = owner;
    }

    public WaitEventRegistry(Object context, int kind, Object owner) {
        super();
        this.kind = kind;
        this.context = context;
        this.owner = owner;
    }

    @Override
    public void onCommandComplete(CameraCommand command) {
        switch (this.kind) {
            case 0: {
                EOSItemDatabase database = (EOSItemDatabase) this.context;
                EOSDirectoryTreeCommand treeCommand = (EOSDirectoryTreeCommand) command;
                // On failure the database is left unchanged and nothing is announced.
                if (command.result.code != 0) {
                    break;
                }
                // owner, a VolumeHandle, becomes the database's volume before the items are
                // replaced and action 55 is sent with the command's camera as sender.
                database.volume = (VolumeHandle) this.owner;
                database.replaceItems(treeCommand.items);
                CameraEventAction args = new CameraEventAction(55, 1, database);
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, ((CameraTaskBase) command).camera, args);
                break;
            }
            case 1: {
                // Kinds 1 to 4 and 10 differ only in the listener type held in owner, and each
                // hands the result to EOSCamera.dispatchResult.
                EOSCamera camera = (EOSCamera) this.context;
                LogFileWriter writer = (LogFileWriter) this.owner;
                // getClass throws NullPointerException when context is null, so a missing camera
                // fails here.
                camera.getClass();
                EOSCamera.dispatchResult(writer, command.result);
                break;
            }
            case 2: {
                EOSCamera camera = (EOSCamera) this.context;
                ResultListener listener = (ResultListener) this.owner;
                camera.getClass();
                EOSCamera.dispatchResult(listener, command.result);
                break;
            }
            case 3: {
                EOSCamera camera = (EOSCamera) this.context;
                SettingsCallback callback = (SettingsCallback) this.owner;
                camera.getClass();
                EOSCamera.dispatchResult(callback, command.result);
                break;
            }
            case 4: {
                EOSCamera camera = (EOSCamera) this.context;
                MultiCallback callback = (MultiCallback) this.owner;
                camera.getClass();
                EOSCamera.dispatchResult(callback, command.result);
                break;
            }
            case 5: {
                CameraResult c = command.result;
                // The flag is written only when the result is present and code 0.
                ShotCountCallback callback = (ShotCountCallback) this.owner;
                Boolean value = ((CapabilityQueryCommand) this.context).value;
                EOSCore.sharedInstance.getClass();
                // With the sub handler active, the write must happen on the main thread: directly
                // if already there, else posted there as an ActionRunnable carrying the callback,
                // result and value. Without it, the write happens on the calling thread.
                if (EOSCore.isSubHandlerActive()) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        if (c != null && c.code == 0) {
                            callback.camera.flashSupported = value;
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ActionRunnable(callback, c, value, 1, false));
                    }
                } else if (c != null && c.code == 0) {
                    callback.camera.flashSupported = value;
                }
                break;
            }
            case 7: {
                EosEventType eosType = EosEventType.EOS_CAMERA_EVENT;
                // Both branches send action 40 for the rated item to the listener of the handler
                // behind the owning registry. The group cache is cleared first only when the
                // camera has a database.
                EosItem item = (EosItem) this.owner;
                WaitEventRegistry activeRegistry = ((ThumbnailCallback) this.context).owner;
                if (((EOSCamera)activeRegistry.owner).getItemDatabase() != null) {
                    ((EOSCamera)activeRegistry.owner).getItemDatabase().groupCache = null;
                    CameraEventAction args = new CameraEventAction(40, 1, item);
                    EventDispatcher.instance.dispatch(eosType, ((ItemRequestHandler)activeRegistry.context).listener, args);
                    if (((EOSCamera)activeRegistry.owner).getActiveItemDatabase() != null) {
                        int value = ((EOSCamera)activeRegistry.owner).getActiveItemDatabase().loadCount;
                    }
                } else {
                    CameraEventAction args = new CameraEventAction(40, 1, item);
                    EventDispatcher.instance.dispatch(eosType, ((ItemRequestHandler)activeRegistry.context).listener, args);
                }
                break;
            }
            case 9: {
                // Forwards the state query's event data as action 74, with owner, the camera, as
                // sender.
                CameraEventAction args = new CameraEventAction(74, 1, ((CameraStateQueryCommand) command).eventData);
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, ((EOSCamera) this.owner), args);
                EOSCamera camera = (EOSCamera) this.context;
                synchronized (camera) {
                }
                break;
            }
            case 10: {
                EOSCamera camera = (EOSCamera) this.context;
                SettingType settingType = (SettingType) this.owner;
                camera.getClass();
                EOSCamera.dispatchResult(settingType, command.result);
                break;
            }
            case 11: {
                // On success the core adopts the connected camera; on failure its connected camera
                // is cleared. Either way the connect state then returns to 0 and any error
                // callback gets the result.
                if (command.result.code == 0) {
                    ((EOSCore) this.context).connectedCamera = ((ConnectCameraCommand) command).connectedCamera;
                    // The recent-camera list is updated and saved only outside remote mode.
                    if (!EOSCore.remoteModeFlag) {
                        Map cameraInfo = new HashMap();
                        cameraInfo.put("EOS_CONNECTED_CAMERA_NAME", ((EOSCore) this.context).connectedCamera.modelName);
                        cameraInfo.put("EOS_CONNECTED_CAMERA_MAC_ADDRESS", ((EOSCore) this.context).connectedCamera.macAddress);
                        cameraInfo.put("EOS_CONNECTED_CAMERA_NICKNAME", ((EOSCore) this.context).connectedCamera.nickName);
                        // Removing an equal entry first keeps each camera listed once and moves a
                        // reconnected one to the front. Maps compare by content, so a changed
                        // nickname counts as a different entry.
                        if (((EOSCore) this.context).cameraHistory.contains(cameraInfo)) {
                            ((EOSCore) this.context).cameraHistory.remove(cameraInfo);
                        }
                        ((EOSCore) this.context).cameraHistory.add(0, cameraInfo);
                        // Capped at 20: adding a 21st entry drops the oldest, now at index 20.
                        if (20 < ((EOSCore) this.context).cameraHistory.size()) {
                            ((EOSCore) this.context).cameraHistory.remove(20);
                        }
                        EOSCore core = (EOSCore) this.context;
                        ArrayList history = core.cameraHistory;
                        SharedPreferences preferences = core.appContext.getSharedPreferences("AESDKSettings", 0);
                        SharedPreferences.Editor editor = preferences.edit();
                        int size = history.size();
                        int historyIndex = 0;
                        int i = 0;
                        // Entries are saved as cameraHistory1, cameraHistory2 and so on, most
                        // recent first. Each value is built by the helper calls from the NAME,
                        // MACADDRESS and NICKNAME parts.
                        while (i < size) {
                            Map camera = (Map) history.get(i);
                            i++;
                            String name = (String) camera.get("EOS_CONNECTED_CAMERA_NAME");
                            String macAddress = (String) camera.get("EOS_CONNECTED_CAMERA_MAC_ADDRESS");
                            String nickname = (String) camera.get("EOS_CONNECTED_CAMERA_NICKNAME");
                            String entry = StringHelper.appendText(StringPairHelper.appendPair(StringHelper.appendText(
                                    StringPairHelper.appendPair(new StringBuilder("NAME"), name, ","), "MACADDRESS"),
                                    macAddress, ","), "NICKNAME").append(nickname).toString();
                            historyIndex++;
                            editor.putString("cameraHistory" + historyIndex, entry);
                        }
                        // commit writes to storage synchronously on this thread before the method
                        // continues.
                        editor.commit();
                    }
                    EOSCore core2 = (EOSCore) this.context;
                    EOSCamera connectedCamera = core2.connectedCamera;
                    if (connectedCamera != null) {
                        // When noWirelessFlag is false the ImageLink peer is disconnected;
                        // otherwise the core's suspension is lifted.
                        if (!connectedCamera.noWirelessFlag) {
                            ImageLinkCommandRunner.INSTANCE.disconnectPeer();
                        } else {
                            core2.setSuspended(false);
                        }
                    }
                    // Action 2 announces the connected camera, with this registry as sender.
                    CameraEventAction args = new CameraEventAction(2, 1, ((EOSCore) this.context).connectedCamera);
                    EventDispatcher.instance.dispatch(EosEventType.EOS_CORE_EVENT, this, args);
                } else {
                    ((EOSCore) this.context).connectedCamera = null;
                }
                // Reset to 0 for both success and failure, while holding this registry's lock.
                synchronized (this) {
                    ((EOSCore) this.context)._connectState = 0;
                }
                ErrorCallback errorCallback = (ErrorCallback) this.owner;
                if (errorCallback != null) {
                    CameraResult c = command.result;
                    // Same thread rule as kind 5: with the sub handler active, the callback runs
                    // on the main thread, directly or via a posted CommandRunnable; otherwise it
                    // runs on the calling thread.
                    if (EOSCore.isSubHandlerActive()) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            errorCallback.onResult(c);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new CommandRunnable(errorCallback, c, 1));
                        }
                    } else {
                        errorCallback.onResult(c);
                    }
                }
                break;
            }
            default: {
                // Any other kind treats the command as a property write on an ImageLink camera. A
                // non-zero code makes the camera report that property as changed, then any error
                // callback in owner receives the result.
                EOSCamera camera = (ImageLinkCamera) this.context;
                SetPropertyCommand propertyCommand = (SetPropertyCommand) command;
                if (propertyCommand.result.code != 0) {
                    camera.notifyPropertyChanged(propertyCommand.propertyId);
                }
                ErrorCallback errorCallback = (ErrorCallback) this.owner;
                if (errorCallback != null) {
                    EOSCamera.dispatchResult(errorCallback, propertyCommand.result);
                }
            }
        }
    }

    /**
     * For registries built with an ItemRequestHandler as context and an EOSCamera as owner.
     * Announces the item as action 43 to the handler's listener unless its itemKind is 0.
     */
    public void handleItemLookup(EosItem item) {
        ItemRequestHandler handler = (ItemRequestHandler) this.context;
        EOSCamera owner = (EOSCamera) this.owner;
        if (item.itemKind != 0) {
            CameraEventAction args = new CameraEventAction(43, 1, item);
            EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, (handler).listener, args);
        }
        EOSItemDatabase db = owner.getActiveItemDatabase();
        if (db != null) {
            int loadCount = owner.getActiveItemDatabase().loadCount;
        }
    }

    /**
     * Returns the WaitFlag stored under the key, creating and storing one on first request, so all
     * callers with the same key share one instance. Only valid for registries from the no-argument
     * constructor; the lock on context makes the check and insert atomic across threads.
     */
    public WaitFlag getFlag(String format) {
        Object target = this.context;
        synchronized(target) {
                HashMap registry = (HashMap) this.owner;
                WaitFlag result = (WaitFlag) registry.get(format);
                if (result == null) {
                    result = new WaitFlag();
                    registry.put(format, result);
                }
            return result;
        }
    }

    /**
     * Kind 14 registry used as a WaitFlag table: owner is the map and context a fresh object that
     * getFlag locks on.
     */
    public WaitEventRegistry() {
        this.kind = 14;
        Object object = new Object();
        HashMap hashMap = new HashMap();
        this.owner = hashMap;
        this.context = object;
    }
}
