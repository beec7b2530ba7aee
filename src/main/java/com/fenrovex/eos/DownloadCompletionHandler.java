/*
 * A callback attached to the camera's download commands. onCommandComplete runs when the command
 * finishes; on success it writes the outcome into the camera or the item and dispatches events
 * through EventDispatcher. The target and flag fields mean different things per kind: for kind 0
 * they are the volume and a ready flag, for kind 1 nothing and a sync flag, and for kinds 2 to 4
 * the image command and the choice of name slot.
 */
package com.fenrovex.eos;

import java.util.HashMap;

import app.importer.DownloadResultHandler;

/**
 * Completion of the camera's download commands; the constructor picks the kind.
 * Kind 0 (camera, volume, ready): a volume's directory tree was read; it becomes the camera's
 * loaded item database. Kind 1 (camera, sync, callback): a thumbnail was read; its path becomes
 * the item's thumbnail. Kinds 2 to 4 (camera, command, second, callback, kind): an image file
 * (sub image, preview, full image) was written; its path becomes the item's image.
 */
public final class DownloadCompletionHandler implements CommandCallback {
    public final int kind;
    public final EOSCamera camera;
    public final Object target;
    public final boolean flag;
    public final ErrorCallback callback;

    public DownloadCompletionHandler(EOSCamera camera, VolumeHandle volume, boolean ready) {
        this.kind = 0;
        this.camera = camera;
        this.target = volume;
        this.flag = ready;
        this.callback = null;
    }

    public DownloadCompletionHandler(EOSCamera camera, boolean sync, ErrorCallback callback) {
        this.kind = 1;
        this.camera = camera;
        this.target = null;
        this.flag = sync;
        this.callback = callback;
    }

    public DownloadCompletionHandler(EOSCamera camera, EOSDownloadImageCommand command, boolean second,
            DownloadResultHandler callback, int kind) {
        this.kind = kind;
        this.camera = camera;
        this.target = command;
        this.flag = second;
        this.callback = callback;
    }

    @Override
    public void onCommandComplete(CameraCommand command) {
        switch (this.kind) {
            case 0: {
                // A failed tree read changes nothing and dispatches nothing, so the camera keeps
                // its previous item database.
                if (command.result.code != 0) {
                    return;
                }
                // A new database is built and swapped in under the camera's lock, rather than
                // editing the old one in place.
                EOSItemDatabase database = new EOSItemDatabase((VolumeHandle) this.target, null);
                database.replaceItems(((EOSDirectoryTreeCommand) command).items);
                database.loaded = true;
                database.loadCount++;
                synchronized (this.camera) {
                    this.camera.itemDatabase = database;
                }
                // The events go out in a fixed order: 55 with the database, 56 with a change map
                // whose change info is 1, then 53. Listeners of all three therefore see the
                // database already installed on the camera.
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.camera,
                        new CameraEventAction(55, 1, database));
                HashMap map = new HashMap();
                map.put("EOS_ITEM_DATABASE", database);
                map.put("EOS_CHANGE_INFO", Integer.valueOf(1));
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.camera,
                        new CameraEventAction(56, 1, map));
                // The card's database is ready: the image browser builds its list and answers the
                // caller that asked for the volume (ImageBrowser, event 53).
                EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.camera,
                        new CameraEventAction(53, 1, database));
                return;
            }
            case 1: {
                EOSDownloadThumbCommand thumbCommand = (EOSDownloadThumbCommand) command;
                EosItem item = thumbCommand.item;
                // Success needs both a zero code and a path; a missing path counts as a failure.
                if (command.result.code == 0 && thumbCommand.resultPath != null) {
                    synchronized (item) {
                        item.extraInfo = thumbCommand.resultPath;
                    }
                    item.setResolutionLevel(4);
                    EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.camera,
                            new CameraEventAction(60, 1, new ItemThumbnail(item, thumbCommand.thumbnail)));
                } else {
                    // On failure, an item that already has a thumbnail path stays at resolution
                    // level 4; otherwise it drops to 1.
                    item.setResolutionLevel(item.getExtraInfo() != null ? 4 : 1);
                }
                // The caller's callback hears the result in every case, after the item has been
                // updated.
                EOSCamera.dispatchResult(this.callback, command.result);
                return;
            }
            default: {
                EOSDownloadImageCommand downloadCommand = (EOSDownloadImageCommand) this.target;
                EosItem item = downloadCommand.item;
                int code = command.result.code;
                if (code == 0) {
                    // flag picks the name slot: true stores the path as kind 2, false as kind 1.
                    // The priority recorded is this handler's kind, from 2 to 4.
                    item.setNameByKind(this.flag ? 2 : 1, downloadCommand.outputPath);
                    item.setQuality(4);
                    item.setPriority(this.kind);
                    EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.camera,
                            new CameraEventAction(59, 1, item));
                } else if (code == 268435974) {
                    // For this one error code the slot's path is cleared and quality drops to 1,
                    // so the item no longer names a downloaded file.
                    item.setQuality(1);
                    item.setNameByKind(this.flag ? 2 : 1, null);
                } else {
                    // For any other error, quality stays 4 if the item still has either name;
                    // otherwise it drops to 1.
                    item.setQuality(item.getName() != null || item.getAlternateName() != null ? 4 : 1);
                }
                EOSCamera.dispatchResult(this.callback, command.result);
                return;
            }
        }
    }
}
