/*
 * Interface with two no-argument callbacks, onHide and onShow.
 */
package app.gallery;

public interface ViewStateListener {
    void onHide();

    void onShow();
}
