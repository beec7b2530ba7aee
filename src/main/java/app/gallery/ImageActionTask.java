/*
 * Performs one of nineteen numbered actions for the local image screen, chosen by actionId. Many
 * actions chain by posting another ImageActionTask to the UI thread: 2 leads to 7, 6 to 3, 9 to
 * 16, 18 to 8, and 15 to 17, while 13 shows a loading message and starts 15 on a new thread. The
 * view-only branches (3, 4, 5, 7, 8, 10, 16, 17) touch widgets directly and so must run on the UI
 * thread. The other branches hand their view work to runOnUiThread or to a new thread.
 */
package app.gallery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import app.camera.CameraModels;
import browser.ImageBrowser;
import app.camera.ImageItem;
import app.camera2.ConnectionManager;
import app.share.DispatchConsumer;
import app.share.QuirkFlags;
import app.media.MediaFileUtils;
import app.tasks.BiCallbackDispatcher;
import app.tasks.CallbackTask;
import app.task.DateFormatter;
import app.transfer.ScreenStateConsumer;
import melvador.MelvaDorManager;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import jp.co.fenrovex.ic.ctp.R;

public final class ImageActionTask implements Runnable {

	/**
	 * Selects the switch branch; any value outside 0 to 18 falls into the default branch.
	 */
	public final int actionId;
	public final MIXLocalImageActivity activity;

	public ImageActionTask(MIXLocalImageActivity activity, int actionId) {
		this.actionId = actionId;
		this.activity = activity;
	}

