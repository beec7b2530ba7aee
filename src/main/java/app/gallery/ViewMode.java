/*
 * Two display modes for the image list, each tagged with a fixed label string.
 */
package app.gallery;

public enum ViewMode {
    /**
     * マルチ表示
     */
    VIEW_MODE_MULTI("ViewMode:MULTI"),

    /**
     * 個別表示
     */
    VIEW_MODE_SINGLE("ViewMode:SINGLE");

    public final String string;

    /**
     * コンストラクタ
     *
     * @param string 文字列
     */
    ViewMode(String string) {
        this.string = string;
    }
}
