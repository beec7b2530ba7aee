package util;

/**
 * Helpers for enum values that are kept as plain ints: a value is its enum ordinal plus one, and 0
 * stands for no value (a null enum), which these helpers refuse as a null enum would.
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

    public static int ordinalOf(int value) {
        return ordinal(value);
    }

    public static int getCode(int value) {
        return ordinal(value);
    }

    public static int typeIndex(int value) {
        return ordinal(value);
    }

    public static int toLayoutMode(int value) {
        return ordinal(value);
    }

    public static int toMode(int value) {
        return ordinal(value);
    }

    /**
     * The hash of an enum value kept as an int; 0 (no value) hashes to 0.
     */
    public static int hashKey(int value) {
        return value == 0 ? 0 : value - 1;
    }

    /**
     * Enum equality on the int form.
     */
    public static boolean hasMode(int value, int other) {
        return value == other;
    }

    /**
     * The int forms of an enum with count constants, in declaration order: 1 .. count.
     */
    public static int[] getCodes(int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = i + 1;
        }
        return result;
    }

    public static int[] getModes(int count) {
        return getCodes(count);
    }
}
