package app.util;

import java.io.File;

/**
 * Builds the relative and absolute paths of the app's folders from their parts.
 */
public final class FolderNames {

    private FolderNames() {
    }

    /**
     * The parts joined with the path separator, e.g. ("Imported", "id") gives "Imported/id".
     */
    public static String joinPath(String first, String... more) {
        File path = new File(first);
        for (String part : more) {
            path = new File(path, part);
        }
        return path.getPath();
    }

    /**
     * A folder name below a parent folder name, e.g. ("ImportedThumbnail", "id").
     */
    public static String buildFolderName(String parent, String name) {
        return joinPath(parent, name);
    }
}
