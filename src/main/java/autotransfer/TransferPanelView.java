/*
 * The panel wraps a TransferSelectStateView that fills it, and forwards settings, insets and
 * orientation to it. Presenter.init points the shared image browser at the watched storage,
 * enables auto import, and registers the upload queue and the image list observer. Camera events
 * then pass through onEvent, which under executorLock submits each one to the executor as an
 * ActivityLifecycleTask. dismiss undoes the registrations and shuts the executor down. Events are
 * handled only after loading is cleared, and only while an executor is set and running.
 */
package autotransfer;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import androidx.camera.lifecycle.e_2;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.StorageType;
import com.fenrovex.eos.VolumeHandle;

import java.util.concurrent.ExecutorService;

import app.database.AppDatabaseHolder;
import app.gallery.LocalImageManager;
import app.ftp.TransferManager;
import app.transfer.TransferQueue;
import app.transfer.TransferSelectStateView;
import browser.ImageBrowser;
import completion.CompletionCallback;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXShootAutoTransferActivity;
import storage.ImageRefHolder;

/**
 * The panel of the auto transfer screen, laid over its content while the transfer runs. It shows
 * the transfer state view (the queue of uploads with their progress) and hands the camera's
 * events to the camera image browser, which imports each new image of the watched storage; an
 * imported image is queued for upload to the transfer settings' servers.
 */
public final class TransferPanelView extends FrameLayout implements CameraEventListener {
    public final MIXShootAutoTransferActivity owner;
    public final VolumeHandle camera;
    public final TransferSelectStateView contentView;
    /** Views of the panel shown half transparent (none in this panel). */
    public final int[] alphaViewIds = new int[0];
    public boolean presetSelectable = true;
    public final Presenter presenter = new Presenter();
    /**
     * Guards every read and change of executor in onEvent and dismiss.
     */
    public final Object executorLock = new Object();
    /**
     * Stays null until it is set from outside this class; while it is null, camera events are
     * dropped.
     */
    public ExecutorService executor = null;
    public final e_2 notifier = new e_2(0, 26);
    /**
     * Starts true, so camera events are dropped until it is cleared.
     */
    public boolean loading = true;
    public CompletionCallback closeCallback = null;

    public TransferPanelView(MIXShootAutoTransferActivity activity, VolumeHandle camera) {
        super(activity);
        this.owner = activity;
        this.camera = camera;
        this.contentView = new TransferSelectStateView(activity);
        // -1 is MATCH_PARENT, so the state view fills the panel in both directions.
        addView(contentView, new FrameLayout.LayoutParams(-1, -1));
    }

    public void setActivity(Activity activity) {
        contentView.setActivity(activity);
    }

    public void setInsets(int left, int top, int right, int bottom, int landscapeLeft, int landscapeRight) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only the left and right padding change with orientation; top and bottom stay the same in
        // both.
        setPadding(landscape ? landscapeLeft : left, top, landscape ? landscapeRight : right, bottom);
    }

    public void setCloseCallback(CompletionCallback callback) {
        this.closeCallback = callback;
    }

    public void setIsUploadDestinationOnlyOne(boolean only) {
        contentView.setIsUploadDestinationOnlyOne(only);
    }

    public void setSelectedPresetName(String name) {
        contentView.setSelectedPresetName(name);
    }

    /**
     * The slot icon of the watched storage in the destination list.
     */
    public void setTargetStorageType(StorageType type) {
        // When the indication list is null, the call is skipped.
        if (contentView.indicationList != null) {
            contentView.indicationList.setTargetStorageType(type);
        }
    }

    public void onOrientationChanged(int orientation) {
        contentView.updateOrientation(orientation);
    }

    /**
     * Stops listening to the camera, lets go of the notices and the worker, and tells the screen
     * that the panel is closed.
     */
    public void dismiss() {
        // The listener is removed first, so no new events are submitted while the executor is
        // being shut down.
        EventDispatcher.instance.removeListener(this);
        notifier.unregister();
        synchronized (executorLock) {
            if (executor != null) {
                // shutdown still runs the tasks already submitted but accepts no new ones. The
                // field is cleared so that later events find no executor.
                executor.shutdown();
                executor = null;
            }
        }
        // Turning auto import off on the shared browser stops imports for this panel's storage
        // once it closes.
        ImageBrowser.INSTANCE.autoImportEnabled = false;
        if (presenter.listening) {
            // The observer is removed only if init added it, so one registered by the images
            // screen stays.
            AppDatabaseHolder.INSTANCE.observers.remove(new ImageRefHolder(LocalImageManager.INSTANCE));
        }
        if (closeCallback != null) {
            // The screen learns of the close last, after every registration has been undone.
            closeCallback.complete(null);
        }
    }

    /**
     * Camera events go to the image browser on the panel's worker, one at a time and in order.
     */
    @Override
    public void onEvent(CameraEventAction action) {
        // Events that arrive while loading are dropped, not queued.
        if (loading) {
            return;
        }
        synchronized (executorLock) {
            // A shut-down executor would reject the task, so this is checked under the same lock
            // that dismiss uses.
            if (executor != null && !executor.isShutdown()) {
                executor.submit(new ActivityLifecycleTask(this, action));
            }
        }
    }

    /**
     * Starts the import of the watched storage's new images.
     */
    public final class Presenter {
        public TransferPanelView view = null;

        /** Set when init made the image list hear of new files (no images screen did). */
        public boolean listening = false;

        public void init() {
            ImageBrowser browser = ImageBrowser.INSTANCE;
            // The browser is shared, so this storage replaces any earlier import volume.
            browser.importVolume = camera;
            browser.autoImportEnabled = true;
            // What the images screen's start sets, which may not have run in this process: the
            // browser's filter, and the upload queue hearing its uploads' states.
            browser.loadFilterSettings();
            TransferQueue.INSTANCE.state.listener = TransferQueue.INSTANCE;
            TransferManager.INSTANCE.listeners.add(TransferQueue.INSTANCE.state);
            // Each imported file reaches the image list, which queues it for upload.
            listening = AppDatabaseHolder.INSTANCE.observers.addIfAbsent(new ImageRefHolder(LocalImageManager.INSTANCE));
        }
    }
}
