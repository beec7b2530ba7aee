/*
 * Device type choices with codes 0 and 1.
 */
package app.camera;

public enum DeviceType {
	CAMERA_DEVICE(0),
	VIDEO_DEVICE(1);

	public final int code;

	DeviceType(int i) {
		this.code = i;
	}
}
