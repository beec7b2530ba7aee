/*
 * Consumer given with a surface request. When the request reports its result, it releases the
 * surface and then its texture, whatever that result says.
 */
package adapter;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

/**
 * Releases a surface (and the texture behind it) once the camera is done with it (kind 0).
 */
public final class SurfaceReleaser implements Consumer<SurfaceRequest.Result> {
    public final Surface surface;
    public final int kind;
    public final SurfaceTexture texture;

    public SurfaceReleaser(Surface surface, int kind, SurfaceTexture texture) {
        this.surface = surface;
        this.kind = kind;
        this.texture = texture;
    }

    @Override
    public void accept(SurfaceRequest.Result result) {
        // The result and kind are never read, so every outcome releases both objects, and neither
        // may be used once this has run.
        surface.release();
        texture.release();
    }
}
