/*
 * Adds up the bytes of a file tree by walking it depth first.
 */
package com.google.android.gms.internal.measurement;

import java.io.File;

/**
 * The app's own static helpers that the obfuscator moved into a library package.
 */
public final class FileSizes {

    private FileSizes() {
    }

    /**
     * Bytes taken by a file, or by a folder and everything in it; a missing file counts 0.
     */
    public static long sizeOf(File file) {
        // A null or missing file counts 0, which also covers entries that vanish while the walk
        // runs.
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        // Example: a folder with files of 10 and 20 bytes and an empty subfolder gives 30.
        long total = 0L;
        File[] children = file.listFiles();
        // listFiles returns null when a folder cannot be listed; that folder then counts 0 instead
        // of failing.
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
