/*
 * Sends request 30 through the shared ImageLinkCommandRunner, with a PropertyCallback bound to
 * this task; syncTime is not set here.
 */
package com.fenrovex.eos;

import java.util.Date;

public final class SyncTimeTask extends CameraTaskBase {
    public Date syncTime;

    public SyncTimeTask(EOSCamera camera) {
        super(camera);
    }

    @Override
    public final void doWork() {
        try {
            ImageLinkCommandRunner imageLinkCommandRunner = ImageLinkCommandRunner.INSTANCE;
            PropertyCallback propertyCallback = new PropertyCallback(this);
            long sendRequest = imageLinkCommandRunner.sendRequest(30, null, propertyCallback, null);
            // Any non-zero return from sendRequest is reported as a fixed kind 1 result, not as
            // the returned code.
            SdkException.throwIf(sendRequest != 0, new CameraResult(1, 268435473));
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception ignored) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
