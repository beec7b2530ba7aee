/*
 * Acts as the local-image activity's selection, dialog, metadata and notify callback, with
 * behaviour chosen by the constructor id. onConfirm and onNotify branch on that id, while
 * onSelected branches on its argument. Every method works through the shared activity field,
 * refreshing its image list, menu, selection UI or connection-state view. setupMetadataView splits
 * on view mode. In multi mode it only resumes USB and auto-suspend when no camera session is open.
 * Otherwise it wires keyboard and meta-edited callbacks onto the metadata view and pauses both.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.camera.NotifyListener;
import app.camera.SelectionCallback;
import app.camera.AppSettings;
import app.camera2.ConnectionManager;
import app.callback.CameraImportSettingView;
import app.database.CallbackDispatcher;
import app.metadata.MetadataCallback;
import app.metadata.MetadataSettingView;
import app.galvivik.AnalyticsTracker;
import app.scene.AppLaunchHelper;
import app.tasks.CallbackTask;
import app.camera.preview.ResultRunnable;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import jp.co.fenrovex.ic.ctp.R;

public final class ImageViewCallback implements SelectionCallback, MetadataCallback, NotifyListener, ExtendedDialogCallback {
	// Selects which callback behaviour this instance provides
	public final int id;
	/**
	 * Host activity that every callback acts on; it is fixed at construction and shared with the
	 * callbacks this class creates.
	 */
	public final MIXLocalImageActivity activity;
	
	public ImageViewCallback(MIXLocalImageActivity activity, int id) {
		this.id = id;
		this.activity = activity;
	}

	@Override
	public void onSelected(int type) {
		// Type 0 opens the manual page only if some app resolves the VIEW intent, logging the
		// analytics event before launch; otherwise a browser-setting error message is shown. Type
		// 1 refreshes, resets guidePage to 0 and updates the menu; any other type does nothing.
		if(type == 0) {
			// If the application context is null, the selection is silently ignored.
			Context context = activity.getApplicationContext();
			if (context != null) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://manual.example/app/app.html?app=ctp&utm_source=ctp"));
				if (AppLaunchHelper.isIntentResolvable(context, intent)) {
					AnalyticsTracker.INSTANCE.logEvent("ctp_top_manual_btn");
					intent.setFlags(268435456);
					context.startActivity(intent);
				} else {
					activity.showMessage(activity.getString(R.string.str_browser_setting_error_message), null);
				}
			}
		} else if(type==1){
			activity.postRefresh();
			activity.guidePage = 0;
			activity.updateMenu(true);
		}

	}

	@Override
	public boolean onConfirm(DialogResult dialogResult) {
		// Id 5 hides the multi-mode views on OK, and any other id reloads the image list on OK.
		// Every result, OK or not, returns true.
		switch (id) {
			case 5:
				if (dialogResult == DialogResult.OK) {
					activity.applyMultiModeVisibility(false);
				}
				return true;
			default:
				if (dialogResult == DialogResult.OK) {
					activity.refreshImageList();
				}
				return true;
		}
	}

	@Override
	public boolean onResult(DialogResult dialogResult) {
		// Always reports the result as not handled.
		return false;
	}

	public void handleResult(CallbackDispatcher callbackDispatcher) {
		// The id-21 task is queued even when the dispatcher is null.
		activity.runOnUiThread(new CallbackTask(21, this));
		if(callbackDispatcher!=null){
			// objA must be an ArrayList, or this cast throws. A non-empty list is handled by a
			// ResultRunnable on the UI thread, while an empty one is passed to share on the
			// calling thread.
			if(!((ArrayList) callbackDispatcher.objA).isEmpty()){
				activity.runOnUiThread(new ResultRunnable(this, 15, callbackDispatcher));
			}else {
				com.google.android.gms.internal.measurement.e4_2.getInstance().share(activity, callbackDispatcher);
			}
		}
	}

	@Override
	public void onNotify(Context context, String action, Serializable serializable) {
		// Id 2 ignores the action and hides the soft keyboard. Other ids react only to the
		// connection-info action, and a null action throws here.
		switch (id) {
			case 2: {
				// Hide the soft keyboard before notifying the activity
				Activity hostActivity = (Activity) context;
				View currentFocus = hostActivity.getCurrentFocus();
				// With nothing focused, the decor view's window token still lets the keyboard be
				// hidden.
				if (currentFocus == null) {
					if (hostActivity.getWindow() != null) {
						currentFocus = hostActivity.getWindow().getDecorView();
					} else {
						currentFocus = null;
					}
				}
				InputMethodManager inputMethodManager = (InputMethodManager) hostActivity.getSystemService("input_method");
				if (currentFocus != null && inputMethodManager != null) {
					currentFocus.clearFocus();
					inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				}
				activity.updateSelectionUi();
				return;
			}
			default:
				if (action.equals("MIX_NOTIFY_CONNECTION_INFO")) {
					CameraImportSettingView importSettingView = activity.settingView;
					if (importSettingView != null && importSettingView.getCameraConnectStateView() != null) {
						jp.co.fenrovex.ic.cameraconnect.top.MIXTopConnectStateView.refreshState(activity.settingView.getCameraConnectStateView());
					}
				}
				return;
		}
	}

	public void setupMetadataView(){
		activity.postRefresh();
		LocalImageManager localImageManager = LocalImageManager.INSTANCE;
		// Multi mode returns early, skipping the metadata wiring and the USB and auto-suspend
		// pauses below.
		if (localImageManager.viewMode == ViewMode.VIEW_MODE_MULTI) {
			EOSCamera eosCamera = EOSCore.sharedInstance.connectedCamera;
			if (eosCamera == null || !eosCamera.sessionOpen) {
				ConnectionManager connectionManager = ConnectionManager.instance;
				connectionManager.resumeUsb();
				connectionManager.enableUsbConnection();
				connectionManager.resumeAutoSuspend();
				connectionManager.enableAutoSuspend();
			}
			ViewMode viewMode = localImageManager.viewMode;
			return;
		}
		if (AppSettings.INSTANCE.isMetaEditDispEnabled()) {
			MIXLocalImageActivity imageActivity = activity;
			MetadataSettingView metadataSettingView = imageActivity.showingView.getMetadataSettingView();
			if (metadataSettingView != null) {
				// The keyboard callback gets id 1, so its onConfirm and onNotify take the default
				// branches.
				metadataSettingView.setKeyboardCallback(new ImageViewCallback(imageActivity, 1));
			}
		}
		MIXLocalImageShowingView view = activity.showingView;
		if (view != null && view.getMetadataSettingView() != null) {
			activity.showingView.getMetadataSettingView().setMetaEditedCallback(new MetaEditedCallback(0, this));
		}
		// The single view pauses USB and auto-suspend, which the multi-mode branch turns back on
		// when no session is open.
		ConnectionManager connectionManager2 = ConnectionManager.instance;
		connectionManager2.pauseUsb();
		connectionManager2.pauseAutoSuspend();
	}

	/**
	 * Nothing needs doing when the dialog is shown.
	 */
	@Override
	public void onShown() {

	}

	/** The single view's components (title, info, notice) are refreshed for the current image. */
	public void updateInfo() {
		activity.updateSelectionUi();
	}
}
