package app.util;

/**
 * Helpers for enum values that are kept as plain ints: a value is its enum ordinal plus one, and 0
 * stands for no value (a null enum).
 */
public final class LayoutModes {

    private LayoutModes() {
    }

    public static int toMode(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static int getCategory(int value) {
        return toMode(value);
    }

    public static int indexOf(int value) {
        return toMode(value);
    }

    public static int getLayoutMode(int value) {
        return toMode(value);
    }

    public static int ordinal(int value) {
        return toMode(value);
    }

    public static int kindOf(int value) {
        return toMode(value);
    }

    public static boolean isSame(int value, int other) {
        return value == other;
    }
}
