/*
 * Ends a camera session over the image link service. Only cameras reporting a max download count
 * of 1 or 3 are accepted; for 1, a Disconnect use case (request 26) is sent first and the state
 * becomes 5. Request 36 then carries "1" when mode is 2 or the mode setting is 1, and "0"
 * otherwise. Only a zero return closes the session and sets state 1.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLDisConnectCameraCommand extends EOSDisConnectCameraCommand {

	public IMLDisConnectCameraCommand(EOSCamera camera, Integer mode){
		super(camera ,mode);
	}

	@Override
	public final void execute() {
		EOSCamera in = this.camera;
		ImageLinkService.UsecaseInformation usecase;
		int imgSLShot = 0;
		ImageLinkCommandRunner runner = ImageLinkCommandRunner.INSTANCE;
		try {
			SdkException.throwIf((in.getMaxDownloadCount() != 1 && in.getMaxDownloadCount() != 3), new CameraResult(1, 268435473));
			if (in.getMaxDownloadCount() == 1) {
				usecase = new ImageLinkService.UsecaseInformation("Disconnect", 1L, 0, 1);
				SdkException.throwIf((runner.sendRequest(26, usecase, null, null) != 0), new CameraResult(1, 268435473));
				in.setState(5);
			}

			int paramString;
       		DisconnectListener disconnectListener = new DisconnectListener();
			if (this.mode.intValue() == 2 || ((Integer) in.modeSetting.getValue()).intValue() == 1) {
				paramString = 1;
			} else {
				paramString = 0;
			}
			int ret = runner.sendRequest(36, String.valueOf(paramString), disconnectListener, null);
			SdkException.throwIf((ret != imgSLShot), new CameraResult(1, ret));
			in.closeSession();
			in.setState(1);
		} catch(SdkException e){
			this.result = e.error;
		} catch (Exception e) {
				this.result = CameraResult.ERROR_UNKNOWN;
		}

	}

}
