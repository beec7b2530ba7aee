/*
 * Answers storage and content questions: a size is compared with the free space f4 reports and
 * turned into an ActionEvent, and one column is read from a content provider row.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.camera.ActionEvent;

/**
 * Static helpers of the app that the obfuscator gathered under this name: the storage check
 * before a file is written and a column of a picked document.
 */
public final class c5_2 {

    /** Whether a file of size bytes still fits in the app's free storage. */
    public static boolean fitsInFreeSpace(long size) {
        // Strictly less: a file exactly as big as the free space does not fit, e.g. 100 bytes with
        // 100 free gives false.
        return size < f4.usableSpace();
    }

    /** ActionEvent.SUCCESS when size bytes fit in the app's free storage, else the storage-full event 70. */
    public static ActionEvent storageEvent(long size) {
        return fitsInFreeSpace(size) ? ActionEvent.SUCCESS : ActionEvent.fromCode(70);
    }

    /** One column of a document as text, or null when the provider has no such row or value. */
    public static String queryColumn(Context context, Uri uri, String column) {
        // try-with-resources closes the cursor on every return; a null cursor from the resolver is
        // allowed by it.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // Only the first row is read; no row or an SQL NULL value leads to null.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.toString();
        }
        // Any exception from the query, such as a bad URI or a missing permission, also ends here
        // with null.
        return null;
    }
}
