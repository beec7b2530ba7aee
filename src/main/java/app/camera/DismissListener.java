package app.camera;

import android.content.DialogInterface;

/**
 * Dismiss handler whose kind picks the callback type: 0 reports the selected index, 1 and anything
 * else report the dialog result (3 to the dialog's own callback).
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
	public final Object target;
	public final int kind;
	public final AlertDialogHelper owner;

	public DismissListener(AlertDialogHelper confirmDialog, Object target, int kind) {
		this.kind = kind;
		this.owner = confirmDialog;
		this.target = target;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		switch (this.kind) {
			case 0:
				((SelectionCallback) this.target).onSelected(this.owner.selectedItem);
				break;
			case 1:
				DialogCallback dialogCallback = (DialogCallback) this.target;
				if (dialogCallback != null) {
					dialogCallback.onResult(this.owner.result);
				}
				break;
			case 3:
				// The dialog's own callback, read when it closes.
				if (this.owner.callback != null) {
					this.owner.callback.onResult(this.owner.result);
				}
				break;
			default:
				ExtendedDialogCallback extendedDialogCallback = (ExtendedDialogCallback) this.target;
				if (extendedDialogCallback != null) {
					extendedDialogCallback.onResult(this.owner.result);
				}
				break;
		}
	}
}
