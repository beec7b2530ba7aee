/*
 * Operation mode choices with codes 0 and 1.
 */
package app.camera;

public enum OperationMode {
	SHOOT(0),
	PROTECT(1);

	public final int code;

	OperationMode(int i) {
		this.code = i;
	}
}
