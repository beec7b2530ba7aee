/*
 * Runnable holding positional arguments whose meaning depends on mode. Mode 0 starts a camera
 * request with a callback for an item range, or cancels all transfers when the camera session is
 * closed. Every other mode installs a new section list and counts on the browser, then asks the
 * browse view to update on the UI thread.
 */
package app.gallery;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;

import java.util.ArrayList;

import callbacks.ConnectCallback;
import app.database.AccountManager;
import app.importer.CameraDownloadManager;
import app.scene.SceneUtils;
import browser.ImageBrowser;

public final class CameraTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object extra;
    public final int startIndex;
    public final int count;

    public CameraTask(Object target, Object extra, int startIndex, int count, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ActivityHandle activityHandle = (ActivityHandle) this.target;
                EosItem eosItem = (EosItem) this.extra;
                int start = this.startIndex;
                int total = this.count;
                // Fails with NullPointerException right away if the handle is missing, before any
                // request is built.
                activityHandle.getClass();
                CameraDownloadManager cameraDownloadManager = CameraDownloadManager.getInstance();
                ConnectCallback connectCallback = new ConnectCallback(activityHandle, eosItem, start, total);
                SceneUtils.getTransferStatusName(cameraDownloadManager.state);
                EOSCamera eOSCamera = EOSCore.sharedInstance.connectedCamera;
                // The command is sent only with a connected camera whose session is open; the
                // callback is wrapped so the download manager gets the result.
                if (eOSCamera != null && eOSCamera.sessionOpen) {
                    eOSCamera.sendCommandByType(1, false, new AccountManager(cameraDownloadManager, 12, connectCallback));
                    return;
                }
                // no open camera session
                cameraDownloadManager.state = 3;
                // The same callback is handed to cancelAll, so the caller is told about the cancel
                // through it.
                cameraDownloadManager.cancelAll(connectCallback);
                return;
            default:
                ImageBrowser importManager = (ImageBrowser) this.target;
                ArrayList arrayList = (ArrayList) this.extra;
                int selected = this.startIndex;
                int pending = this.count;
                // The list is replaced under its own lock so readers never see it half cleared.
                synchronized (importManager.sections) {
                    importManager.sections.clear();
                    importManager.sections.addAll(arrayList);
                }
                importManager.itemCount = selected;
                importManager.loadedCount = pending;
                ActivityHandle activityHandle2 = importManager.browserCallback;
                if (activityHandle2 != null) {
                    BrowseCameraView browseCameraActivity = activityHandle2.activity;
                    // Views may only be touched on the UI thread, so the refresh is posted there;
                    // without a registered callback the new data waits for the next refresh.
                    browseCameraActivity.activity.runOnUiThread(new UiUpdateTask(browseCameraActivity, 5));
                    return;
                }
                return;
        }
    }
}
