/*
 * Completion callback for an ImageLinkCamera that, depending on kind, either records the time of a
 * successful clock sync or tears the session down.
 */
package com.fenrovex.eos;

import java.util.Date;

public final class CameraStateAction implements CommandCallback {
    public final int kind;
    public final ImageLinkCamera owner;

    public CameraStateAction(ImageLinkCamera target, int actionType) {
        owner = target;
        kind = actionType;
    }

    @Override
    public final void onCommandComplete(CameraCommand task) {
        switch (kind) {
            case 0:
                // Only a successful sync (code 0) updates lastDate; after a failed one the
                // previous value stays.
                if (task.result.code == 0) {
                    Date date = ((SyncTimeTask)task).syncTime;
                    owner.lastDate = date;
                }
                break;
            default:
                ImageLinkCamera cam = owner;
                // Each of the three waits is released by setting its busy flag and signalling its
                // condition under its own lock. A thread waiting on any of them can then wake
                // before the peer is disconnected and the session closed.
                cam.imageSizes.clear();
                cam.sessionLock.lock();
                try {
                    cam.sessionBusy = true;
                    cam.sessionReady.signal();
                } finally {
                    cam.sessionLock.unlock();
                }
                cam.pushLock.lock();
                try {
                    cam.pushBusy = true;
                    cam.pushReady.signal();
                } finally {
                    cam.pushLock.unlock();
                }
                cam.ptpLock.lock();
                try {
                    cam.ptpBusy = true;
                    cam.ptpReady.signal();
                } finally {
                    cam.ptpLock.unlock();
                }
                ImageLinkCommandRunner.INSTANCE.disconnectPeer();
                cam.closeSession();
        }
    }
}
