/*
 * Tests a value under a fixed selector of 21. test therefore treats every value as a PresetEntry
 * and is true when its preset has no entries. Only that case runs.
 */
package app.callback;

import app.ftp.PresetEntry;

import org.apache.commons.net.ftp.parser.UnixFTPEntryParser;

/**
 * Two roles that R8 merged into FilterPredicate and that no code builds: kind 22 is a filter of
 * Apache commons-net's Unix FTP listing parser (it calls a private member of that library), kind
 * 21 reads a list that no preset class of the app has. Kept apart here word for word; they stay
 * out of the build (README).
 */
final class FilterPredicateLibraryRoles {
    public final boolean test(Object value) {
        switch (21) {
            case 21:
                // A value of another type throws ClassCastException, and a null preset or entries
                // list throws NullPointerException.
                PresetEntry item12 = (PresetEntry) value;
                return item12.preset.entries.isEmpty();
            case 22:
                String item13 = (String) value;
                return UnixFTPEntryParser.a(item13);
            default:
                return false;
        }
    }
}
