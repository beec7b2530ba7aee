package app.gallery;

/**
 * Declares no members; types implement it only as a marker.
 */
public interface ViewMarker {
}
