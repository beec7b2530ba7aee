/*
 * Handles clicks on a row of the transfer server list; the adapter's owner is cast to
 * UploadDestinationSettingView and the id chooses the action. Id 0 shows a list dialog with
 * delete, copy-create and view-edit entries and passes the row's FileEntry to a
 * DialogCancelListener that handles the choice. Every other id opens the upload setting for that
 * entry.
 */
package app.callback;

import android.view.View;

import java.util.ArrayList;

import app.camera.AlertDialogHelper;
import app.database.DialogCancelListener;
import app.metadata.preset.MultiModeListAdapter;

import jp.co.fenrovex.ic.ctp.R;

public final class TransferServerMenuClickListener implements View.OnClickListener {

	public final int id;
	public final MultiModeListAdapter host;
	public final FileEntry item;

	public TransferServerMenuClickListener(MultiModeListAdapter multiModeListAdapter, FileEntry fileEntry, int i) {
		this.id = i;
		this.host = multiModeListAdapter;
		this.item = fileEntry;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		switch (this.id) {
			case 0:
				// The cast throws ClassCastException if the adapter's owner is any other kind of
				// view.
				UploadDestinationSettingView uploadDestinationSettingView = (UploadDestinationSettingView) this.host.owner;
				FileEntry fileEntry = this.item;
				AlertDialogHelper wrapper = new AlertDialogHelper(null);
				ArrayList arrayList = new ArrayList();
				arrayList.add(uploadDestinationSettingView.getResources().getString(R.string.str_common_delete));
				arrayList.add(uploadDestinationSettingView.getResources().getString(R.string.str_transfer_server_list_copy_create));
				arrayList.add(uploadDestinationSettingView.getResources().getString(R.string.str_transfer_server_list_view_edit));
				// The three strings appear in the list in the order they were added.
				wrapper.showList(uploadDestinationSettingView.activity, (String[]) arrayList.toArray(new String[arrayList.size()]));
				wrapper.showSelection(new DialogCancelListener(uploadDestinationSettingView, 5, fileEntry));
				return;
			default:
				UploadDestinationSettingView.showUploadSetting((UploadDestinationSettingView) this.host.owner, this.item, null);
				return;
		}
	}

}
