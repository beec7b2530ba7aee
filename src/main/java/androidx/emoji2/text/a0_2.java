/*
 * Adds no behavior: the constructor only passes the wrapped Spannable on to
 * UnprecomputeTextOnModificationSpannable.
 */
package androidx.emoji2.text;

import android.text.Spannable;

/**
 * emoji2's UnprecomputeTextOnModificationSpannable (library-private) under the name R8 gave it in
 * the app: the spannable that takes the emoji spans of a text (app.database.LogFileWriter's
 * add-span role builds it).
 */
public final class a0_2 extends UnprecomputeTextOnModificationSpannable {
    public a0_2(Spannable spannable) {
        super(spannable);
    }
}
