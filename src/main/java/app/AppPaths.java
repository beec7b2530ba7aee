package app;

import java.util.Map;

import app.meltefen.mix.MixNewsData;

/**
 * The string-building steps of the news metadata XML (MixNewsData.buildXml) that the obfuscator
 * gathered here: each appends one tag to the text built so far and returns the whole text.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /** A builder that starts with text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** builder's text, then the opening tag of name with its attributes, then suffix. */
    public static String appendOpenTag(String name, Map attributes, boolean selfClosing, StringBuilder builder, String suffix) {
        return builder.append(MixNewsData.openingTag(name, attributes, selfClosing)).append(suffix).toString();
    }

    /** builder's text, then the closing tag of name, then suffix. */
    public static String appendCloseTag(String name, StringBuilder builder, String suffix) {
        return builder.append(MixNewsData.closingTag(name)).append(suffix).toString();
    }

    /** builder's text, then text (XML-escaped), the closing tag of name and suffix. */
    public static String appendTextAndCloseTag(String text, StringBuilder builder, String name, String suffix) {
        return builder.append(MixNewsData.escapeXml(text)).append(MixNewsData.closingTag(name)).append(suffix).toString();
    }
}
