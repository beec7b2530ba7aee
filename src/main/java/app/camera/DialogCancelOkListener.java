/*
 * Records a dialog choice on its AlertDialogHelper from DialogInterface clicks without dismissing
 * anything. Kind 0 and unknown kinds store CANCEL, kind 2 stores OK, and kind 1 stores OK with the
 * clicked item index.
 */
package app.camera;

import android.content.DialogInterface;

public final class DialogCancelOkListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final AlertDialogHelper owner;

	public DialogCancelOkListener(AlertDialogHelper confirmDialog, int i) {
		this.kind = i;
		this.owner = confirmDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (this.kind) {
			case 0:
				AlertDialogHelper confirmDialog = this.owner;
				// Only the first click after the flag is cleared counts; later clicks return here.
				if (confirmDialog.resultDecided) {
					return;
				}
				confirmDialog.resultDecided = true;
				confirmDialog.result = DialogResult.CANCEL;
				return;
			case 1:
				// List item chosen: remember which one
				AlertDialogHelper confirmDialog2 = this.owner;
				if (confirmDialog2.resultDecided) {
					return;
				}
				confirmDialog2.resultDecided = true;
				confirmDialog2.result = DialogResult.OK;
				// A DismissListener of kind 0 later hands this index to a SelectionCallback.
				confirmDialog2.selectedItem = i;
				return;
			case 2:
				AlertDialogHelper confirmDialog3 = this.owner;
				if (confirmDialog3.resultDecided) {
					return;
				}
				confirmDialog3.resultDecided = true;
				confirmDialog3.result = DialogResult.OK;
				return;
			default:
				AlertDialogHelper confirmDialog4 = this.owner;
				if (confirmDialog4.resultDecided) {
					return;
				}
				confirmDialog4.resultDecided = true;
				confirmDialog4.result = DialogResult.CANCEL;
		}
	}
}
