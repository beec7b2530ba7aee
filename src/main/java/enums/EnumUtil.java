/*
 * Compares enum values that are kept as ints.
 */
package enums;

/**
 * Helpers for enum values kept as plain ints (the value is the ordinal plus one, 0 stands for no
 * value), as LayoutModes.
 */
public final class EnumUtil {

    private EnumUtil() {
    }

    /**
     * True when the int-kept enum value is the given one; a missing value (0) throws as a null
     * enum would.
     */
    public static boolean isSame(int value, int other) {
        // isSame(2, 2) is true and isSame(0, 2) throws, whatever the second value is.
        if (value == 0) {
            throw new NullPointerException();
        }
        return value == other;
    }
}
