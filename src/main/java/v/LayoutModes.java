package v;

/**
 * Helpers for enum values that are kept as plain ints: a value is its enum ordinal plus one, and 0
 * stands for no value (a null enum).
 */
public final class LayoutModes {

    private LayoutModes() {
    }

    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static int flagOf(int value) {
        return ordinal(value);
    }
}
