/*
 * Stand-in for CameraX's SurfaceRequest (camera-core is served by no registry here). A request is
 * answered with a Surface (provideSurface) that the stand-in camera draws each frame on; the
 * result listener hears when the camera is done with it. Robolectric cannot show what is drawn on
 * a Surface, so the stand-in PreviewView answers with a sink that takes each frame as a Bitmap
 * instead (provideFrameSink).
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    private final Size resolution;
    private volatile Consumer<Bitmap> frameSink;
    private Surface surface;
    private Executor resultExecutor;
    private Consumer<Result> resultListener;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    /** The outcome of a provided surface. */
    public static final class Result {
        public static final int RESULT_SURFACE_USED_SUCCESSFULLY = 0;

        private final int resultCode;
        private final Surface surface;

        Result(int resultCode, Surface surface) {
            this.resultCode = resultCode;
            this.surface = surface;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Surface getSurface() {
            return surface;
        }
    }

    /** The camera draws its frames on surface; listener hears on executor when it is done with it. */
    public synchronized void provideSurface(Surface surface, Executor executor, Consumer<Result> listener) {
        // A second call silently replaces the first surface, whereas CameraX answers it with
        // RESULT_SURFACE_ALREADY_PROVIDED; the only result this stub ever reports is
        // RESULT_SURFACE_USED_SUCCESSFULLY.
        this.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = listener;
    }

    /** Stand-in only: the frames go to sink (on the thread the camera posts them to). */
    public void provideFrameSink(Consumer<Bitmap> sink) {
        this.frameSink = sink;
    }

    /** Used by the stand-in camera: hands one frame to the sink, or draws it on the surface. */
    public void deliver(Bitmap frame) {
        Consumer<Bitmap> sink = frameSink;
        if (sink != null) {
            sink.accept(frame);
            return;
        }
        Surface target;
        synchronized (this) {
            target = surface;
        }
        if (target != null && target.isValid()) {
            Canvas canvas = target.lockCanvas(null);
            try {
                canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            } finally {
                target.unlockCanvasAndPost(canvas);
            }
        }
    }

    /** Used by the stand-in camera when it stops: the provided surface is no longer used. */
    public void finish() {
        Surface used;
        Executor executor;
        Consumer<Result> listener;
        synchronized (this) {
            used = surface;
            executor = resultExecutor;
            listener = resultListener;
            surface = null;
            resultListener = null;
        }
        if (used != null && listener != null) {
            executor.execute(() -> listener.accept(new Result(Result.RESULT_SURFACE_USED_SUCCESSFULLY, used)));
        }
    }
}
