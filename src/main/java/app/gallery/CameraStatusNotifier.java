/*
 * Turns import, transfer, session, view and camera events into two status codes and posts them to
 * the main thread. The constructor runs for INSTANCE when the class is initialized. It registers
 * the object with ImportManager and TransferQueue, with AccountManager's secondary set through a
 * WeakActivityRef, with both ImageBrowser listener lists and with the EOS event dispatcher for
 * core and camera events. Each callback recomputes one status through getCameraStatus or
 * getImportStatus. It then hands that status to a StatusNotifier tagged 0 for camera or 1 for
 * import.
 */
package app.gallery;

import android.os.Handler;
import android.os.Looper;

import app.callback.FilterPredicate2;
import app.callback.SessionListener;
import app.callback.WeakActivityRef;
import app.camera.AppSettings;
import app.camera.ImportMode;
import app.database.AccountManager;
import app.importer.ImportListener;
import app.importer.ImportManager;
import app.util.LayoutModes;
import app.transfer.FieldExtractor;
import app.transfer.MediaItem;
import app.transfer.TransferListener;
import app.transfer.TransferQueue;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import browser.ImageBrowser;

public final class CameraStatusNotifier implements ImportListener, TransferListener, SessionListener, ViewStateListener, ImageChangeListener, CameraEventListener {
    public static final CameraStatusNotifier INSTANCE = new CameraStatusNotifier();

    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();

    public CameraStatusNotifier() {
        ImportManager.instance.addListener(this);
        TransferQueue.INSTANCE.addObserver(this);
        ((HashSet) AccountManager.getInstance().secondary).add(new WeakActivityRef(this));
        ImageBrowser importManager = ImageBrowser.INSTANCE;
        importManager.loadListeners.add(new WeakViewRef(this));
        importManager.importListeners.add(new WeakActivityKey(this));
        EventDispatcher dispatcher = EventDispatcher.instance;
        dispatcher.addListener(EosEventType.EOS_CORE_EVENT, this);
        dispatcher.addListener(EosEventType.EOS_CAMERA_EVENT, this);
    }

    /**
     * Returns 1 when no camera is connected or its session is closed, 3 when the import status
     * ordinal is 1, and 4 when that ordinal is 2. Otherwise it returns 5 while the browser
     * database is loading, 2 with auto import on or a non-bulk import mode, and 4 in every
     * remaining case.
     */
    public static int getCameraStatus() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            int layoutMode = LayoutModes.ordinalOf(ImportManager.instance.getStatus());
            if (layoutMode != 1) {
                if (layoutMode != 2) {
                    ImageBrowser importManager = ImageBrowser.INSTANCE;
                    if (importManager.databaseLoading) {
                        return 5;
                    }
                    if (importManager.autoImportEnabled || AppSettings.INSTANCE.getImportFileMode() != ImportMode.BULK_IMPORT) {
                        return 2;
                    }
                }
                return 4;
            }
            return 3;
        }
        return 1;
    }

    /**
     * Returns 1 when the unfiltered settings list is empty. Otherwise only the transfers that pass
     * the session filter are tested. The first test any of them passes decides the result, in the
     * order 5, 3, 4, and 2 is returned when none pass.
     */
    public static int getImportStatus() {
        if (AccountManager.getInstance().getSettingsList(false).isEmpty()) {
            return 1;
        }
        // The settings that pass ItemFilter(10) are reduced through FieldExtractor(9) to a Set,
        // which the transfer filter on the next line receives.
        Set sessionItems = (Set) ((List) AccountManager.getInstance().getSettingsList(true).stream().filter(new ItemFilter(10)).collect(Collectors.toList())).stream()
                .map(new FieldExtractor(9)).collect(Collectors.toSet());
        Collection transfers = (List) TransferQueue.INSTANCE.getTransfers().stream().filter(new FilterPredicate2(9, sessionItems)).collect(Collectors.toList());
        if (transfers.stream().anyMatch(new ItemFilter(11))) {
            return 5;
        }
        if (transfers.stream().anyMatch(new ItemFilter(12))) {
            return 3;
        }
        if (transfers.stream().anyMatch(new ItemFilter(13))) {
            return 4;
        }
        return 2;
    }

    @Override
    public final void onQueueChanged(int var1, int var2) {
        this.postCameraStatus();
    }

    @Override
    public final void onUpdate(MediaItem item, int var2, int var3, int var4, boolean var5) {
        this.postImportStatus();
    }

    @Override
    public final void onEvent(CameraEventAction action) {
        int status = LayoutModes.ordinalOf(action.param);
        // Only param ordinals 1 and 2 lead to a camera status post; every other event is ignored.
        if (status != 1 && status != 2) {
            return;
        }

        this.postCameraStatus();
    }

    @Override
    public final void onRefresh() {
        this.postImportStatus();
    }

    @Override
    public final void onHide() {
        this.postCameraStatus();
    }

    @Override
    public final void onShow() {
        this.postCameraStatus();
    }

    @Override
    public final void onJobChanged(MediaItem item) {
    }

    @Override
    public final void onReset() {
        this.postImportStatus();
    }

    public final void postCameraStatus() {
        // The status is computed on the caller's thread; only delivery of the StatusNotifier goes
        // through a new main-looper Handler.
        int status = getCameraStatus();
        new Handler(Looper.getMainLooper()).post(new StatusNotifier(this, status, 0));
    }

    public final void postImportStatus() {
        int status = getImportStatus();
        new Handler(Looper.getMainLooper()).post(new StatusNotifier(this, status, 1));
    }
}
