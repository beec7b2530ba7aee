/*
 * The folder getters reach the application context through the app instance, so callers need no
 * Context. The other methods are small string builders. Several of them append to a caller's
 * builder and return its whole text, so that builder keeps growing from call to call.
 */
package app.storage;

import android.content.Context;

import app.meltefen.mix.MixNewsData;

import java.io.File;
import java.util.Map;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The app's private folders: files (the root for imported images, memos and logs) and cache; and
 * the string-building steps that the obfuscator gathered into the same class (paths, the debug log
 * of a transfer, error texts, the news metadata XML of MixNewsData.buildXml).
 */
public final class AppPaths {

    private AppPaths() {
    }

    private static Context context() {
        return MIXApp.getInstance().getApplicationContext();
    }

    public static File getBaseDir() {
        return context().getFilesDir();
    }

    /**
     * Unlike getBaseDir, the system may clear files here when storage runs low.
     */
    public static File getCacheDir() {
        return context().getCacheDir();
    }

    /** first followed by second: "Imported/" and "abc" give "Imported/abc". */
    public static String concat(String first, String second) {
        // No separator is added: "Imported" and "abc" give "Importedabc".
        return first + second;
    }

    /**
     * A work file beside path: the extension of path is replaced by suffix, so "a/b.JPG" with
     * "_resize_temp.jpg" gives "a/b_resize_temp.jpg".
     */
    public static String buildTempPath(String path, String suffix) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot counts only after the last slash: "a.d/b" with "_t" gives "a.d/b_t", and a path
        // with no dot keeps its full text.
        String base = dot > slash ? path.substring(0, dot) : path;
        return base + suffix;
    }

    /** A builder that starts with text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** The builder's text with value and then suffix appended. */
    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        // builder changes in place, so a second call on it also returns the first value.
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** The value as text, "null" for none. */
    public static String describe(Object value) {
        // Unlike value.toString(), a null value does not throw.
        return String.valueOf(value);
    }

    /**
     * An enum value kept as an int must not be 0, which stands for no value.
     */
    public static void checkState(int value) {
        if (value == 0) {
            // Zero throws NullPointerException, the same error a missing object would give.
            throw new NullPointerException();
        }
    }

    /**
     * The queue state (its int form, ordinal plus one) of an upload row's result type (the
     * ordinal); a row without one gives 0, no state.
     */
    public static int parseResult(Integer resultType) {
        // E.g. result type 0 gives state 1 and null gives 0.
        return resultType == null ? 0 : resultType.intValue() + 1;
    }

    /** builder's text, then the opening tag of name with its attributes, then suffix. */
    public static String appendOpenTag(String name, Map attributes, boolean selfClosing, StringBuilder builder, String suffix) {
        // builder changes in place, and the returned text includes everything it held before.
        return builder.append(MixNewsData.openingTag(name, attributes, selfClosing)).append(suffix).toString();
    }

    /** builder's text, then the closing tag of name, then suffix. */
    public static String appendCloseTag(String name, StringBuilder builder, String suffix) {
        return builder.append(MixNewsData.closingTag(name)).append(suffix).toString();
    }

    /** builder's text, then text (XML-escaped), the closing tag of name and suffix. */
    public static String appendTextAndCloseTag(String text, StringBuilder builder, String name, String suffix) {
        // For well-formed output the matching opening tag must already be in builder, e.g. from
        // appendOpenTag.
        return builder.append(MixNewsData.escapeXml(text)).append(MixNewsData.closingTag(name)).append(suffix).toString();
    }
}
