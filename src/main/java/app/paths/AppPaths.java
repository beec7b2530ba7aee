package app.paths;

/**
 * Builds the file name of an item imported from the camera (DownloadTask): base path and extension
 * joined, or a builder to add a number to the base before the extension when the name is taken.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /** "dir/20200102030405_IMG_0001" and ".JPG" give "dir/20200102030405_IMG_0001.JPG". */
    public static String buildFilePath(String basePath, String extension) {
        return basePath + extension;
    }

    public static StringBuilder startBuilder(String basePath) {
        return new StringBuilder(basePath);
    }

    /**
     * An enum value kept as an int must not be 0, which stands for no value.
     */
    public static void validate(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
    }
}
