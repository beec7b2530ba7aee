/*
 * Resets its AlertDialogHelper each time the dialog appears: it clears resultDecided and sets
 * result to UNKNOWN so a reshown dialog accepts a new choice, then notifies the helper's callback.
 */
package app.camera;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
	public final AlertDialogHelper owner;

	public DialogShowListener(AlertDialogHelper confirmDialog) {
		this.owner = confirmDialog;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		AlertDialogHelper confirmDialog = this.owner;
		confirmDialog.resultDecided = false;
		confirmDialog.result = DialogResult.UNKNOWN;
		DialogCallback dialogCallback = confirmDialog.callback;
		if (dialogCallback != null) {
			dialogCallback.onShown();
		}
	}
}
