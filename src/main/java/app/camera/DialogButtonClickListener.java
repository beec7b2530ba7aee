/*
 * Handles View clicks on an AlertDialogHelper's buttons and settles the helper's result once per
 * showing. Kind 0 records CANCEL and dismisses; any other kind maps the clicked view to OK or
 * CANCEL and lets the helper's callback decide whether the dialog closes.
 */
package app.camera;

import android.view.View;
import android.widget.Button;

public final class DialogButtonClickListener implements View.OnClickListener {
	public final int kind;
	public final AlertDialogHelper owner;

	public DialogButtonClickListener(AlertDialogHelper confirmDialog, int i) {
		this.kind = i;
		this.owner = confirmDialog;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				AlertDialogHelper confirmDialog = this.owner;
				// resultDecided turns repeat clicks into no-ops until DialogShowListener or a
				// vetoed callback clears it.
				if (confirmDialog.resultDecided) {
					return;
				}
				confirmDialog.resultDecided = true;
				confirmDialog.result = DialogResult.CANCEL;
				confirmDialog.dismissDialog();
				return;
			default:
				AlertDialogHelper confirmDialog2 = this.owner;
				if (confirmDialog2.resultDecided) {
					return;
				}
				confirmDialog2.resultDecided = true;
				// -1 and -2 are the Android positive and negative button ids; a view that matches
				// neither leaves result unchanged.
				Button buttonE = confirmDialog2.dialog.getButton(-1);
				if (buttonE != null && buttonE == view) {
					confirmDialog2.result = DialogResult.OK;
				}
				Button buttonE2 = confirmDialog2.dialog.getButton(-2);
				if (buttonE2 != null && buttonE2 == view) {
					confirmDialog2.result = DialogResult.CANCEL;
				}
				// The callback may veto closing the dialog
				DialogCallback dialogCallback = confirmDialog2.callback;
				if (dialogCallback == null) {
					confirmDialog2.dismissDialog();
					return;
				} else if (dialogCallback.onResult(confirmDialog2.result)) {
					confirmDialog2.dismissDialog();
					return;
				} else {
					// Clearing the flag after a veto keeps the dialog open and lets the next click
					// be handled.
					confirmDialog2.resultDecided = false;
					return;
				}
		}
	}
}
