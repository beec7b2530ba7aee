/*
 * Capture mode choices, each carrying a fixed int code.
 */
package app.camera;

public enum CaptureMode {
	ASIS(0),
	STILL(1),
	MOVIE(2);

	public final int code;

	CaptureMode(int i) {
		this.code = i;
	}
}
