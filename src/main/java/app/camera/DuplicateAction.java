/*
 * Choices for handling duplicates, with codes 0 to 2.
 */
package app.camera;

public enum DuplicateAction {
	SKIP(0),
	OVERWRITE(1),
	OTHER_NAME(2);

	public final int code;

	DuplicateAction(int i) {
		this.code = i;
	}
}
