/*
 * Strips the extension from file names.
 */
package helper;

/**
 * File name helpers.
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /**
     * The name without its extension: "20240101.log" gives "20240101"; a name without a dot is
     * returned as it is.
     */
    public static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        // Only a dot after the first character counts: ".log" comes back unchanged, and "a.b.log"
        // gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
