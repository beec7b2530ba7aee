/*
 * Declares no members; implementing it adds no methods.
 */
package app.gallery;

public interface Marker {
}
