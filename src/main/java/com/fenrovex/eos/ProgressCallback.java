/*
 * Multi-purpose callback whose mode, fixed by the constructor, decides what the untyped target is.
 * As a command callback, mode 0 forwards the first item of a directory tree query to a
 * WaitEventRegistry, and mode 6 announces a finished rating load on an item database. Other modes
 * pass the result to an ErrorCallback target. resultCode pings the ImageLink runner while a
 * download or transcode command in target is active, onResult sets an ImageLink request owner's
 * state to 4 on success, and the int-array constructor builds a format table.
 */
package com.fenrovex.eos;

import java.util.HashMap;
import java.util.LinkedList;

public final class ProgressCallback implements CommandCallback, ErrorCallback {
    public final int mode;
    /**
     * Its type follows mode: a WaitEventRegistry, an EOSItemDatabase, an ErrorCallback, an
     * ImageLink command, an ImageLinkRequestListener or a FileFormat array. Each use casts it
     * accordingly.
     */
    public Object target;

    @Override
    public void onCommandComplete(CameraCommand command) {
        switch (this.mode) {
            case 0: {
                if (command.result.code == 0) {
                    EOSDirectoryTreeCommand treeCommand = (EOSDirectoryTreeCommand) command;
                    LinkedList<EosItem> items = treeCommand.items;
                    // A failed query or an empty item list ends the chain without any event.
                    if (items.size() != 0) {
                        EosItem item = items.get(0);
                        if (item != null) {
                            WaitEventRegistry registry = (WaitEventRegistry) this.target;
                            registry.handleItemLookup(item);
                            break;
                        }
                    }
                }
                break;
            }
            case 6: {
                EOSItemDatabase database = (EOSItemDatabase) this.target;
                RatingLoadCommand loadCommand = (RatingLoadCommand) command;
                if (loadCommand.result.code == 0) {
                    database.groupCache = null;
                    // The event is sent only when bit 16 of loadCount is set. For example,
                    // loadCount 17 sends it and loadCount 8 does not.
                    if ((database.loadCount & 16) != 0) {
                        HashMap infoMap = new HashMap();
                        infoMap.put("EOS_ITEM_DATABASE", database);
                        infoMap.put("EOS_CHANGE_INFO", 16);
                        CameraEventAction eventArgs = new CameraEventAction(56, 1, infoMap);
                        // The camera of the finished command is the sender.
                        EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, ((CameraTaskBase) command).camera, eventArgs);
                    }
                }
                break;
            }
            default: {
                // A null target skips reporting; otherwise dispatchResult delivers the result.
                if (((ErrorCallback) this.target) != null) {
                    EOSCamera.dispatchResult((ErrorCallback) this.target, command.result);
                    break;
                }
                break;
            }
        }
    }

    public ProgressCallback(UnknownDirectoryItem target, int x) {
        // The second argument is ignored; mode is always 4 here.
        this.mode = 4;
        this.target = target;
    }

    /**
     * Returns 0 once the command is inactive, otherwise the result of a ping through the shared
     * runner. Modes other than 1 and 2 read target as a transcode command.
     */
    public int resultCode() {
        switch (this.mode) {
            case 1: {
                IMLDownloadImageCommand command = (IMLDownloadImageCommand) this.target;
                return command.isActive() ? ImageLinkCommandRunner.INSTANCE.sendPing() : 0;
            }
            case 2: {
                IMLDownloadResizeImageCommand command = (IMLDownloadResizeImageCommand) this.target;
                return command.isActive() ? ImageLinkCommandRunner.INSTANCE.sendPing() : 0;
            }
            default: {
                IMLStartTranscodeCommand command = (IMLStartTranscodeCommand) this.target;
                return command.isActive() ? ImageLinkCommandRunner.INSTANCE.sendPing() : 0;
            }
        }
    }

    public ProgressCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public ProgressCallback(ImageLinkCamera camera, ErrorCallback errorCallback) {
        // The camera argument is not stored; mode 7 takes the default branch of onCommandComplete
        // and reports to this callback.
        this.mode = 7;
        this.target = errorCallback;
    }

    @Override
    public void onResult(CameraResult result) {
        if (ImageLinkCommandRunner.TRUE_VALUE) {
            int code = result.code;
        }

        // Only code 0 sets the owner's state to 4; other codes leave it as it was.
        if (result.code == 0) {
            ((ImageLinkRequestListener) this.target).owner.state = 4;
        }
    }

    /**
     * Mode 5: target becomes an FileFormat array the same length as imageTypes, one entry per input
     * code. An empty input gives an empty array.
     */
    public ProgressCallback(int[] imageTypes) {
        this.mode = 5;
        int size = imageTypes.length;
        this.target = new FileFormat[size];
        // Map object format codes to EOS formats
        for (int i = 0; i < size; i++) {
            FileFormat format;
            // Codes not listed map to EOS_FORMAT_UNKNOWN. The default label sits mid-switch but
            // catches only values no other case names. For example, {0xB103, 0x300A, 1} gives
            // {CR2, AVI, UNKNOWN}.
            switch (imageTypes[i]) {
                case 0xB982:
                    format = FileFormat.EOS_FORMAT_MP4;
                    break;
                default:
                    format = FileFormat.EOS_FORMAT_UNKNOWN;
                    break;
                case 0xB101:
                    format = FileFormat.EOS_FORMAT_CRW;
                    break;
                case 0xB104:
                case 0xB105:
                    format = FileFormat.EOS_FORMAT_MOV;
                    break;
                case 0xB103:
                    format = FileFormat.EOS_FORMAT_CR2;
                    break;
                case 0x300A:
                case 0x300B:
                    format = FileFormat.EOS_FORMAT_AVI;
                    break;
            }
            ((FileFormat[])this.target)[i] = format;
        }
    }
}
