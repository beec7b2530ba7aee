/*
 * Shows one icon for camera status and one for the FTP server, kept in step with
 * CameraStatusNotifier. While attached to a window, the view registers a weak reference to itself
 * in the notifier's listener list and immediately pulls the current camera and import statuses. On
 * detach it removes that entry again. Each update maps a status through LayoutModes.ordinalOf to a
 * drawable. It touches the ImageView only when that drawable differs from the last one set, and
 * then posts an AnimationRestarter for it.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.callback.FilterPredicate2;

import java.lang.ref.WeakReference;

import jp.co.fenrovex.ic.ctp.R;

import app.camera.CameraModels;
import app.camera.DeviceType;
import app.camera.AppSettings;

import app.gallery.CameraStatusNotifier;
import app.gallery.StatusListener;

import app.util.LayoutModes;

import app.transfer.AnimationRestarter;

public final class MIXSimpleStatusDisplayView extends LinearLayout implements StatusListener {
    public final ImageView cameraStatusImage;
    public final ImageView ftpStatusImage;
    /**
     * No drawable resource id equals -1, so the first update of each icon always sets an image.
     */
    public int lastCameraIcon = -1;
    public int lastFtpIcon = -1;

    public MIXSimpleStatusDisplayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.simple_status_display_view, this);
        this.cameraStatusImage = (ImageView) findViewById(R.id.camera_status_image);
        this.ftpStatusImage = (ImageView) findViewById(R.id.ftp_server_status_image);
    }

    public final void updateCameraStatus(int status) {
        // For ordinals 1 to 4, movie mode selects the dv_ variant of each drawable.
        boolean isMovieMode = CameraModels.isMovieMode();
        int ordinal = LayoutModes.ordinalOf(status);
        // The unconnected icon covers ordinal 0 and any ordinal outside 0..4.
        int iconRes = R.drawable.navbar_status_camera_unconnect;
        if (ordinal == 0) {
            // For ordinal 0 the variant depends on the import default device type, not on movie
            // mode.
            if (AppSettings.INSTANCE.getImportDefaultDeviceType() == DeviceType.VIDEO_DEVICE) {
                iconRes = R.drawable.navbar_status_dv_camera_unconnect;
            }
        } else if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal == 4) {
                        iconRes = isMovieMode ? R.drawable.navbar_status_dv_camera_analysis : R.drawable.navbar_status_camera_analysis;
                    }
                } else {
                    iconRes = isMovieMode ? R.drawable.navbar_status_dv_camera_paused : R.drawable.navbar_status_camera_paused;
                }
            } else {
                iconRes = isMovieMode ? R.drawable.navbar_status_dv_camera_running_anim : R.drawable.navbar_status_camera_running_anim;
            }
        } else {
            iconRes = isMovieMode ? R.drawable.navbar_status_dv_camera_standby : R.drawable.navbar_status_camera_standby;
        }
        // Repeated reports of the same status return here, leaving the current drawable and its
        // state untouched.
        if (iconRes == this.lastCameraIcon) {
            return;
        }
        this.lastCameraIcon = iconRes;
        this.cameraStatusImage.setImageResource(iconRes);
        ImageView imageView = this.cameraStatusImage;
        // Posting defers the restarter to a later main-thread pass, after the new drawable has
        // been set.
        imageView.post(new AnimationRestarter(imageView, 5));
    }

    public final void updateFtpStatus(int status) {
        int ordinal = LayoutModes.ordinalOf(status);
        // The not-set icon covers ordinal 0 and anything outside 1..4. Unlike the camera icon,
        // there is no movie-mode variant.
        int iconRes = R.drawable.navbar_status_ftpserver_notset;
        if (ordinal == 1) {
            iconRes = R.drawable.navbar_status_ftpserver_standby;
        } else if (ordinal != 2) {
            if (ordinal != 3) {
                if (ordinal == 4) {
                    iconRes = R.drawable.navbar_status_ftpserver_error;
                }
            } else {
                iconRes = R.drawable.navbar_status_ftpserver_paused;
            }
        } else {
            iconRes = R.drawable.navbar_status_ftpserver_running_anim;
        }
        if (iconRes == this.lastFtpIcon) {
            return;
        }
        this.lastFtpIcon = iconRes;
        this.ftpStatusImage.setImageResource(iconRes);
        ImageView imageView = this.ftpStatusImage;
        imageView.post(new AnimationRestarter(imageView, 5));
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor the notifier is never touched, so previews render without
        // registering.
        if (isInEditMode()) {
            return;
        }
        // The weak reference keeps the list entry from holding this view alive. The two calls that
        // follow resync the icons with any status changes made while detached.
        CameraStatusNotifier.INSTANCE.listeners.add(new WeakReference(this));
        updateCameraStatus(CameraStatusNotifier.getCameraStatus());
        updateFtpStatus(CameraStatusNotifier.getImportStatus());
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        // Each attach adds a new reference, so without this removal the list would gain one entry
        // per attach.
        CameraStatusNotifier.INSTANCE.listeners.removeIf(new FilterPredicate2(8, this));
    }
}
