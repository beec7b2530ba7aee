/*
 * Releases a preview surface together with its connection when built with id 5; any other id does
 * nothing. The four Object fields carry arguments that depend on the id and are cast when used.
 * For id 5, owner is the SurfaceReleaseHandler, target the Surface, text the RenderTarget and
 * callback the FrameListener.
 */
package app.metadata.preset;

import app.camera.AlertDialogHelper;
import app.camera.ExtendedDialogCallback;
import app.camera.ImageItem;
import app.callback.FileEntry;
import app.callback.FileTypeSettingView;
import app.callback.CallbackWrapper;
import app.callback.UploadDestinationSettingView;
import app.callback.UploadSettingValues;
import app.capture.FrameListener;
import app.database.CallbackDispatcher;
import app.dialog.ClickActionHandler;
import app.dialog.DialogResultListener;
import app.dialog.IptcWriter;
import app.dialog.JpegIptcEditor;
import app.gallery.ImageUtils;
import app.gallery.ImageViewCallback;
import app.gallery.ProgressDialogRunnable;
import app.gallery.ResultCallback;
import app.media.ExifEditor;
import app.media.MediaFileUtils;
import app.preview.SurfaceReleaseHandler;
import app.render.RenderTarget;
import app.metadata.MetadataSettingView;
import app.task.DateFormatter;
import app.storage.AppPaths;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.Surface;

import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.RatingValue;
import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.gms.internal.measurement.y3_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The CameraX role that R8 merged into BackgroundTask (releasing a preview surface and its
 * connection, job 5). No app code builds a BackgroundTask with this id and the CameraX classes it
 * uses are not part of this project, so it is kept apart here and stays out of the build (README).
 */
final class BackgroundTaskLibraryRoles implements Runnable {
    /**
     * taskId is final, so one instance always runs the same job.
     */
    public final int taskId;
    public final Object owner;
    public final Object target;
    public final Object text;
    public final Object callback;

    /**
     * The id comes last among the arguments, but it decides how run reads the other four.
     */
    BackgroundTaskLibraryRoles(Object owner, Object target, Object text, Object callback, int id) {
        this.taskId = id;
        this.owner = owner;
        this.target = target;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 5: {
                // These casts throw ClassCastException when the constructor was given arguments of
                // other types for id 5.
                SurfaceReleaseHandler handler = (SurfaceReleaseHandler) owner;
                Surface surface = (Surface) target;
                RenderTarget q = (RenderTarget) text;
                FrameListener listener = (FrameListener) callback;

                // The connection is released and cleared before the surface, and the target and
                // listener are cleared only if they are still the ones this task was given, so a
                // newer pair set meanwhile is kept.
                CallbackWrapper camera = handler.connection;
                // A handler with no connection goes straight to releasing the surface.
                if (camera != null) {
                    camera.release();
                    handler.connection = null;
                }
                surface.release();
                // The check compares references with ==, so an equal but different target or
                // listener object is left in place.
                if (handler.currentTarget == q) handler.currentTarget = null;
                if (handler.currentListener == listener) handler.currentListener = null;
                return;
            }
            default:
                // Other ids return at once without touching any of the arguments.
                return;
        }
    }
}
