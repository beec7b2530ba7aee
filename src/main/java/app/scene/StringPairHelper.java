/*
 * Returns the builder it was given; value "a" and separator "," on an empty builder give "a,", so
 * repeated calls leave a trailing separator.
 */
package app.scene;

/**
 * Appends a value and a separator to a StringBuilder and hands it back, so that appends chain.
 */
public final class StringPairHelper {
    private StringPairHelper() {
    }

    public static StringBuilder appendPair(StringBuilder builder, String value, String separator) {
        builder.append(value);
        builder.append(separator);
        return builder;
    }
}
