package paths;

import java.io.File;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * The app's folders and small string helpers for building paths.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /**
     * The folder under which imported files are kept ("Imported" inside it): the app's private
     * files folder, the same folder as the other AppPaths' base folder.
     */
    public static File getImportDir() {
        return MIXApp.getInstance().getApplicationContext().getFilesDir();
    }

    /**
     * A builder that starts with the given path.
     */
    /** "error_no=" + value + separator, as a query parameter of the error-log upload (AnalyticsManager). */
    public static String appendParam(StringBuilder builder, String value, String separator) {
        return builder.append(value).append(separator).toString();
    }

    /** builder's text with value and then suffix appended (the toString of the news metadata entries). */
    public static String buildString(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static StringBuilder newBuilder(String path) {
        return new StringBuilder(path);
    }
}
