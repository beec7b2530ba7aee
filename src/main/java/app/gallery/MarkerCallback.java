/*
 * Declares no methods, so it can be implemented without adding code.
 */
package app.gallery;

public interface MarkerCallback {
}
