/*
 * Mutable record of one word replace file: name, full text, delimiter, enabled flag and
 * enabledOrder, its position among enabled settings, where a negative value means unassigned.
 * equals and hashCode use those five fields but not options, so settings differing only in options
 * are equal.
 */
package welranex;

import java.util.ArrayList;
import java.util.Objects;

/** 単語置き換え設定 */
public class WelraNexSetting {
    /** ファイル名 */
    public String fileName;
    /** テキスト */
    public String text;
    /** デリミタ */
    public String delimiter;
    /** 有効か */
    public boolean enabled;
    /** 有効順 */
    public int enabledOrder;
    public ArrayList options;

    /** 等価比較 */
    public boolean equals(Object object) {
        // Exact class check, so subclasses never compare equal.
        if (object != null && WelraNexSetting.class == object.getClass()) {
            WelraNexSetting setting = (WelraNexSetting)object;
            return Objects.equals(this.fileName, setting.fileName)
                    && Objects.equals(this.text, setting.text)
                    && Objects.equals(this.delimiter, setting.delimiter)
                    && this.enabled == setting.enabled
                    && this.enabledOrder == setting.enabledOrder;
        }
        return false;
    }

    /** ハッシュ生成 */
    public int hashCode() {
        Object[] values = {fileName, text, delimiter, Boolean.valueOf(enabled), Integer.valueOf(enabledOrder)};
        return Objects.hash(values);
    }
}
