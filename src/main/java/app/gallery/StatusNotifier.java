/*
 * Runnable that delivers one status value to every live listener of a CameraStatusNotifier. Kind 0
 * delivers it as the camera status, and any other kind delivers it as the FTP status. Listeners
 * are held weakly, so collected ones are skipped, and iterating the copy-on-write list lets the
 * list change during delivery without failing.
 */
package app.gallery;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.fenrovex.ic.cameraconnect.image.MIXSimpleStatusDisplayView;

public final class StatusNotifier implements Runnable {
    public final int kind;

    public final CameraStatusNotifier notifier;
    public final int status;

    public StatusNotifier(CameraStatusNotifier cameraStatusNotifier, int status, int kind) {
        this.kind = kind;
        this.notifier = cameraStatusNotifier;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Iterator it = ((CopyOnWriteArrayList) this.notifier.listeners).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        return;
                    }
                    // Each live listener is cast to the status display view, so only that view
                    // type can be registered without a ClassCastException here.
                    StatusListener statusListener = (StatusListener) ((WeakReference) it.next()).get();
                    if (statusListener != null) {
                        ((MIXSimpleStatusDisplayView) statusListener).updateCameraStatus(this.status);
                    }
                }
            default:
                Iterator it2 = ((CopyOnWriteArrayList) this.notifier.listeners).iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        return;
                    }
                    StatusListener statusListener2 = (StatusListener) ((WeakReference) it2.next()).get();
                    if (statusListener2 != null) {
                        ((MIXSimpleStatusDisplayView) statusListener2).updateFtpStatus(this.status);
                    }
                }
        }
    }
}
