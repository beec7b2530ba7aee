/*
 * Import mode choices with codes 0 and 1.
 */
package app.camera;

public enum ImportMode {
	SELECTION_IMPORT(0),
	BULK_IMPORT(1);

	public final int code;

	ImportMode(int i) {
		this.code = i;
	}
}
