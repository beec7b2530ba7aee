/*
 * One instance is made per button with a fixed kind, and onClick switches on it. Each case calls
 * into the activity, posts or runs a task, starts another screen, or adds a full-screen panel to
 * the local image base view. The listener is also the delete dialog's DialogCallback, so onResult
 * checks kind 5. State is read from and written to the LocalImageManager, AppSettings and
 * TransferQueue singletons and to the activity's fields. Each panel is added at most once, because
 * the activity field is checked first.
 */
package app.gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import app.callback.CameraImportSettingView;
import app.camera.AppSettings;
import app.camera.AlertDialogHelper;
import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.media.MediaScanner;
import app.transfer.TransferQueue;
import app.transfer.TransferSelectStateView;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The click listener of the local image screen's buttons; kind names the button:
 * 0 popup background, 1 bulk metadata, 2 edit, 3 share, 4 transfer, 5 delete, 6 voice memo,
 * 7 server upload area, 8 upload pause toggle, 9 single view back, 10 grid/list switch, 11 and 12
 * screen lock, 13 guide, 14 and 19 filter, 15 leave selection, 16 select, 17 select all, 18 sort,
 * 20 import from the phone, 21 manual, 22 transfer history, 23 settings, 24 camera import settings,
 * 25 camera images.
 */
public final class ViewClickListener implements View.OnClickListener, DialogCallback {
    /** The request code of the record permission for the voice memo (onRequestPermissionsResult). */
    public static final int REQUEST_RECORD_AUDIO = 268500978;

    public final MIXLocalImageActivity activity;
    /**
     * Besides picking the button, kind decides whether onResult acts; only the kind-5 instance
     * passes itself to a dialog.
     */
    public final int kind;

