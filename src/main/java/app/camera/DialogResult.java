/*
 * Dialog outcome; DialogShowListener sets UNKNOWN before any choice is made.
 */
package app.camera;

public enum DialogResult {
	CANCEL,
	OK,
	UNKNOWN;
}
