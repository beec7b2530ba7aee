/*
 * Wraps an ImportStateRunnable in an AdjustedImportStateRunnable offset by the negated stroke
 * inset of the target, passing CameraEventListener instances through unchanged.
 */
package app.iptc;

public final class NegatingOffsetWrapper {
    public final CategoryList target;

    public NegatingOffsetWrapper(CategoryList target) {
        this.target = target;
    }

    public ImportStateRunnable withNegatedOffset(ImportStateRunnable action) {
        if (action instanceof CameraEventListener) {
            return action;
        }
        return new AdjustedImportStateRunnable(-target.getStrokeInset(), action);
    }
}
