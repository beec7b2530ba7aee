/*
 * Pairs a search word and its occurrence number with a replacement, plus a random UUID per
 * instance. Because equals and hashCode include the UUID, two keys built from identical arguments
 * are not equal, while toKeyString leaves the UUID out.
 */
package welranex;

import java.util.Objects;
import java.util.UUID;

/** 単語置き換えキー */
public class ReplaceKey {
    /** 一意識別子 */
    public final String uuid;
    /** 検索文字列 */
    public final String word;
    /** 置き換え番号 */
    public final int index;
    /** 置き換え後文字列 */
    public final String replacement;

    /**
     * コンストラクタ
     * @param word 検索文字列
     * @param index 置き換え番号
     * @param replacement 置き換え後文字列
     */
    public ReplaceKey(String word, int index, String replacement) {
        uuid = UUID.randomUUID().toString().toLowerCase();
        this.word = word;
        this.index = index;
        this.replacement = replacement;
    }

    /**
     * ユニークキーを生成して返す
     * @return "SearchWord#1"
     */
    public String toKeyString() {
        // Word "C1" with index 2 gives "C1#2".
        return new StringBuilder(word).append("#").append(Integer.valueOf(index)).toString();
    }

    /** イコールチェック */
    public boolean equals(Object obj) {
        // Exact class comparison, so a subclass instance never equals a ReplaceKey.
        if (obj != null && ReplaceKey.class == obj.getClass()) {
            ReplaceKey key = (ReplaceKey)obj;
            return Objects.equals(this.uuid, key.uuid)
                    && Objects.equals(this.word, key.word)
                    && this.index == key.index
                    && Objects.equals(this.replacement, key.replacement);
        }
        return false;
    }

    /** ハッシュコード生成 */
    public int hashCode() {
        Object[] params = {uuid, word, Integer.valueOf(index), replacement};
        return Objects.hash(params);
    }
}
