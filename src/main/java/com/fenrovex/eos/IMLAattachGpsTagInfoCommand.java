/*
 * Sends the record's GPS data to the camera as a single request 33 and turns failures into result
 * codes. The text is read under the record's lock. After sendRequest returns, a nonzero return,
 * then errorCode, then errorFlag each raise an SdkException, checked in that order. On success
 * result is left as it was, and any other exception sets ERROR_UNKNOWN.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLAattachGpsTagInfoCommand extends EOSAattachGpsTagInfoCommand {
    public int errorFlag = 0;
    public int errorCode = 0;

    public IMLAattachGpsTagInfoCommand(EOSCamera camera, TextRecord record) {
        super(camera, record);
    }

    @Override
    public final void execute() {
        ImageLinkCommandRunner runner = ImageLinkCommandRunner.INSTANCE;
        try {
            int kind = record.kind;
            String text;
            synchronized (record) {
                text = record.text;
            }
            int ret = runner.sendRequest(33, new ImageLinkService.GPSInformation[]{new ImageLinkService.GPSInformation(kind, text)}, new GpsTagResponseListener(this), null);

            SdkException.throwIf((ret != 0), new CameraResult(1, 268435473));
            int errCode = this.errorCode;
            SdkException.throwIf((errCode != 0), new CameraResult(1, errCode));
            SdkException.throwIf((this.errorFlag != 0), new CameraResult(1, 268435711));
            return;
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
