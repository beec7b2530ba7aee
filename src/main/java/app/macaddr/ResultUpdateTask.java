/*
 * Updates the host's MIXCameraMacAddrQRActivity once the controller holds a scan result. With
 * update and vibrate set, it vibrates, enables the finish buttons only when results exist, and
 * shows the count. With only update set, it posts an f_2 on the activity's handler after 500 ms.
 * With update false, or with no result yet, it does nothing.
 */
package app.macaddr;

import android.os.CombinedVibration;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.VibratorManager;

import androidx.fragment.app.f_2;

import java.util.ArrayList;

import app.versioninfo.ParentPanel;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;

import app.database.CallbackDispatcher;

// スキャン結果の件数に応じて画面を更新する。
public final class ResultUpdateTask implements Runnable {
    public final MacAddrController controller;
    public final boolean update;
    public final boolean vibrate;

    public ResultUpdateTask(MacAddrController macAddrController, boolean update, boolean vibrate) {
        this.controller = macAddrController;
        this.update = update;
        this.vibrate = vibrate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MacAddrController macAddrController = this.controller;
        CallbackDispatcher scanResult = macAddrController.scanResult;
        if (scanResult != null) {
            ParentPanel host = macAddrController.host;
            // objB must be an ArrayList, and its size is the number of captured results.
            int resultCount = ((ArrayList) scanResult.objB).size();
            // host.target must be this activity type, or the cast throws.
            MIXCameraMacAddrQRActivity activity = (MIXCameraMacAddrQRActivity) host.target;
            if (this.update) {
                if (this.vibrate) {
                    int mode = MIXCameraMacAddrQRActivity.DEFAULT_VALUE;
                    int repeat = -1;
                    // "vibrator_manager" is the system service name for VibratorManager.
                    VibratorManager vibratorManager = (VibratorManager) activity.getSystemService("vibrator_manager");
                    CombinedVibration paralleleffect = CombinedVibration
                            .createParallel(VibrationEffect.createWaveform(new long[]{500L, 1000L}, new int[]{200, 0}, repeat));
                    vibratorManager.vibrate(paralleleffect);

                    // Example: 0 results disables both the portrait and landscape finish buttons;
                    // 3 results enables them and shows a count of 3.
                    boolean enabled = (resultCount > 0) ? true : false;
                    activity.finishButton.setEnabled(enabled);
                    activity.finishButtonLand.setEnabled(enabled);
                    activity.updateCaptureCount(resultCount);
                    // Returning here skips the delayed post below.
                    return;
                }
                Handler handler = activity.handler;
                f_2 listener = new f_2(6, host);
                handler.postDelayed(listener, 500L);
            }
        }
    }
}
