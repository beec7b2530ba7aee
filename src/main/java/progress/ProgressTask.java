/*
 * Immutable record of one thumbnail-loading step: the browser, the requested item and the item's
 * position, all fixed at construction.
 */
package progress;

/**
 * One step of the camera browser's thumbnail loading: the browser (target), the item whose
 * thumbnail was requested (payload) and its position (index). DeferredSectionUpdate kind 11
 * goes on with the position after it.
 */
public final class ProgressTask {
    public final Object target;
    public final Object payload;
    public final int index;

    public ProgressTask(Object target, Object payload, int index) {
        this.target = target;
        this.payload = payload;
        this.index = index;
    }
}
