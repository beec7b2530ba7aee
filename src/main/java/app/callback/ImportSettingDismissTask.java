/*
 * Closes one sub-page of the camera import setting screen, or the screen itself, with the id given
 * at construction choosing the action, so one Runnable class serves every page. Ids 2 to 5, and 6
 * through the default branch, read the choice from the open sub-page and write it into the
 * screen's importSettings. They then remove the page from the setting base layout, clear the
 * screen's field for it and refresh the matching icons or section. Id 0 detaches the screen and id
 * 1 opens the browse view. ImportSettingsClickListener creates the tasks for ids 1 to 6 and
 * attaches each to the page it opens.
 */
package app.callback;

import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera2.WifiConnector;

import jp.co.fenrovex.ic.ctp.R;

public final class ImportSettingDismissTask implements Runnable {

	/**
	 * Chooses the branch in run(); 0 to 5 have their own cases, and every other value takes the
	 * video target type branch.
	 */
	public final int id;
	public final CameraImportSettingView screen;

	public ImportSettingDismissTask(CameraImportSettingView cameraImportSettingView, int i) {
		this.id = i;
		this.screen = cameraImportSettingView;
	}

	@Override // java.lang.Runnable
	public final void run() {
		switch (this.id) {
			case 0:
				CameraImportSettingView cameraImportSettingView = this.screen;
				// The activity and the shared WifiConnector callback are cleared before anything
				// else, so neither keeps pointing at this screen.
				cameraImportSettingView.activity = null;
				WifiConnector.getInstance().callback = null;
				Runnable runnable = cameraImportSettingView.pendingAction;
				// When a pendingAction is set it runs in place of the removal below, so in that
				// case the screen is not detached here.
				if (runnable != null) {
					runnable.run();
					return;
				}
				ViewParent parent = cameraImportSettingView.getParent();
				// A screen with no ViewGroup parent is left as it is.
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(cameraImportSettingView);
					return;
				}
				return;
			case 1:
				this.screen.addBrowseView();
				return;
			case 2:
				CameraImportSettingView cardSlotScreen = this.screen;
				CardSlotSelectionLayout cardSlotSelectionLayout = cardSlotScreen.linkageBackHandler;
				// The null check makes a repeated run do nothing, because the first run sets
				// linkageBackHandler to null.
				if (cardSlotSelectionLayout != null) {
					cardSlotScreen.importSettings.cardSlot = cardSlotSelectionLayout.getImportCameraCardSlot();
					((ConstraintLayout) cardSlotScreen.findViewById(R.id.camera_import_setting_base)).removeView(cardSlotScreen.linkageBackHandler);
					cardSlotScreen.linkageBackHandler = null;
					cardSlotScreen.updateSlotCardIcon();
					return;
				}
				return;
			case 3:
				CameraImportSettingView imageFilterScreen = this.screen;
				if (imageFilterScreen.cardBackHandler != null) {
					// The mask is removed before the page's filter flags are added, so the new
					// value replaces the old one instead of being OR-ed onto it.
					imageFilterScreen.importSettings.cameraTargetType.removeFlags(1072695295L);
					imageFilterScreen.importSettings.cameraTargetType.addFlags(imageFilterScreen.cardBackHandler.getFileTypeFilter().flags);
					((ConstraintLayout) imageFilterScreen.findViewById(R.id.camera_import_setting_base)).removeView(imageFilterScreen.cardBackHandler);
					imageFilterScreen.cardBackHandler = null;
					imageFilterScreen.updateImageSection();
					return;
				}
				return;
			case 4:
				CameraImportSettingView videoCardScreen = this.screen;
				ImageFilterSectionGroup imageFilterSectionGroup = videoCardScreen.movieBackHandler;
				if (imageFilterSectionGroup != null) {
					videoCardScreen.importSettings.videoCardSlot = imageFilterSectionGroup.getImportVideoCardSlot();
					((ConstraintLayout) videoCardScreen.findViewById(R.id.camera_import_setting_base)).removeView(videoCardScreen.movieBackHandler);
					videoCardScreen.movieBackHandler = null;
					videoCardScreen.updateVideoCardIcon();
					return;
				}
				return;
			case 5:
				CameraImportSettingView movieFilterScreen = this.screen;
				if (movieFilterScreen.settingBackHandler != null) {
					// Same remove-then-add update as case 3, but from the movie page; both pages
					// write into the one cameraTargetType.
					movieFilterScreen.importSettings.cameraTargetType.removeFlags(1072695295L);
					movieFilterScreen.importSettings.cameraTargetType.addFlags(movieFilterScreen.settingBackHandler.getFileTypeFilter().flags);
					((ConstraintLayout) movieFilterScreen.findViewById(R.id.camera_import_setting_base)).removeView(movieFilterScreen.settingBackHandler);
					movieFilterScreen.settingBackHandler = null;
					movieFilterScreen.updateMovieSection();
					return;
				}
				return;
			default:
				CameraImportSettingView videoTargetScreen = this.screen;
				ImageFilterFlagsView imageFilterFlagsView = videoTargetScreen.helpBackHandler;
				if (imageFilterFlagsView != null) {
					// The video target type is replaced as a whole, not merged under a mask like
					// the camera filter cases.
					videoTargetScreen.importSettings.videoTargetType = imageFilterFlagsView.getImportTargetType();
					((ConstraintLayout) videoTargetScreen.findViewById(R.id.camera_import_setting_base)).removeView(videoTargetScreen.helpBackHandler);
					videoTargetScreen.helpBackHandler = null;
					videoTargetScreen.updateTargetTypeIcons();
					return;
				}
				return;
		}
	}

}
