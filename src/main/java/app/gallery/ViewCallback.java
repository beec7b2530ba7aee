package app.gallery;

/**
 * The owner of a local image grid (MediaGridView) as the receiver of its cells' taps; the cells
 * keep it weakly and hand the tap to the grid's showing view.
 */
public interface ViewCallback {
}
