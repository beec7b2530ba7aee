/*
 * Camera task that has the SDK write the camera's error log to logPath, and returns at once when
 * there is no session reference. SDK return 128 or 41223 is stored as a CameraResult built with 2
 * and that code. Other return values leave result untouched. Any other exception becomes
 * ERROR_UNKNOWN.
 */
package com.fenrovex.eos;

public final class DownloadErrorLogCommand extends CameraTaskBase
{
    public String logPath;

    @Override
    public void execute() {
        try {
            long sessionRef = this.camera.sessionRef;
            if (sessionRef == 0L) {
                return;
            }
            int downloadResult = SDK.DownloadErrorLog(sessionRef, this.logPath);
            SdkException.throwIf(downloadResult == 128, new CameraResult(2, 128));
            SdkException.throwIf(downloadResult == 41223, new CameraResult(2, 41223));
        }
        catch (SdkException commandException) {
            this.result = commandException.error;
        }
        catch (Exception ex) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }

    public DownloadErrorLogCommand(EOSCamera camera) {
        super(camera);
    }
}
