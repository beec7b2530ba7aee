/*
 * Single-method callback that receives one boolean state.
 */
package app.gallery;

public interface OnStateChangedListener {
    void onStateChanged(boolean state);
}
