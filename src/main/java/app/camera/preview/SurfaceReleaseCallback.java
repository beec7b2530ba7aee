/*
 * Under the config's lock it nulls fields m and n, then clears the frame listener, releases the
 * texture and surface, decrements the session's i_2 counter and calls its a method.
 */
package app.camera.preview;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import c0.t1;

/*
 * Releases the SurfaceTexture and Surface made for a surface request once they are no longer in use.
 */
public final class SurfaceReleaseCallback implements x1.a_2 {

    public final d_2 session;
    public final t1 config;
    public final SurfaceTexture texture;
    public final Surface surface;

    public SurfaceReleaseCallback(d_2 session, t1 config, SurfaceTexture texture, Surface surface) {
        this.session = session;
        this.config = config;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object obj) {
        d_2 importStateRunnable = this.session;
        t1 eOSGroupFilter = this.config;
        SurfaceTexture surfaceTexture = this.texture;
        Surface surface = this.surface;
        c0.i result = (c0.i) obj;
        synchronized (eOSGroupFilter.a) {
            eOSGroupFilter.m = null;
            eOSGroupFilter.n = null;
        }
        // The frame listener is removed before release, so no frame callback reaches the texture
        // after it is released.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surface.release();
        // The counter drops by one for each callback run, before a is called.
        importStateRunnable.i_2--;
        importStateRunnable.a();
    }
}
