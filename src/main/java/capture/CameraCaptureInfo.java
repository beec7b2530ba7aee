/*
 * A read-only view of one capture. Each getter returns one piece of the result, and
 * getCaptureResult gives the raw camera2 object underneath.
 */
package capture;

import android.hardware.camera2.CaptureResult;

/**
 * CameraX's CameraCaptureResult (the camera's report of one capture) as the R8-merged code uses
 * it: app.database.LogFileWriter's capture-result role implements it.
 */
public interface CameraCaptureInfo {
    CaptureRequestHolder getRequest();

    int getFlashState();

    long getSensorTimestamp();

    AeState getAeState();

    AwbState getAwbState();

    AfState getAfState();

    CaptureResult getCaptureResult();
}
