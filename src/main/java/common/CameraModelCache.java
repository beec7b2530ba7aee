package common;

import com.fenrovex.eos.EOSCamera;

import app.camera.CameraModels;

/**
 * The camera object the app keeps for model checks (app.camera.CameraModels.nsCam).
 */
public final class CameraModelCache {
    public static final EOSCamera camera = CameraModels.nsCam;

    private CameraModelCache() {
    }
}
