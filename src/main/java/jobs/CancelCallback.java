package jobs;

/**
 * Marks the object that decides what a tap on the cancel button of the current transfer item
 * does; it is an app.camera.ExtendedDialogCallback for the confirmation asked first.
 */
public interface CancelCallback {
}
