/*
 * Wraps an integer result code. fromCode maps codes 1 and 76 to shared constants so callers may
 * compare those with ==, and every other code gets a fresh object.
 */
package app.camera;

/**
 * The outcome of an app action (an import, a copy, a metadata write, a transfer step), told by its
 * code: 1 is success, any other code names the failure (70 storage full, 71 save folder missing,
 * 76 stopped by the user, ...). The codes that are compared by identity come from one instance
 * each, so every factory below returns that instance for them.
 */
public final class ActionEvent {

    /** Success (code 1): the state of an item that has not failed. */
    public static final ActionEvent SUCCESS = new ActionEvent(1);

    /** Stopped by the user (code 76). */
    public static final ActionEvent CANCELED = new ActionEvent(76);

    public final int code;

    /**
     * new ActionEvent(1) gives an object that is not SUCCESS by identity, so shared codes go
     * through fromCode.
     */
    public ActionEvent(int code) {
        this.code = code;
    }

    /** The event of a code. */
    public static ActionEvent fromCode(int code) {
        if (code == SUCCESS.code) {
            return SUCCESS;
        }
        if (code == CANCELED.code) {
            return CANCELED;
        }
        // Two fromCode(70) calls return distinct objects, so such events are compared by code.
        return new ActionEvent(code);
    }
}
