package app.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import welranex.ReplaceKey;
import welranex.SettingStore;
import welranex.WelraNexSetting;

/**
 * Word replacement while an IPTC value is typed. Each enabled word replacement setting holds lines
 * of word, delimiter, replacement; the n-th line of a word is reached by its key "word#n"
 * (ReplaceKey.toKeyString). A key typed into the value is replaced by its replacement text.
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

    /** The keys of the enabled settings, in their enabled order. */
    public static List<ReplaceKey> loadKeys() {
        ArrayList<WelraNexSetting> settings = new ArrayList<>();
        for (Object o : SettingStore.INSTANCE.copySettings()) {
            WelraNexSetting setting = (WelraNexSetting) o;
            if (setting.enabled && setting.text != null && setting.delimiter != null && !setting.delimiter.isEmpty()) {
                settings.add(setting);
            }
        }
        settings.sort(Comparator.comparingInt(s -> s.enabledOrder));
        ArrayList<ReplaceKey> keys = new ArrayList<>();
        for (WelraNexSetting setting : settings) {
            ArrayList<String> words = new ArrayList<>();
            for (String line : setting.text.split("\\r?\\n")) {
                int at = line.indexOf(setting.delimiter);
                if (at <= 0) {
                    continue;
                }
                String word = line.substring(0, at);
                words.add(word);
                int index = 0;
                for (String w : words) {
                    if (w.equals(word)) {
                        index++;
                    }
                }
                keys.add(new ReplaceKey(word, index, line.substring(at + setting.delimiter.length())));
            }
        }
        return keys;
    }

    /**
     * Replaces the first key found in text (the longest one when several start there); returns null
     * when text holds no key.
     */
    public static Result parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        ReplaceKey found = null;
        int foundAt = -1;
        for (ReplaceKey key : loadKeys()) {
            String keyString = key.toKeyString();
            int at = text.indexOf(keyString);
            if (at >= 0 && (found == null || at < foundAt || (at == foundAt && keyString.length() > found.toKeyString().length()))) {
                found = key;
                foundAt = at;
            }
        }
        if (found == null) {
            return null;
        }
        String replaced = text.substring(0, foundAt) + found.replacement + text.substring(foundAt + found.toKeyString().length());
        return new Result(replaced, Integer.valueOf(foundAt + found.replacement.length()));
    }
}
