package v;

/**
 * Static helper that the obfuscator generated for enums it turned into ints: an enum value is
 * stored as its ordinal plus one, and 0 stands for null.
 */
public final class x_2 {

    /** The ordinal of the enum value stored as value; 0 (a null value) throws NullPointerException. */
    public static int g(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
