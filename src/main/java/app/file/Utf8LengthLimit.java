/*
 * A static helper that trims an Editable in place to a UTF-8 byte budget.
 */
package app.file;

import android.text.Editable;
import android.widget.EditText;

import app.dialog.TruncatingUtf8Encoder;

import java.nio.charset.StandardCharsets;

/**
 * Keeps an edited IPTC value within the byte limit of its IIM dataset.
 */
public final class Utf8LengthLimit {

    /**
     * Private so the helper is never instantiated.
     */
    private Utf8LengthLimit() {
    }

    /**
     * Cuts the text to at most maxBytes bytes of UTF-8, the way TruncatingUtf8Encoder cuts the
     * value when it is written, so no character is split; the cursor goes to the end.
     */
    public static void limitLength(Editable editable, int maxBytes, EditText editText) {
        String text = editable.toString();
        // The limit counts bytes, not characters: "日本語" is 3 characters but 9 bytes, so maxBytes 8
        // goes on to cut while 9 returns here with text and cursor untouched.
        if (text.getBytes(StandardCharsets.UTF_8).length <= maxBytes) {
            return;
        }
        String cut = new String(new TruncatingUtf8Encoder((byte) 0, text, maxBytes).payload, StandardCharsets.UTF_8);
        editable.replace(0, editable.length(), cut);
        editText.setSelection(editable.length());
    }
}
