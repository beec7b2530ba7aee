/*
 * Record slot choices with codes 0 and 1.
 */
package app.camera;

public enum RecordSlot {
	SLOT_1(0),
	SLOT_2(1);

	public final int code;

	RecordSlot(int i) {
		this.code = i;
	}
}
