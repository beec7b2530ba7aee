/*
 * Three import states for an item, with no behavior attached.
 */
package app.gallery;

public enum ImportStatus {
    /**
     * インポートされていない
     */
    NEVER_IMPORTED,
    /**
     * インポート済みで利用可能
     */
    IMPORTED_AVAILABLE,

    /**
     * インポート済みで削除済み
     */
    IMPORTED_DELETED;
}