    public ViewClickListener(MIXLocalImageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Read on every call, not cached, so onResult follows a view mode change made between the
     * click and the answer.
     */
    private boolean isSingle() {
        return LocalImageManager.INSTANCE.viewMode == ViewMode.VIEW_MODE_SINGLE;
    }

    /**
     * Looked up anew on each call. A view of another type throws ClassCastException at the cast.
     */
    private FrameLayout baseView() {
        return (FrameLayout) this.activity.findViewById(R.id.local_image_base_view);
    }

    @Override
    public final void onClick(View view) {
        MIXLocalImageActivity activity = this.activity;
        LocalImageManager manager = LocalImageManager.INSTANCE;
        switch (this.kind) {
            case 0:
                activity.hidePopupMenu();
                return;
            case 1:
                activity.checkIptcTargets();
                return;
            case 2:
                activity.startImageEdit();
                return;
            case 3:
                // Share runs ImageActionTask kind 11 on a new background thread.
                new Thread(new ImageActionTask(activity, 11)).start();
                return;
            case 4:
                // Transfer posts ActivityTask with whether single view is on at click time.
                activity.runOnUiThread(new ActivityTask(activity, isSingle(), 0));
                return;
            case 5: {
                // Deleting asks first; OK deletes the current image (single view) or the selection.
                if (!isSingle() && manager.selectedList.isEmpty()) {
                    return;
                }
                // The dialog gets this listener as its callback, so the answer returns through
                // onResult on this same kind-5 instance.
                AlertDialogHelper dialog = new AlertDialogHelper(this);
                dialog.show(activity, 1, null, null, activity.getString(R.string.str_home_delete_confirm),
                        R.string.str_common_ok, R.string.str_common_cancel, true, false);
                dialog.showDialog();
                return;
            }
            case 6:
                // The voice memo view needs the microphone; it opens when the permission is there.
                if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    activity.runOnUiThread(new LocalImageUpdater(activity, 6));
                } else {
                    // On this path the voice memo view is not opened on this click.
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
                return;
            case 7:
                // The upload area opens the transfer state panel; its close (back key, close
                // button) runs ActivityCleanupTask kind 3, which takes it off again.
                if (activity.transferSelectStateView == null) {
                    TransferSelectStateView panel = new TransferSelectStateView(activity);
                    panel.setActivity(activity);
                    // The close task is set before the panel is added. Setting the activity field
                    // first means a second tap finds it and adds no second panel.
                    panel.pendingCallback = new ActivityCleanupTask(activity, baseView(), 3);
                    activity.transferSelectStateView = panel;
                    baseView().addView(panel, new FrameLayout.LayoutParams(-1, -1));
                }
                return;
            case 8: {
                // The button's selected state is the pause flag. Each tap flips it and passes the
                // new value to TransferQueue.
                boolean paused = !view.isSelected();
                view.setSelected(paused);
                TransferQueue.INSTANCE.setSuspended(paused);
                return;
            }
            case 9:
                activity.handleBackAction();
                return;
            case 10: {
                // Tiles (type 1) and list (type 2) take turns; the grid is laid out again.
                AppSettings settings = AppSettings.INSTANCE;
                settings.setImageSetMultiViewType(settings.getImageSetMultiViewType() == 1 ? 2 : 1);
                // Without a multi view only the stored setting changes, followed by the
                // postRefresh below.
                if (activity.showingView != null && activity.showingView.multiView != null) {
                    activity.showingView.multiView.updateSpanCount(true);
                    activity.showingView.multiView.refreshLayout(false);
                }
                activity.postRefresh();
                return;
            }
            case 11:
            case 12:
                // Both lock buttons only show the locked toast; nothing in this listener unlocks
                // the screen.
                activity.showLockToast(activity.getString(R.string.str_transfer_screen_lock_locked));
                return;
            case 13:
                // The guide has two pages; after the second it is not shown again.
                if (activity.guidePage == 0) {
                    activity.guidePage = 1;
                    activity.firstGuidePort.setVisibility(View.GONE);
                    activity.secondGuidePort.setVisibility(View.VISIBLE);
                    activity.firstGuideLand.setVisibility(View.GONE);
                    activity.secondGuideLand.setVisibility(View.VISIBLE);
                } else {
                    // With no editor the guide is still hidden, but the shown flag is not saved.
                    activity.updateGuideVisibility(false);
                    if (AppSettings.INSTANCE.editor != null) {
                        AppSettings.INSTANCE.editor.putBoolean("IS_SHOWN_V2_HOME_GUIDE", true);
                        AppSettings.INSTANCE.editor.commit();
                    }
                }
                return;
            case 14:
            case 19:
                // Two buttons open the same filter screen.
                activity.startActivity(new Intent(activity, MIXLocalImageFilterActivity.class));
                return;
            case 15:
                // Leaving and entering selection mode both go through applyMultiModeVisibility,
                // and the flag picks the mode.
                activity.applyMultiModeVisibility(false);
                return;
            case 16:
                activity.applyMultiModeVisibility(true);
                return;
            case 17:
                // toggleSelectAll is static and works on the grouped images. The refresh after it
                // redraws counts and buttons.
                MIXLocalImageActivity.toggleSelectAll(manager.getGroupedImages());
                activity.postRefresh();
                return;
            case 18: {
                MessageBus messageBus = MessageBus.getDefaultInstance();
                MessageId messageId = MessageId.MSG_ID_IMAGE_SORT_SELECT;
                // The sort dialog is posted only when the bus accepts the message for queuing. A
                // refused enqueue drops the click without feedback.
                if (messageBus.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, activity.keyCallbackHandler)) {
                    MessageArgs args = new MessageArgs(messageId);
                    args.setContext(activity);
                    messageBus.postMessage(args, false);
                }
                return;
            }
            case 20: {
                // Files are picked from the phone (result 101); the caution about movies comes
                // first until the user turns it off (ConfirmDialogTask type 0 then picks).
                AppSettings settings = AppSettings.INSTANCE;
                // Missing preferences count as caution on, the same as the stored default of true.
                boolean caution = settings.preferences == null
                        || settings.preferences.getBoolean("DISP_CAUTION_READ_MOVIE_FROM_FILES_MESSAGE", true);
                MessageBus messageBus = MessageBus.getDefaultInstance();
                MessageId messageId = MessageId.MSG_ID_CAUTION_MOVIE_IN_FILES;
                // If the bus refuses the caution message, the picker opens at once, so a refused
                // message never blocks the import.
                if (caution && messageBus.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, activity.dismissCallback)) {
                    MessageArgs args = new MessageArgs(messageId);
                    args.setStrings(activity.getString(R.string.str_caution_read_movie_from_files), "", "");
                    args.setContext(activity);
                    messageBus.postMessage(args, false);
                } else {
                    MediaScanner.pickMedia(activity);
                }
                return;
            }
            case 21:
                // The manual is opened through the activity's image info callback with choice 0.
                activity.imageInfoCallback.onSelected(0);
                return;
            case 22:
                activity.startActivity(new Intent(activity, MIXTransferHistoryActivity.class));
                return;
            case 23:
                // Settings start for a result with request code 104, unlike history and filter,
                // which are plain starts.
                activity.startActivityForResult(new Intent(activity, MIXAppSettingActivity.class), 104);
                return;
            case 24:
                if (activity.settingView == null) {
                    // The field and the local are assigned in one statement, so the close lambda
                    // can capture the local and clear the field later.
                    CameraImportSettingView settingView = activity.settingView = new CameraImportSettingView(activity);
                    // Closed, it leaves the screen and the camera import runs as now set (the card
                    // chosen again; an automatic import starts).
                    settingView.pendingAction = () -> {
                        baseView().removeView(settingView);
                        activity.settingView = null;
                        browser.ImageBrowser.INSTANCE.setAutoImportEnabled(true, new app.camera2.ImportStateRefresher(activity.cameraImportStateView, 0));
                    };
                    baseView().addView(settingView, new FrameLayout.LayoutParams(-1, -1));
                }
                return;
            case 25:
                if (activity.browseCameraView == null) {
                    activity.browseCameraView = new BrowseCameraView(activity);
                    // Closing the camera browser runs ActivityCleanupTask kind 2, the counterpart
                    // of the transfer panel's kind 3.
                    activity.browseCameraView.pendingAction = new ActivityCleanupTask(activity, baseView(), 2);
                    baseView().addView(activity.browseCameraView, new FrameLayout.LayoutParams(-1, -1));
                }
                return;
            default:
                // Unlisted kinds do nothing.
                return;
        }
    }

    /** The answer of the delete question (kind 5). */
    @Override
    public final boolean onResult(DialogResult result) {
        // Only OK acts, and Cancel or any other answer falls through. Single view is checked again
        // at answer time, which picks ImageActionTask 12 or 13; the task runs on the calling
        // thread, not a new one.
        if (this.kind == 5 && result == DialogResult.OK) {
            new ImageActionTask(this.activity, isSingle() ? 12 : 13).run();
        }
        // Returns true whatever the answer.
        return true;
    }

    @Override
    public final void onShown() {
    }
}
