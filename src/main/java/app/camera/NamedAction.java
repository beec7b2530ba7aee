package app.camera;

/**
 * 表示名と実行処理の組
 */
public final class NamedAction {
    /**
     * Both fields are final and accept null; nothing checks them.
     */
    public final String name;
    public final Runnable action;

    /**
     * コンストラクタ
     * @param itemName 表示名
     * @param runner 実行処理
     */
    public NamedAction(String itemName, Runnable runner) {
        this.name = itemName;
        this.action = runner;
    }
}
