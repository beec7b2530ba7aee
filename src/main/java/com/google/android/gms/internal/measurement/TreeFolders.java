/*
 * Checks a stored folder choice: a saved path string is parsed to a URI and kept only if a
 * persisted grant for that exact URI gives both read and write; isUsable tests that outcome and
 * isWritable tests a DocumentFile.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * Static helpers of the app that the obfuscator gathered under this name: the storage folder the
 * user picked for imports and transfers (a document tree) and whether it can still be used.
 */
public final class TreeFolders {

    /** Whether files can be saved in the folder: it exists and can be read and written. */
    public static boolean isWritable(DocumentFile folder) {
        // Short-circuits, so a folder that does not exist is not asked about read or write.
        return folder.exists() && folder.canRead() && folder.canWrite();
    }

    /**
     * The URI of a saved folder path while the app still holds its persisted read and write
     * permission; null for an empty path or a folder whose permission is gone.
     */
    public static Uri persistedTreeUri(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(path);
        // Only persisted grants are listed here; a grant that lasts only for the current session
        // is not returned.
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // The match is by exact URI equality, so a child document of a granted tree does not
            // match; a grant with only read or only write also fails.
            if (uri.equals(permission.getUri()) && permission.isReadPermission() && permission.isWritePermission()) {
                return uri;
            }
        }
        return null;
    }

    /** Whether a saved folder can be used (see persistedTreeUri()). */
    public static boolean isUsable(Uri uri) {
        // Null, from any failure case of persistedTreeUri, is the only value counted as unusable.
        return uri != null;
    }
}
