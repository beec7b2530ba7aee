package dialog;

import androidx.camera.lifecycle.j_2;

import java.util.concurrent.ExecutionException;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;

/**
 * Runnable whose job kind picks; target is what the job works on.
 * <ul>
 *   <li>12: the QR code screen's camera provider is ready: it is kept and the camera bound</li>
 * </ul>
 */
public final class ParentPanelCallback implements Runnable {
    public final int kind;
    public final Object target;

    public ParentPanelCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12: {
                MIXCameraMacAddrQRActivity activity = (MIXCameraMacAddrQRActivity) target;
                try {
                    activity.cameraBinding = (j_2) activity.cameraProviderFuture.get();
                } catch (ExecutionException | InterruptedException e) {
                    // The provider could not be had: the screen stays without a camera.
                    e.printStackTrace();
                    return;
                }
                activity.bindCamera(activity.cameraBinding);
                return;
            }
            default:
                return;
        }
    }
}
