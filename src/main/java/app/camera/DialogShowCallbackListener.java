/*
 * When the dialog shows, applies AlertDialogHelper.applyTextSizes to it, then calls onShown on
 * target unless target is null. Kind 0 casts target to DialogCallback and any other kind casts it
 * to ExtendedDialogCallback, so the kind passed in must match the target's type or the cast
 * throws. Unlike DialogShowListener, it leaves result and resultDecided alone.
 */
package app.camera;

import android.content.DialogInterface;

public final class DialogShowCallbackListener implements DialogInterface.OnShowListener {
	public final int kind;
	public final AlertDialogHelper owner;
	public final Object target;

	public DialogShowCallbackListener(AlertDialogHelper confirmDialog, Object target, int kind) {
		this.kind = kind;
		this.owner = confirmDialog;
		this.target = target;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		switch (this.kind) {
			case 0:
				// The cast assumes the shown dialog is of type AlertDialog.
				AlertDialogHelper.applyTextSizes(owner, (androidx.appcompat.app.AlertDialog) dialogInterface);
				DialogCallback dialogCallback = (DialogCallback) this.target;
				if (dialogCallback != null) {
					dialogCallback.onShown();
				}
				break;
			default:
				AlertDialogHelper.applyTextSizes(owner, (androidx.appcompat.app.AlertDialog) dialogInterface);
				ExtendedDialogCallback extendedDialogCallback = (ExtendedDialogCallback) this.target;
				if (extendedDialogCallback != null) {
					extendedDialogCallback.onShown();
				}
				break;
		}
	}
}
