/*
 * DialogCallback's methods plus an extra onConfirm hook.
 */
package app.camera;

public interface ExtendedDialogCallback {
	boolean onConfirm(DialogResult dialogResult);

	boolean onResult(DialogResult dialogResult);

	void onShown();
}
