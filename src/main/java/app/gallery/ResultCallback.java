/*
 * Callback carrying a single String result through onResult.
 */
package app.gallery;

public interface ResultCallback {
    void onResult(String value);
}
