package modes;

/**
 * Helpers for enum values that are kept as plain ints: a value is its enum ordinal plus one, and 0
 * stands for no value (a null enum), which these helpers refuse as a null enum would.
 */
public final class LayoutModes {

    private LayoutModes() {
    }

    public static int resolveMode(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static int codeOf(int value) {
        return resolveMode(value);
    }

    public static int resolveKind(int value) {
        return resolveMode(value);
    }
}
