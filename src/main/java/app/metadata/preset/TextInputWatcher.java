/*
 * Only afterTextChanged acts, after each edit: kind 2 passes the whole text to owner and stops,
 * kind 0 removes unwanted characters from the field in place, and every other kind returns at
 * once.
 */
package app.metadata.preset;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a name field, made as (owner, kind). Kind 0, the IPTC preset name: the name becomes the
 * preset's file name, so characters a file name cannot hold are taken out as they are typed. Kind 2,
 * the word replacement delimiter: kept in the draft setting. Kind 1 (caption template text) does
 * nothing here.
 */
public final class TextInputWatcher implements TextWatcher {
    /**
     * The characters removed from a kind 0 name, matched one by one with indexOf.
     */
    private static final String NOT_IN_FILE_NAMES = "\\/:*?\"<>|";

    /**
     * For kind 2 this must be a welranex.DelimiterListener, or the cast in afterTextChanged
     * throws; the other kinds never read it.
     */
    public final Object owner;
    public final int kind;

    public TextInputWatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (this.kind == 2) {
            // The word replacement file's delimiter (WelraNexClickListener): the draft setting
            // takes the typed text, and save is allowed once a file and a delimiter are there.
            ((welranex.DelimiterListener) this.owner).onDelimiterChanged(editable.toString());
            return;
        }
        if (this.kind != 0) {
            return;
        }
        // Walks from the end so that deleting a character leaves the positions still to check
        // unchanged; e.g. "a:b/" loses '/' at 3, then ':' at 1, giving "ab".
        for (int i = editable.length() - 1; i >= 0; i--) {
            if (NOT_IN_FILE_NAMES.indexOf(editable.charAt(i)) >= 0) {
                editable.delete(i, i + 1);
            }
        }
    }
}
