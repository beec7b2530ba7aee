/*
 * Gets a dialog's result and a notice when the dialog shows.
 */
package app.camera;

public interface DialogCallback {
	boolean onResult(DialogResult result);

	void onShown();
}
