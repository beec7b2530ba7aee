/*
 * Sends templateXml to the camera through SDK when a session is open; with sessionRef 0 nothing is
 * sent and result is not touched.
 */
package com.fenrovex.eos;

public final class DownloadTemplateCommand extends CameraTaskBase {

    public String templateXml;

    public DownloadTemplateCommand(EOSCamera cameraObj) {
        super(cameraObj);
    }

    @Override
    public void execute() {
       try {
            if (camera.sessionRef != 0) {
                int errorFlag = SDK.DownloadTemplateXml(camera.sessionRef, templateXml);
                // Only the returns 0x80 and 0xa107 become category-2 errors; any other return is
                // not treated as a failure.
                SdkException.throwIf(errorFlag == 0x80, new CameraResult(2, 0x80));
                SdkException.throwIf(errorFlag == 0xa107, new CameraResult(2, 0xa107));
            }
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
    }

}
