package com.fenrovex.eos;

public final class DownloadTemplateCommand extends CameraTaskBase {

    public String templateXml;

    public DownloadTemplateCommand(EOSCamera cameraObj) {
        super(cameraObj);
    }

    @Override
    public void execute() {
       try {
            // With no camera handle, nothing is sent and result stays at its prior value.
            if (camera.handle != 0) {
                int errorFlag = SDK.DownloadTemplateXml(camera.handle, templateXml);
                // Only errors 0x80 and 0xa107 are raised; any other return is treated as success.
                CommandException.throwIf(errorFlag == 0x80, new CameraResult(2, 0x80));
                CommandException.throwIf(errorFlag == 0xa107, new CameraResult(2, 0xa107));
            }
        } catch (CommandException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
    }

}
