package app.dialog;

import java.util.function.Predicate;

/**
 * カスタムマッチング用述語 / Custom matching predicate for IPTC object
 * mode 0: 参照アイテム以外で選択中のアイテムかを判定
 * それ以外: 参照アイテムと同一タグかを判定
 */
public final class ItemMatchPredicate implements Predicate {

    /** 機能選択モード 0=他の選択中アイテム判定 それ以外=タグ一致 / Mode selector (0=other selected item, other=Tag Match) */
    public final int mode;
    /** 比較対象（編集アイテム本体） / Reference item being matched against */
    public final IptcEditingItem reference;

    /**
     * @param reference 参照アイテム / Reference IPTC edit item
     * @param mode 機能選択モード / Mode selector (0=other selected item, other=Tag Match)
     */
    public ItemMatchPredicate(IptcEditingItem reference, int mode) {
        this.mode = mode;
        this.reference = reference;
    }

    /**
     * mode に応じて対象オブジェクトを判定
     * @param object 検査対象（IptcEditingItem または IptcRange）/ Candidate object to test
     * @return mode に応じた判定結果
     */
    @Override
    public final boolean test(Object object) {
        switch (mode) {
            case 0:
                IptcEditingItem editingObj = (IptcEditingItem) object;
                // Mode 0 relies on equals to exclude the reference item itself; with the default
                // reference equality, a separate but equal item still counts as "other".
                return !editingObj.equals(reference)
                        && editingObj.modified;
            default:
                // Other modes expect an IptcRange; anything else throws ClassCastException.
                return ((IptcRange) object).tag == reference.tag;
        }
    }
}
