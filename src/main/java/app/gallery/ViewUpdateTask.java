/*
 * Runs one ImageBrowser refresh selected by the action given at construction. Actions 3 and 4 do
 * the same thing, as do action 0 and any unknown value. Action 2 checks for a connected camera
 * with an open session and an active item database, and rebuilds the sections only then. It then
 * reports the outcome to connectCallback, logs the item count, and finally sets that database's
 * loadCount to 16.
 */
package app.gallery;

import android.os.Bundle;

import app.galvivik.AnalyticsTracker;
import app.camera.ActionEvent;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import browser.ImageBrowser;

/**
 * ImportManager のビュー・グループ状態更新タスク。内部 action に応じて以下の処理を実行する。
 * <ul>
 *   <li>0: ビュー状態を再取得する</li>
 *   <li>1: ImportManager と secondaryView の双方をリロードする</li>
 *   <li>2: カメラDB からグループ再構築し、コールバック通知・解析通知を行う</li>
 *   <li>3, 4: グループをリロードする</li>
 *   <li>default: ImportManager のビュー状態を再取得する</li>
 * </ul>
 */
public final class ViewUpdateTask implements Runnable {

    public final int action;
    public final ImageBrowser target;

    public ViewUpdateTask(ImageBrowser mgr, int action) {
        this.action = action;
        this.target = mgr;
    }

    @Override
    public final void run() {
        int action = this.action;
        ImageBrowser mgr = this.target;
        switch (action) {
            case 0:
                mgr.reloadIfPending();
                break;
            case 1:
                // The detail view is refreshed only when reloadIfPending() returns false;
                // auxView's progress is updated in every case.
                if (!mgr.reloadIfPending()) {
                    BrowseCameraView secondary = mgr.detailView;
                    if (secondary != null){
                        secondary.setMaskVisible(false);
                        secondary.refreshAllViews();
                        secondary.updateProgressView(true);
                    }
                }
                BrowseCameraView active = mgr.auxView;
                if (active != null) {
                    active.updateProgressView(true);
                }
                break;
            case 2:
                boolean databaseAvailable = true;
                EOSCore core = EOSCore.sharedInstance;
                {
                    EOSCamera camera = core.connectedCamera;
                    // The database counts as available only with a connected camera, an open
                    // session and a non-null active item database.
                    if (camera == null || !camera.sessionOpen
                            || camera.getActiveItemDatabase() == null) {
                        databaseAvailable = false;
                    } else {
                        databaseAvailable = true;
                    }
                }
                if (databaseAvailable) {
                    mgr.rebuildSections(false);
                }
                // Without a callback nothing is reported, and setDatabaseLoading(false) is not
                // called either. A missing database reports the event for code 68 instead of
                // SUCCESS.
                if (mgr.connectCallback != null) {
                    ActionEvent event = ActionEvent.SUCCESS;
                    if (!databaseAvailable) {
                        event = ActionEvent.fromCode(68);
                    }
                    mgr.connectCallback.onResult(event);
                    mgr.setDatabaseLoading(false);
                }
                AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
                if (tracker.mEnabled) {
                    // The count is read from ImageBrowser.INSTANCE rather than from target, and a
                    // count of zero logs nothing.
                    int selectedCount = ImageBrowser.INSTANCE.itemCount;
                    if (selectedCount > 0) {
                        Bundle bundle = new Bundle();
                        final String KEY_NUM = "num";
                        long value = selectedCount;
                        bundle.putLong(KEY_NUM, value);

                        tracker.mFirebaseAnalytics.logEvent("ctp_analyze_card", bundle);
                    }
                }
                // The camera is read and checked again, so loadCount is set only if an active
                // database is present at this point.
                EOSCamera camera = core.connectedCamera;
                if (camera != null && camera.sessionOpen && camera.getActiveItemDatabase() != null) {
                    camera.getActiveItemDatabase().loadCount = 16;
                }
                break;
            case 3:
                mgr.reloadList(true);
                break;
            case 4:
                mgr.reloadList(true);
                break;
            default:
                ImageBrowser instance = ImageBrowser.INSTANCE;
                {
                    mgr.reloadIfPending();
                }
                break;

        }
    }
}
