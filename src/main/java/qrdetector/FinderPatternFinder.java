/*
 * Extends zxing's finder-pattern finder so that an outside row scanner can feed it candidates and
 * query the results. The caller scans the rows and tests each five-run cross-section with
 * foundPatternCross. A passing candidate goes to checkCandidate, which defers to zxing's
 * handlePossibleCenter and grows possibleCenters. haveMultiplyConfirmedCenters then tells whether
 * enough centers agree to stop scanning, and squaredDistance compares centers without a square
 * root.
 */
package qrdetector;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * zxing's finder-pattern search as QrCodeReader drives it: the reader scans the rows itself and
 * hands each candidate cross-section to checkCandidate, which confirms it against the image and
 * records it.
 */
public final class FinderPatternFinder extends com.google.zxing.qrcode.detector.FinderPatternFinder {

    /** Orders patterns by estimated module size, smallest first. */
    public static final Comparator<FinderPattern> MODULE_SIZE_ORDER =
            (a, b) -> Float.compare(a.getEstimatedModuleSize(), b.getEstimatedModuleSize());

    /** The candidate centers found so far; a center seen again has its count raised. */
    public final ArrayList<FinderPattern> possibleCenters;

    /** Set once rows have been skipped between two confirmed centers. */
    public boolean hasSkipped;

    public FinderPatternFinder(BitMatrix image) {
        super(image);
        // Read once after the superclass is built; the cast needs the superclass to return an
        // ArrayList.
        this.possibleCenters = (ArrayList<FinderPattern>) getPossibleCenters();
    }

    /** True when the five run lengths have the 1:1:3:1:1 ratio of a finder pattern. */
    public static boolean foundPatternCross(int[] stateCount) {
        return com.google.zxing.qrcode.detector.FinderPatternFinder.foundPatternCross(stateCount);
    }

    /**
     * Checks the candidate whose runs end at column j of row i vertically, horizontally and
     * diagonally; true when it was accepted as a center.
     */
    public boolean checkCandidate(int i, int j, int[] stateCount) {
        // The superclass takes the runs first, then row i and column j.
        return handlePossibleCenter(stateCount, i, j);
    }

    /**
     * True when at least three centers were seen twice or more and their module sizes differ from
     * the average by no more than 5% of their total.
     */
    public boolean haveMultiplyConfirmedCenters() {
        int confirmedCount = 0;
        float totalModuleSize = 0.0f;
        int max = possibleCenters.size();
        for (FinderPattern pattern : possibleCenters) {
            if (pattern.getCount() >= 2) {
                confirmedCount++;
                totalModuleSize += pattern.getEstimatedModuleSize();
            }
        }
        // A QR code needs three finder patterns, so with fewer than three centers seen twice the
        // deviation is not computed.
        if (confirmedCount < 3) {
            return false;
        }
        float average = totalModuleSize / max;
        float totalDeviation = 0.0f;
        for (FinderPattern pattern : possibleCenters) {
            totalDeviation += Math.abs(pattern.getEstimatedModuleSize() - average);
        }
        // For example, with exactly three centers, each seen twice with module size 2, the total
        // is 6 and the average is 2. The deviation is 0, which is within 0.3, so the result is
        // true.
        return totalDeviation <= 0.05f * totalModuleSize;
    }

    /** The square of the distance between the centers of a and b. */
    public static double squaredDistance(FinderPattern a, FinderPattern b) {
        double x = a.getX() - b.getX();
        double y = a.getY() - b.getY();
        // Squared distances are enough to compare distances and avoid a square root.
        return x * x + y * y;
    }
}
