/*
 * A found point that also carries the module size, so the finder can compare repeated sightings of
 * one pattern and merge them into one estimate.
 */
package app.qrcode;

import com.google.zxing.ResultPoint;

/**
 * An alignment pattern found by AlignmentPatternFinder: its centre and the module size estimated
 * from its black and white runs.
 */
public final class AlignmentPattern extends ResultPoint {
    public final float estimatedModuleSize;

    public AlignmentPattern(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    /** Whether a centre at (i, j) with that module size is this pattern seen again. */
    public boolean aboutEquals(float moduleSize, float i, float j) {
        // i is a row and j a column, so i is compared with y and j with x; both must lie within
        // one module size.
        if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
            float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            // Sizes match when they differ by at most one or by at most the stored size, e.g.
            // stored 4 accepts sizes 0 to 8.
            return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
        }
        return false;
    }

    /** The average of this pattern and a new estimate of it. */
    public AlignmentPattern combineEstimate(float i, float j, float newModuleSize) {
        // x comes from j and y from i, each averaged with the stored value.
        return new AlignmentPattern((getX() + j) / 2.0f, (getY() + i) / 2.0f, (estimatedModuleSize + newModuleSize) / 2.0f);
    }
}
