package app.callback;

/**
 * A callback interface used to notify the completion of an operation.
 */
public interface ActionCallback {

    /**
     * Called when the associated operation is complete.
     */
    void onDone();
}
