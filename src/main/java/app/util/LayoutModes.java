/*
 * Int-coded enum conversions that mirror what a nullable enum reference would do. ordinalOf and
 * toValue throw NullPointerException for 0, as a null enum would, while the hash helpers map 0 to
 * 0.
 */
package app.util;

/**
 * Helpers for enum values that are kept as plain ints: a value is its enum ordinal plus one, and 0
 * stands for no value (a null enum).
 */
public final class LayoutModes {

    private LayoutModes() {
    }

    /**
     * For example, 3 gives ordinal 2.
     */
    public static int ordinalOf(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /**
     * Two zeros compare equal, so two absent values count as the same.
     */
    public static boolean isSame(int value, int other) {
        return value == other;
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

    /**
     * The hash of an enum value kept as an int; 0 (no value) hashes to 0.
     */
    public static int hashKey(int value) {
        // Both 0 and 1 hash to 0, so no value and the first constant share a hash.
        return value == 0 ? 0 : value - 1;
    }

    /** The hash of a stored value, 0 for null, so that equal values hash alike. */
    public static int hashCodeOf(int value) {
        // Integer.hashCode returns the int itself, so every nonzero value hashes to itself.
        return value == 0 ? 0 : Integer.hashCode(value);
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
