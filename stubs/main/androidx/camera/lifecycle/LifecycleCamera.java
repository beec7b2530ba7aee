/*
 * Stand-in for CameraX's LifecycleCamera (camera-lifecycle is served by no registry here): the
 * phone's back camera with the use cases bound to it. The phone camera is a device, so its frames
 * come from the image file that the system property "ctp.phone.camera.image" names; the file is
 * read again for every frame, so a run or test can change what the camera sees. While the owner's
 * lifecycle is started, a frame is taken every FRAME_INTERVAL_MS: the Preview's surface gets it as
 * a Bitmap and the ImageAnalysis's analyzer gets it as an RGBA_8888 ImageProxy (rotation 0). With
 * no file, or one that is no image, the camera sees nothing and sends no frame.
 */
package androidx.camera.lifecycle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class LifecycleCamera implements LifecycleEventObserver {
    public static final String IMAGE_PROPERTY = "ctp.phone.camera.image";
    public static final long FRAME_INTERVAL_MS = 100;

    private final LifecycleOwner owner;
    private final UseCase[] useCases;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService frameThread;
    private SurfaceRequest surfaceRequest;
    private Frame pendingFrame;
    private boolean released;

    LifecycleCamera(LifecycleOwner owner, UseCase[] useCases) {
        this.owner = owner;
        this.useCases = useCases.clone();
        Runnable observe = () -> {
            if (!released) {
                owner.getLifecycle().addObserver(this);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observe.run();
        } else {
            mainHandler.post(observe);
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            start();
        } else if (event == Lifecycle.Event.ON_STOP) {
            stop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }

    private synchronized void start() {
        if (released || frameThread != null) {
            return;
        }
        frameThread = Executors.newSingleThreadScheduledExecutor();
        frameThread.scheduleWithFixedDelay(this::takeFrame, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void stop() {
        if (frameThread != null) {
            frameThread.shutdownNow();
            frameThread = null;
        }
        if (surfaceRequest != null) {
            surfaceRequest.finish();
            surfaceRequest = null;
        }
    }

    /** Unbinds: no more frames, and the owner is no longer observed. */
    synchronized void release() {
        released = true;
        stop();
        mainHandler.post(() -> owner.getLifecycle().removeObserver(this));
    }

    private void takeFrame() {
        String path = System.getProperty(IMAGE_PROPERTY);
        Bitmap bitmap = null;
        if (path != null) {
            try {
                byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (java.io.IOException e) {
                // no file there: the camera sees nothing
            }
        }
        if (bitmap == null) {
            return;
        }
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) {
                showOnPreview((Preview) useCase, bitmap);
            } else if (useCase instanceof ImageAnalysis) {
                analyze((ImageAnalysis) useCase, bitmap);
            }
        }
    }

    private void showOnPreview(Preview preview, Bitmap bitmap) {
        Preview.SurfaceProvider provider = preview.surfaceProvider;
        if (provider == null) {
            return;
        }
        synchronized (this) {
            if (surfaceRequest == null) {
                SurfaceRequest request = new SurfaceRequest(new Size(bitmap.getWidth(), bitmap.getHeight()));
                surfaceRequest = request;
                mainHandler.post(() -> provider.onSurfaceRequested(request));
            }
        }
        surfaceRequest.deliver(bitmap);
    }

    private void analyze(ImageAnalysis analysis, Bitmap bitmap) {
        // CameraX analyzes its default YUV_420_888 output without complaint. Here the throw
        // happens on the frame thread, and scheduleWithFixedDelay suppresses every later run once
        // a task throws, so the preview stops getting frames too.
        if (analysis.outputImageFormat != ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888) {
            throw new UnsupportedOperationException("the stand-in camera makes RGBA_8888 frames only");
        }
        Object[] target = analysis.analyzerAndExecutor();
        if (target == null) {
            return;
        }
        synchronized (this) {
            // Keep only the latest: a frame the analyzer still holds blocks new ones.
            if (pendingFrame != null && !pendingFrame.closed) {
                return;
            }
            pendingFrame = new Frame(bitmap);
        }
        Frame frame = pendingFrame;
        ImageAnalysis.Analyzer analyzer = (ImageAnalysis.Analyzer) target[0];
        ((Executor) target[1]).execute(() -> analyzer.analyze(frame));
    }

    /** One RGBA_8888 frame: a single plane, four bytes a pixel, rows without padding. */
    static final class Frame implements ImageProxy, ImageInfo {
        final long timestamp = System.nanoTime();
        final int width;
        final int height;
        final ByteBuffer pixels;
        volatile boolean closed;

        Frame(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            pixels = ByteBuffer.allocateDirect(width * height * 4);
            bitmap.copyPixelsToBuffer(pixels);
            pixels.rewind();
        }

        @Override public int getFormat() { return PixelFormat.RGBA_8888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public ImageInfo getImageInfo() { return this; }
        @Override public int getRotationDegrees() { return 0; }
        @Override public long getTimestamp() { return timestamp; }
        @Override public void close() { closed = true; }

        @Override
        public Image getImage() {
            Image.Plane plane = new Image.Plane() {
                @Override public int getRowStride() { return width * 4; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return pixels.duplicate(); }
            };
            return new Image() {
                @Override public int getFormat() { return PixelFormat.RGBA_8888; }
                @Override public int getWidth() { return width; }
                @Override public int getHeight() { return height; }
                @Override public long getTimestamp() { return timestamp; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                @Override public Image.Plane[] getPlanes() { return new Image.Plane[]{plane}; }
                @Override public void close() { Frame.this.close(); }
            };
        }
    }
}
