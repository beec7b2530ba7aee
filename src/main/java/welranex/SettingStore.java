/*
 * Holds the word replace settings in memory and persists them in SharedPreferences as one JSON
 * array string under WORD_REPLACE_SETTING_LIST. load replaces settings with the parsed list; save
 * writes the given list, then reloads so settings mirrors what was written; copySettings loads on
 * first use and returns a shallow copy. The screens share the static INSTANCE.
 */
package welranex;

import android.content.SharedPreferences;

import java.util.ArrayList;

import app.camera.AppSettings;
import app.util.FolderNames;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 単語置き換え設定内容  */
public class SettingStore {
    /**
     * 設定読み取り
     */
    public void load() {
        // SharedPreferencesから読み込み
        String value = "";
        SharedPreferences pref = AppSettings.INSTANCE.preferences;
        if (pref != null) {
            value = pref.getString("WORD_REPLACE_SETTING_LIST", "");
        }

        // 読み込み
        ArrayList<WelraNexSetting> list = new ArrayList<>();
        // A missing preference, an empty value or a JSONException all leave an empty list rather
        // than null.
        if (!value.isEmpty()) {
            try {
                list = FolderNames.parseSettingList(new JSONArray(value));
            } catch (JSONException unused) {
            }
        }
        settings = list;
    }

    /**
     * 設定保存
     * @param setting 設定内容
     */
    public void save(ArrayList<WelraNexSetting> setting) {
        JSONArray array = null;
        // A null or empty list is stored as an empty string, which load reads back as an empty
        // list.
        if (setting != null && !setting.isEmpty()) {
            JSONArray newArray = null;
            try {
                newArray = new JSONArray();
                for (WelraNexSetting item : setting) {
                    JSONObject obj = new JSONObject();
                    obj.put("filename", item.fileName);
                    obj.put("text", item.text);
                    obj.put("delimiter", item.delimiter);
                    obj.put("enabled", item.enabled);
                    obj.put("enabled_order", item.enabledOrder);
                    newArray.put(obj);
                }
                // array is set only after every item is added, so a JSONException on any item
                // stores an empty string instead.
                array = newArray;
            } catch (JSONException unused) {

            }
        }
        String value = array != null ? array.toString() : "";
        SharedPreferences.Editor editor = AppSettings.INSTANCE.editor;
        if (editor != null) {
            editor.putString("WORD_REPLACE_SETTING_LIST", value);
            editor.commit();
        }
        // 状態を更新するためリロード
        load();
    }
    /** 問い合わせ用インスタンス */
    public static final SettingStore INSTANCE;
    /** 記録セット */
    public ArrayList<WelraNexSetting> settings;

    static {
        SettingStore storage = new SettingStore();
        // null means not yet loaded; copySettings calls load on first access.
        storage.settings = null;
        INSTANCE = storage;
    }

    /**
     * 設定コピーを取得
     * @return 設定内容のリスト
     */
    public ArrayList copySettings() {
        if (settings == null) {
            load();
        }
        // Shallow copy: the list can be changed freely, but its WelraNexSetting objects are the
        // ones held in settings.
        return new ArrayList(settings);
    }
}
