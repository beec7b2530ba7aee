/*
 * Bridges import-engine callbacks to the shared ImageBrowser controller passed in at construction.
 * Item events are handed off to a new thread, queue-status changes switch the controller's
 * canImport flag, and a stop event sends a synchronous command to two specific camera models while
 * they report a positive busy count. Nothing is sent when no camera is connected or its session is
 * closed.
 */
package app.gallery;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;

import app.camera.ActionEvent;
import app.camera.CameraModels;
import app.importer.ImportListener;
import app.util.LayoutModes;
import browser.ImageBrowser;

public final class CameraEventListener implements ImportListener {

	public final ImageBrowser controller;

	public CameraEventListener(ImageBrowser importManagerController) {
		controller = importManagerController;
	}

	@Override
	public final void onItemEvent(final ActionEvent event, final EosItem eosItem) {
		// A fresh thread per event lets the callback return at once; the listener, item and event
		// all go to the runnable.
		new Thread(new androidx.emoji2.text.l_2(this, eosItem, event, 19)).start();
	}


	@Override
	public final void onQueueChanged(int queueStatus, int queueCount) {

		// The status is mapped to an ordinal: 0 and 2 allow import, 1 blocks it, and any other
		// ordinal leaves canImport as it was.
		switch (LayoutModes.ordinalOf(queueStatus)) {
			case 0:
			case 2:
				controller.canImport = true;
				return;
			case 1:
				controller.canImport = false;
				return;
			default:
				return;
		}
	}

	@Override
	public final void onStopped(ActionEvent event) {
		this.controller.getClass();
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		// Acts only on a connected camera with an open session; a null camera or closed session
		// makes the stop event a no-op.
		if ((camera != null) && camera.sessionOpen) {

			EOSCamera cameraInstance = CameraModels.nsCam;
			EOSCamera connectedCamera = EOSCore.sharedInstance.connectedCamera;
			if ((connectedCamera != null) && connectedCamera.sessionOpen) {
				int modelCode = connectedCamera.modelCode;
				switch (modelCode) {
					// Only these two model codes get command 2, and only while busyCount is above
					// zero.
					case 0x80000495:
					case 0x80000496:
						if (camera.busyCount > 0) {
							camera.sendSyncCommand(2);
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
