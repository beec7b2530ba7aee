/*
 * Builds the content for a message chosen by index. Indexes 0 and 1 hand back the activity itself.
 * Any other index shows a cancel-only dialog around a new camera list view, which is stored on the
 * activity. Index 2 also clears that view once a result is handled and asks it before a cancel is
 * allowed.
 */
package app.gallery;

import app.camera.AlertDialogHelper;
import app.camera2.CameraListView;
import app.camera2.CameraListListener;
import app.message.BaseMessage;
import app.message.MessageArgs;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 *	Factory for activity dialogs.
 */
public final class ActivityDialogFactory extends BaseMessage {

	/**
	 * Chooses the behaviour of create, handleResult and canCancel, but only 0, 1 and 2 are told
	 * apart.
	 */
	public final int index;
	public final MIXLocalImageActivity activity;

	public ActivityDialogFactory(MIXLocalImageActivity act, int index) {
		this.index = index;
		this.activity = act;
	}

	@Override
	public final Object create(MessageArgs args) {
		switch (this.index) {
		case 0:
			return this.activity;
		case 1:
			return this.activity;
		default:
		{
			// camera list for connecting a camera.
			MIXLocalImageActivity act = this.activity;
			// The view is kept on the activity so that handleResult and canCancel for index 2 can
			// reach it after create returns.
			act.cameraListView = new CameraListView(act,
					act.getString(R.string.str_connect_new_camera_found),
					act.getString(R.string.str_connect_list_camera));

			CameraListListener listener = new app.analytics.SettingsHelper(17);
			act.cameraListView.setCameraListListener(listener);

			AlertDialogHelper dialog = new AlertDialogHelper(null);
			dialog.show(act, 1, act.cameraListView, null,
						null, 0, R.string.str_common_cancel, false, true);

			return dialog;
		}
		}
	}

	@Override
	public boolean handleResult(MessageArgs args) {
		boolean ret;

		switch (this.index) {
		default:
			ret = super.handleResult(args);
			break;
		case 2:
			// The stored view is dropped once the result is handled, and the result counts as
			// consumed.
			activity.cameraListView = null;
			ret = true;
			break;
		}

		return ret;
	}

	@Override
	public boolean canCancel(MessageArgs args) {
		return switch (this.index) {
		default -> super.canCancel(args);
		// A cancel is allowed only when notifyListener(false) returns false, so it relies on the
		// view that create stored.
		case 2 -> !this.activity.cameraListView.notifyListener(false);
		};
	}
}
