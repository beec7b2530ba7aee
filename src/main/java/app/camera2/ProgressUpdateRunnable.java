/*
 * Pushes one state change to the screen, chosen by kind. Kind 0 redraws the import state view:
 * state icon, running animation, camera button icon, import count and button visibility. Every
 * other kind stores state and flag into a PreviewState and calls apply only when a value changed.
 */
package app.camera2;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import jp.co.fenrovex.ic.cameraconnect.connection.MIXCameraImportStateView;
import jp.co.fenrovex.ic.ctp.R;

import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera.DeviceType;
import preview.PreviewState;
import app.transfer.AnimationRestarter;

import app.util.LayoutModes;

public final class ProgressUpdateRunnable implements Runnable {
    /**
     * For kind 0, state picks the layout mode and flag becomes the import count; otherwise both
     * are compared to the PreviewState's last values.
     */
    public final int state, flag, kind;
    public final Object target;

    public ProgressUpdateRunnable(int state_, int flag_, int kind_, Object target_) {
        kind = kind_;
        target = target_;
        state = state_;
        flag = flag_;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                MIXCameraImportStateView view = (MIXCameraImportStateView) target;
                int state_ = state;
                int importFlag = flag;

                // Mode 1 below hides this image again, whatever importInProgress is.
                view.importStateImage.setVisibility(
                        view.importInProgress ? View.INVISIBLE : View.VISIBLE);

                boolean moviePreviewFlag = CameraModels.isMovieMode();

                // Ordinals other than 0, 1 and 2 change no icon, only visibility, the count and
                // the buttons.
                switch (LayoutModes.ordinalOf(state_)) {
                    case 0 -> {
                        AppSettings appSettings_ = AppSettings.INSTANCE;
                        // Import modes other than ordinal 0 (manual) and 1 (auto) leave the
                        // previous icon in place.
                        switch (appSettings_.getImportFileMode().ordinal()) {
                            case 0 -> view.importStateImage.setImageResource(
                                    R.drawable.home_operationstatus_import_manual);
                            case 1 -> view.importStateImage.setImageResource(
                                    R.drawable.home_operationstatus_import_auto);
                        }

                        Drawable progressDraw = view.importRunningImage.getDrawable();
                        // The drawable may not be an animation, so it is checked before stop;
                        // stopping before hiding keeps the frames from cycling out of sight.
                        if (progressDraw instanceof AnimationDrawable) {
                            ((AnimationDrawable) progressDraw).stop();
                        }
                        view.importRunningImage.setVisibility(View.INVISIBLE);

                        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                        // With no camera, or a camera whose session is closed, the disconnected
                        // icon follows the default device type instead of the movie mode flag.
                        if (camera == null || !camera.sessionOpen) {
                            DeviceType deviceInfo = appSettings_.getImportDefaultDeviceType();
                            view.cameraButton.setImageResource(
                                    deviceInfo == DeviceType.CAMERA_DEVICE
                                            ? R.drawable.home_camera_status_unconnect
                                            : R.drawable.home_dv_camera_status_unconnect);
                        } else if (!view.importInProgress) {
                            view.cameraButton.setImageResource(moviePreviewFlag
                                    ? R.drawable.home_dv_camera_status_standby
                                    : R.drawable.home_camera_status_standby);
                        }
                    }
                    case 1 -> {
                        view.importStateImage.setVisibility(View.INVISIBLE);
                        view.importRunningImage.setVisibility(View.VISIBLE);
                        ImageView runningImg = view.importRunningImage;
                        // The restart is posted to the image view so it runs on the UI thread
                        // after the visibility change.
                        runningImg.post(new AnimationRestarter(runningImg, 1));
                        view.cameraButton.setImageResource(moviePreviewFlag
                                ? R.drawable.home_dv_camera_status_running
                                : R.drawable.home_camera_status_running);
                    }
                    // Paused mode reuses the standby camera icons and stops the running animation
                    // just as mode 0 does.
                    case 2 -> {
                        view.importStateImage.setImageResource(
                                R.drawable.home_operationstatus_pause);
                        Drawable pauseDraw = view.importRunningImage.getDrawable();
                        if (pauseDraw instanceof AnimationDrawable) {
                            ((AnimationDrawable) pauseDraw).stop();
                        }
                        view.importRunningImage.setVisibility(View.INVISIBLE);
                        view.cameraButton.setImageResource(moviePreviewFlag
                                ? R.drawable.home_dv_camera_status_standby
                                : R.drawable.home_camera_status_standby);
                    }
                }

                // Runs after every ordinal, including ones no branch handled.
                view.setImportCount(importFlag);
                view.updateButtonVisibility();
            }
            default -> {
                PreviewState ps = (PreviewState) target;
                int val = state;
                int val2 = flag;

                boolean dirty = false;
                if (ps.lastState != val) {
                    ps.lastState = val;
                    dirty = true;
                }
                if (ps.lastFlag != val2) {
                    ps.lastFlag = val2;
                    dirty = true;
                }
                if (dirty) {
                    ps.apply();
                }
            }
        }
    }
}
