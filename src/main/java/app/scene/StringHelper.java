/*
 * Returns the same builder it was given, so calls nest: appendText(appendText(b, "x"), "y").
 */
package app.scene;

/**
 * Appends to a StringBuilder and hands it back, so that appends chain.
 */
public final class StringHelper {
    private StringHelper() {
    }

    public static StringBuilder appendText(StringBuilder builder, String text) {
        builder.append(text);
        return builder;
    }
}
