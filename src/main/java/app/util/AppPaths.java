package app.util;

/**
 * String building steps that the obfuscator gathered here from many places (the debug log of a
 * transfer, error texts).
 */
public final class AppPaths {

    private AppPaths() {
    }

    /** The builder's text with value and then suffix appended. */
    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** first followed by second. */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** A builder that starts with text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** The value as text, "null" for none. */
    public static String describe(Object value) {
        return String.valueOf(value);
    }

    /**
     * An enum value kept as an int must not be 0, which stands for no value.
     */
    public static void checkState(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
    }
}
