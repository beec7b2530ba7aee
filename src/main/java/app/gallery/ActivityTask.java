/*
 * Runs one of two gallery actions on the local image activity, chosen by mode. Mode 0 hands either
 * the current image or the whole selection on with CaptureMode.ASIS. A mixed selection is first
 * routed through a high-priority message on the shared MessageBus. Any other mode hides the popup
 * menu and then does one of two things: it opens a dark share-settings dialog for a single item,
 * or it expands the selection and queues a BackgroundTask on a shared single-thread executor.
 */
package app.gallery;

import android.app.Dialog;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera.AlertDialogHelper;
import app.camera.CaptureMode;
import app.camera.ImageItem;
import app.dialog.DialogHandler;
import app.database.CallbackDispatcher;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.metadata.MetadataSettingView;
import app.metadata.preset.BackgroundTask;
import app.meltefen.mix.MessageBus;
import app.share.ShareSettingView;
import app.transfer.TaskConsumer;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class ActivityTask implements Runnable {
    public final MIXLocalImageActivity activity;
    public final boolean single;
    public final int mode;

    public ActivityTask(MIXLocalImageActivity activity, boolean z2, int i3) {
        this.mode = i3;
        this.activity = activity;
        this.single = z2;
    }

    @Override
    public final void run() {
        int i3 = this.mode;
        boolean z2 = this.single;
        int[] localImageBlockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
        // Only 0 has its own case, so every other mode value takes the default branch.
        switch (i3) {
            case 0:
                MIXLocalImageActivity mIXLocalImageActivity = this.activity;
                CaptureMode captureMode = CaptureMode.ASIS;
                if (z2) {
                    ImageItem imageItem = LocalImageManager.INSTANCE.currentImage;
                    // When no current image is set, single mode does nothing at all.
                    if (imageItem != null) {
                        MetadataSettingView metadataSettingViewI = mIXLocalImageActivity.showingView.getMetadataSettingView();
                        // While a metadata setting view is showing, the work waits until that view
                        // has saved, by way of runAfterSave. Otherwise a one-element list is
                        // posted straight to the UI thread.
                        if (metadataSettingViewI != null) {
                            metadataSettingViewI.runAfterSave(new ResetDialogView(mIXLocalImageActivity, imageItem, 2));
                        } else {
                            List listOf = List.of(imageItem);
                            mIXLocalImageActivity.runOnUiThread(new androidx.emoji2.text.l_2(mIXLocalImageActivity, listOf, captureMode, 22));
                        }
                    }
                } else {
                    Collection collection = LocalImageManager.INSTANCE.selectedList;
                    boolean zAnyMatch = collection.stream().anyMatch(new ItemFilter(7));
                    boolean zAnyMatch2 = collection.stream().anyMatch(new ItemFilter(8));
                    // The dialog path is taken only when at least one selected item matches filter
                    // 7 and at least one matches filter 8. If either filter has no match, the
                    // whole collection is posted directly.
                    if (zAnyMatch && zAnyMatch2) {
                        DialogHandler dialogHandler = new DialogHandler(mIXLocalImageActivity, new TaskConsumer(mIXLocalImageActivity, 3, collection));
                        // The message is posted only when enqueueMessage returns true, so a
                        // rejected enqueue posts nothing.
                        if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_TRANSFER_PRIORITY, MessagePriority.PRIORITY_HIGH, dialogHandler)) {
                            MessageBus.getDefaultInstance().postMessage(new MessageArgs(MessageId.MSG_ID_TRANSFER_PRIORITY), false);
                        }
                    } else {
                        mIXLocalImageActivity.runOnUiThread(new androidx.emoji2.text.l_2(mIXLocalImageActivity, collection, captureMode, 22));
                    }
                }
                break;
            default:
                MIXLocalImageActivity mIXLocalImageActivity2 = this.activity;
                // The popup is hidden before either share path runs.
                mIXLocalImageActivity2.hidePopupMenu();
                if (z2) {
                    ShareSettingView shareSettingView = new ShareSettingView(mIXLocalImageActivity2);
                    // The same view object is stored in both fields, so code that reads either
                    // field sees this dialog's view.
                    mIXLocalImageActivity2.shareSettingView = shareSettingView;
                    mIXLocalImageActivity2.resizeView = shareSettingView;
                    AlertDialogHelper alertDialogHelper = new AlertDialogHelper(null);
                    Dialog dialog = alertDialogHelper.show(mIXLocalImageActivity2, 3, shareSettingView, null, null, R.string.str_common_ok, R.string.str_common_cancel, true, false);
                    alertDialogHelper.showWithCallback(new CallbackDispatcher(mIXLocalImageActivity2, alertDialogHelper, 14, false));
                    Window window = dialog.getWindow();
                    // If the dialog has no window, this throws NullPointerException before the
                    // background is set.
                    Objects.requireNonNull(window);
                    window.setBackgroundDrawableResource(R.drawable.common_dialog_background_dark);
                } else {
                    // Grouped items in the current selection are expanded, so the task receives
                    // the children as well as the selected entries.
                    ArrayList listCollectWithChildren = MIXLocalImageActivity.expandGroupedItems(LocalImageManager.INSTANCE.getCurrentSelection());
                    com.google.android.gms.internal.measurement.e4_2 taskRunner = com.google.android.gms.internal.measurement.e4_2.getInstance();
                    ImageViewCallback imageListCallback = mIXLocalImageActivity2.refreshCallback;
                    // Recreate the single worker thread if it was never started or has been shut down
                    ExecutorService executor = com.google.android.gms.internal.measurement.e4_2.shareExecutor;
                    // A shut-down executor rejects new tasks, so a fresh single-thread executor
                    // replaces it; tasks still run one at a time in order.
                    if (executor == null || executor.isShutdown()) {
                        com.google.android.gms.internal.measurement.e4_2.shareExecutor = Executors.newSingleThreadExecutor();
                    }
                    // The executor is shared through a static field, so share tasks from every
                    // caller run one after another on a single thread.
                    com.google.android.gms.internal.measurement.e4_2.shareExecutor.execute(new BackgroundTask(taskRunner, listCollectWithChildren, imageListCallback, null, 2));
                    // Multi-select visibility is turned off right after submitting the task, not
                    // after the task finishes.
                    mIXLocalImageActivity2.applyMultiModeVisibility(false);
                }
                break;
        }
    }
}
