/*
 * Gets the chosen index; DismissListener kind 0 passes selectedItem.
 */
package app.camera;

public interface SelectionCallback {
	void onSelected(int i);
}
