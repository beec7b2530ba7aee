package com.fenrovex.eos;

import java.io.File;

/**
 * File checks for paths of downloaded images.
 */
public final class FileUtil {
    private FileUtil() {
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }
}
