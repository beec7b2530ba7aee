package app.modes;

/**
 * Helpers of the app's int-stored enums (a value is the enum's ordinal + 1, 0 stands for null), as
 * the transfer history item uses them: the file category of an upload (2 still image ... 8 XML
 * metadata) and its result.
 */
public final class LayoutModes {

    private LayoutModes() {
    }

    /** The ordinal of a stored value (1 -> 0); 0 (null) has none. */
    public static int getDisplayCode(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /** The hash of a stored value, 0 for null, so that equal values hash alike. */
    public static int hashCodeOf(int value) {
        return value == 0 ? 0 : Integer.hashCode(value);
    }
}
