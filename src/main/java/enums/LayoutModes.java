package enums;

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

    public static int toIndex(int value) {
        return ordinal(value);
    }

    public static int getCategory(int value) {
        return ordinal(value);
    }

    public static int typeOf(int value) {
        return ordinal(value);
    }

    public static int getCode(int value) {
        return ordinal(value);
    }

    /**
     * Enum equality on the int form.
     */
    public static boolean hasFlag(int value, int other) {
        return value == other;
    }

    /**
     * The int forms of an enum with count constants, in declaration order: 1 .. count.
     */
    public static int[] values(int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = i + 1;
        }
        return result;
    }
}
