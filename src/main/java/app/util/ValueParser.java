/*
 * Finds the first delimited word in typed text that a replacement setting knows, and returns the
 * rewritten text with a cursor position. loadSettings filters and orders the settings. parse
 * re-reads each setting's word file and scans the whole text per setting, so the first setting in
 * order with any match wins, even if a later setting matches earlier in the text.
 */
package app.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import welranex.ReplaceKey;
import welranex.WelraNexSetting;
import welranex.SettingStore;

/**
 * Word replacement while a metadata value is typed. Each enabled word replacement setting holds a
 * file of words and their replacements (FolderNames.parseReplaceEntries) and a delimiter: a word
 * typed between two delimiters is replaced, "/C1/" by the first replacement of C1 and "/C1#2/" by
 * the second (the key "C1#2" is ReplaceKey.toKeyString). Settings are tried in their enabled order.
 */
public final class ValueParser {

    /** The rewritten text and the cursor position after the inserted replacement. */
    public static final class Result {
        public final String replacement;
        public final Integer cursor;

        public Result(String replacement, Integer cursor) {
            this.replacement = replacement;
            this.cursor = cursor;
        }
    }

    private ValueParser() {
    }

    /** The enabled settings that can replace words, in their enabled order. */
    public static List<WelraNexSetting> loadSettings() {
        ArrayList<WelraNexSetting> settings = new ArrayList<>();
        for (Object o : SettingStore.INSTANCE.copySettings()) {
            WelraNexSetting setting = (WelraNexSetting) o;
            // An empty delimiter is excluded because indexOf finds an empty string at every
            // position, so the scan in parse would never advance.
            if (setting.enabled && setting.text != null && setting.delimiter != null && !setting.delimiter.isEmpty()) {
                settings.add(setting);
            }
        }
        // List.sort is stable, so settings with equal order keep their stored order; a missing
        // order of -1 sorts first.
        settings.sort(Comparator.comparingInt(s -> s.enabledOrder));
        return settings;
    }

    /**
     * Replaces the first delimited word of text that a setting knows, delimiters included; returns
     * null when text holds none.
     */
    public static Result parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (WelraNexSetting setting : loadSettings()) {
            String delimiter = setting.delimiter;
            ArrayList<ReplaceKey> keys = FolderNames.parseReplaceEntries(setting.text);
            int start = text.indexOf(delimiter);
            while (start >= 0) {
                int end = text.indexOf(delimiter, start + delimiter.length());
                if (end < 0) {
                    break;
                }
                String word = text.substring(start + delimiter.length(), end);
                // For example, in "a/C1/b" with delimiter "/", the word is "C1" at start 1 with
                // key "C1#1". That gives "aEOS R1b" and cursor 1 + 6 = 7, just after the
                // replacement.
                String key = word.contains("#") ? word : word + "#1";
                for (ReplaceKey replaceKey : keys) {
                    if (key.equals(replaceKey.toKeyString())) {
                        String replaced = text.substring(0, start) + replaceKey.replacement + text.substring(end + delimiter.length());
                        return new Result(replaced, Integer.valueOf(start + replaceKey.replacement.length()));
                    }
                }
                // The closing delimiter is reused as the next opening one, so "/x/C1/" tries "x"
                // first and then "C1".
                start = end;
            }
        }
        return null;
    }
}
