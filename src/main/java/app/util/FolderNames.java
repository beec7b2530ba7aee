/*
 * Joins path parts and parses the two word replacement formats. A JSON array of settings becomes
 * WelraNexSetting objects, and a setting's tab-separated file text becomes ReplaceKey entries,
 * which ValueParser.parse then matches against typed text. The methods are static and share no
 * state.
 */
package app.util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welranex.ReplaceKey;
import welranex.WelraNexSetting;

/**
 * Builds the relative and absolute paths of the app's folders from their parts.
 */
public final class FolderNames {

    private FolderNames() {
    }

    /**
     * The parts joined with the path separator, e.g. ("Imported", "id") gives "Imported/id".
     */
    public static String joinPath(String first, String... more) {
        File path = new File(first);
        for (String part : more) {
            path = new File(path, part);
        }
        return path.getPath();
    }

    /**
     * The word replacement settings stored as JSON (SettingStore): filename, text, delimiter,
     * enabled, enabled_order. A missing order is -1, which WelraNexListView.assignMissingOrder fills.
     */
    public static ArrayList<WelraNexSetting> parseSettingList(JSONArray array) throws JSONException {
        ArrayList<WelraNexSetting> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            WelraNexSetting setting = new WelraNexSetting();
            // Missing keys fall back to empty strings, false and -1, so a partial object still
            // parses; options is always left null.
            setting.fileName = obj.optString("filename", "");
            setting.text = obj.optString("text", "");
            setting.delimiter = obj.optString("delimiter", "");
            setting.enabled = obj.optBoolean("enabled", false);
            setting.enabledOrder = obj.optInt("enabled_order", -1);
            setting.options = null;
            list.add(setting);
        }
        return list;
    }

    /**
     * The entries of a word replacement file (tab separated, one word a line): "C1 [tab] EOS R1
     * [tab] Acme EOS R1" gives the keys C1#1 -> "EOS R1" and C1#2 -> "Acme EOS R1". Lines without a
     * word or without a replacement are left out; an empty list means the file is not usable.
     */
    public static ArrayList<ReplaceKey> parseReplaceEntries(String content) {
        ArrayList<ReplaceKey> keys = new ArrayList<>();
        if (content == null) {
            return keys;
        }
        // A leading byte order mark is dropped so it does not become part of the first word.
        if (content.startsWith("\uFEFF")) {
            content = content.substring(1);
        }
        // CRLF, CR and LF each end a line; split drops trailing empty lines, and a blank line in
        // between gives an empty word, which is skipped.
        for (String line : content.split("\r\n|\r|\n")) {
            // The -1 limit keeps empty columns, so "C1 [tab]" with nothing after yields C1#1 with
            // an empty replacement, and an empty middle column still counts toward the numbering.
            String[] columns = line.split("\t", -1);
            String word = columns[0];
            if (word.isEmpty()) {
                continue;
            }
            for (int i = 1; i < columns.length; i++) {
                keys.add(new ReplaceKey(word, i, columns[i]));
            }
        }
        return keys;
    }
}
