/*
 * Receives a header's action code, section number and header view.
 */
package app.gallery;

public interface SectionHeaderCallback {
    void onHeaderAction(int action, int section, SectionHeaderView header);
}
