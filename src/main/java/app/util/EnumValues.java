/*
 * Static int helpers for enums stored as ordinal plus one; the class has no state and cannot be
 * instantiated.
 */
package app.util;

/**
 * Helpers for enums kept as plain ints (a value is the constant's ordinal plus one, 0 is none):
 * the list of all values of an enum of n constants, and the code a value is written under in the
 * transfer log (its int value itself).
 */
public final class EnumValues {

    private EnumValues() {
    }

    /** The values 1..count of an enum with count constants, in declaration order. */
    public static int[] all(int count) {
        // A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The code a value is stored under. */
    public static int code(int value) {
        return value;
    }
}
