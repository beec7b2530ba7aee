package app.common;

/**
 * Helpers for enum values that are kept as plain ints: a value is its enum ordinal plus one, and 0
 * stands for no value (a null enum), which these helpers refuse as a null enum would.
 */
public final class LayoutModes {

    private LayoutModes() {
    }

    /**
     * Enum equality on the int form.
     */
    public static boolean isEqual(int value, int other) {
        return value == other;
    }

    /**
     * The ordinal of an int-form value.
     */
    public static int resolve(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /**
     * The code that is stored for an int-form value (the files.file_type codes are the values
     * themselves: 1 other, 2 JPEG, 4 MP4, 6 XML, 7 WAV).
     */
    public static int toValue(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value;
    }

    public static int toCode(int value) {
        return toValue(value);
    }
}
