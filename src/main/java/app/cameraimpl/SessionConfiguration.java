/*
 * Holds a session's surfaces and the listener that is told when the session fails.
 */
package app.cameraimpl;

import androidx.camera.core.impl.DeferrableSurface;

import java.util.ArrayList;
import java.util.List;

/** CameraX's session config as the merged code reads it: its surfaces and its error listener. */
public final class SessionConfiguration {
    public final ArrayList<DeferrableSurface> surfaces = new ArrayList<>();
    public ErrorListener errorListener;

    public final List<DeferrableSurface> getSurfaces() {
        // Returns the live list, not a copy, so a caller's changes alter this config's surfaces.
        return surfaces;
    }
}