	@Override
	public final void run() {
		boolean hasMemo = false;
		boolean supported = false;
		boolean hasLinkedItem = false;
		switch (actionId) {
			case 0: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				// Queued in the order 1, 7, 2, 3, and run on the UI thread in that order.
				activity.runOnUiThread(new LocalImageUpdater(activity, 1));
				activity.runOnUiThread(new LocalImageUpdater(activity, 7));
				activity.runOnUiThread(new LocalImageUpdater(activity, 2));
				activity.runOnUiThread(new LocalImageUpdater(activity, 3));
				return;
			}
			case 1: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				try {
					ScreenStateConsumer consumer = new ScreenStateConsumer(4);
					// Outside model group B the load is skipped while a camera session is active;
					// any exception in this branch is swallowed.
					if (!CameraModels.isModelGroupB()) {
						ConnectionManager.instance.getClass();
						if (ConnectionManager.isCameraSessionActive()) {
							return;
						}
					}
					new Thread(new CallbackTask(activity, consumer)).start();
				} catch (Exception e) {
				}
				return;
			}
			case 2: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				// Sections are rebuilt here before action 7 refreshes the browse view held by the
				// setting view.
				ImageBrowser.INSTANCE.rebuildSections(true);
				activity.runOnUiThread(new ImageActionTask(activity, 7));
				return;
			}
			case 3:
				activity.browseCameraView.setMaskVisible(false);
				activity.browseCameraView.refreshAllViews();
				activity.browseCameraView.updateProgressView(false);
				return;
			case 4:
				activity.showingView.updateViewState(false);
				activity.postRefresh();
				return;
			case 5:
				activity.showingView.updateViewState(false);
				activity.postRefresh();
				return;
			case 6: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				ImageBrowser.INSTANCE.rebuildSections(true);
				activity.runOnUiThread(new ImageActionTask(activity, 3));
				return;
			}
			case 7:
				activity.settingView.getBrowseCameraView().setMaskVisible(false);
				activity.settingView.getBrowseCameraView().refreshAllViews();
				activity.settingView.getBrowseCameraView().updateProgressView(false);
				return;
			case 8:
				activity.showingView.updateViewState(true);
				activity.postRefresh();
				activity.refreshOnUiThread();
				return;
			case 9: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				activity.runOnUiThread(new ImageActionTask(activity, 16));
				return;
			}
			case 10:
				activity.cameraImportStateView.setImportCount(0);
				activity.showMessage(activity.getString(R.string.str_transfer_fail_save_low_storage) + "\n\n" + activity.getString(R.string.str_home_delete_unnecessary_file), null);
				return;
			case 11: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				com.google.android.gms.internal.measurement.e4_2.getInstance().getClass();
				com.google.android.gms.internal.measurement.e4_2 holder = com.google.android.gms.internal.measurement.e4_2.getInstance();
				holder.getClass();
				LocalImageManager localImageManager = LocalImageManager.INSTANCE;
				// In multi mode the consumer fills a four-slot array from the selection, and slots
				// 0, 1 and 3 become supported, hasMemo and hasLinkedItem. In single mode a JPEG
				// within the size limit sets supported, an existing memo sets hasMemo and a paired
				// item sets hasLinkedItem. With no current image, all three stay false.
				if (localImageManager.viewMode == ViewMode.VIEW_MODE_MULTI) {
					boolean[] flags = new boolean[4];
					Collection collection = localImageManager.selectedList;
					DispatchConsumer consumer = new DispatchConsumer(0, flags);
					collection.stream().forEach(consumer);
					boolean firstFlag = flags[0];
					hasMemo = flags[1];
					hasLinkedItem = flags[3];
					supported = firstFlag;
				} else if (localImageManager.viewMode == ViewMode.VIEW_MODE_SINGLE && localImageManager.currentImage != null) {
					ImageItem imageItem = localImageManager.currentImage;
					String fileName = imageItem.fileName;
					boolean jpegName = MediaFileUtils.isJpegName(fileName);
					if (jpegName) {
						imageItem.loadDetails();
						supported = DateFormatter.isWithinSizeLimit(imageItem);
					}
					MelvaDorManager.INSTANCE.getClass();
					hasMemo = MelvaDorManager.createMemo(imageItem, false) != null;
					fileName.matches(".*\\.[mM][pP]4.*");
					hasLinkedItem = imageItem.pairedItem != null;
				}
				// The flags are stored on the holder, and ActivityTask receives true if any one of
				// them is set.
				holder.shareSettings = new QuirkFlags(supported, hasMemo, hasLinkedItem);
				activity.runOnUiThread(new ActivityTask(activity, supported || hasMemo || hasLinkedItem, 1));
				return;
			}
			case 12: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				LocalImageManager localImageManager = LocalImageManager.INSTANCE;
				ImageItem imageItem = localImageManager.currentImage;
				if (imageItem != null) {
					int indexOfImage = localImageManager.indexOfImage(imageItem);
					// Deleting the last image moves the target back one: with 5 images, deleting
					// index 4 gives 3, while deleting index 2 keeps 2. With a single image, index
					// 0 gives -1.
					int nextIndex = indexOfImage == localImageManager.countImages() + -1 ? indexOfImage - 1 : indexOfImage;
					activity.showLoadingMessage(null);
					ActivityConsumer consumer = new ActivityConsumer(activity, nextIndex);
					new Thread(new androidx.emoji2.text.l_2(localImageManager, imageItem, consumer, 23)).start();
					return;
				}
				return;
			}
			case 13: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				// The loading message is shown on the calling thread before deletion starts on a
				// worker thread as action 15.
				activity.showLoadingMessage(null);
				new Thread(new ImageActionTask(activity, 15)).start();
				return;
			}
			case 14: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				activity.postRefresh();
				return;
			}
			case 15: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				// Deletes the selected images one after another, waiting for each to finish
				for (Object item : new ArrayList<>(LocalImageManager.INSTANCE.selectedList)) {
					// The loop walks a copy of selectedList, so changes to the selection during
					// deletion don't change which items are processed.
					ImageItem imageItem = (ImageItem) item;
					CountDownLatch countDownLatch = new CountDownLatch(1);
					LocalImageManager localImageManager = LocalImageManager.INSTANCE;
					// The latch goes only to the dispatcher; await blocks this worker until the
					// latch reaches zero, so deletions never overlap.
					BiCallbackDispatcher dispatcher = new BiCallbackDispatcher(1, countDownLatch);
					localImageManager.getClass();
					new Thread(new androidx.emoji2.text.l_2(localImageManager, imageItem, dispatcher, 23)).start();
					try {
						countDownLatch.await();
					} catch (InterruptedException e) {
						// An interrupted wait is ignored and the loop goes on to the next item.
						e.toString();
					}
				}
				// Once all items are processed, action 17 refreshes the views and leaves multi
				// mode.
				activity.runOnUiThread(new ImageActionTask(activity, 17));
				return;
			}
			case 16: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				ImageItem imageItem = LocalImageManager.INSTANCE.currentImage;
				activity.showingView.showItemView(imageItem);
				MIXLocalImageShowingView showingView = activity.showingView;
				// showItemView gets the current image even if it is null, but notifyItemChanged
				// runs only when both the view and the image exist.
				if (!(showingView == null || imageItem == null)) {
					showingView.notifyItemChanged(imageItem);
				}
				activity.updateMenu(false);
				activity.updateSelectionUi();
				return;
			}
			case 17:
				activity.showingView.updateViewState(false);
				activity.postRefresh();
				activity.refreshOnUiThread();
				activity.applyMultiModeVisibility(false);
				return;
			case 18: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				activity.runOnUiThread(new ImageActionTask(activity, 8));
				return;
			}
			default: {
				int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
				try {
					if (!CameraModels.isModelGroupB()) {
						// Outside model group B, polls every 100 ms until no camera session is
						// active, then closes the item database on an open session.
						while (true) {
							ConnectionManager.instance.getClass();
							if (!ConnectionManager.isCameraSessionActive()) {
								break;
							}
							Thread.sleep(100);
						}
					}
					ImageBrowser.INSTANCE.getClass();
					EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
					if (camera != null && camera.sessionOpen) {
						camera.closeItemDatabase();
					}
					// After closing, this works like action 1 but with consumer code 3, again
					// skipped while a session is active.
					ScreenStateConsumer consumer = new ScreenStateConsumer(3);
					if (!CameraModels.isModelGroupB()) {
						ConnectionManager.instance.getClass();
						if (ConnectionManager.isCameraSessionActive()) {
							return;
						}
					}
					new Thread(new CallbackTask(activity, consumer)).start();
				} catch (Exception e) {
				}
				return;
			}
		}
	}
}
