/*
 * Stand-in for CameraX's SurfaceRequest (camera-core is served by no registry here). A real request
 * is answered with a Surface the camera draws into; the stand-in camera has no GPU path, so the
 * stand-in PreviewView answers with a sink that takes each frame as a Bitmap (provideFrameSink).
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.core.util.Consumer;

public final class SurfaceRequest {
    private final Size resolution;
    private volatile Consumer<Bitmap> frameSink;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    /** Stand-in only: the frames go to sink (on the thread the camera posts them to). */
    public void provideFrameSink(Consumer<Bitmap> sink) {
        this.frameSink = sink;
    }

    /** Used by the stand-in camera: hands one frame to the sink, if one was provided. */
    public void deliver(Bitmap frame) {
        Consumer<Bitmap> sink = frameSink;
        if (sink != null) {
            sink.accept(frame);
        }
    }
}
