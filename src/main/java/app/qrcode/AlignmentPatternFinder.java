/*
 * After a row scan finds a white-black-white run triple, confirmCenter puts the column centre at
 * the middle of the black run. It checks the same pattern down that column, and it returns a
 * pattern averaged with an earlier sighting or stores the new one in candidates.
 * crossCheckStateCount is one scratch array reused by every vertical check, so one finder must not
 * run two checks at once.
 */
package app.qrcode;

import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

/**
 * The search region of ParentPanel.findAlignmentInRegion (the QR detector's alignment-pattern search):
 * a box of the matrix, the module size expected there, the white-black-white runs that match it
 * (checkRatio) and the centres confirmed by a vertical cross-check (confirmCenter). A centre seen
 * only once is kept in candidates.
 */
public final class AlignmentPatternFinder {
    public final BitMatrix image;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final float moduleSize;
    /**
     * Holds AlignmentPattern objects and only grows; each first sighting stays here for later
     * matches.
     */
    public final ArrayList candidates = new ArrayList(5);
    private final int[] crossCheckStateCount = new int[3];

    public AlignmentPatternFinder(BitMatrix image, int left, int top, int width, int height, float moduleSize) {
        this.image = image;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
    }

    private static float centerFromEnd(int[] stateCount, int end) {
        // stateCount[2] is the white run that ends at end, stateCount[1] the black run before it:
        // runs 3,4,2 ending at 20 give (20-2) - 4/2 = 16.
        return (end - stateCount[2]) - stateCount[1] / 2.0f;
    }

    /** Each of the three runs is within half a module of the module size. */
    public boolean checkRatio(int[] stateCount) {
        float maxVariance = moduleSize / 2.0f;
        for (int i = 0; i < 3; i++) {
            // The test is strict: with moduleSize 4 the limit is 2, so runs of 3, 4 or 5 pass and
            // runs of 2 or 6 fail.
            if (Math.abs(moduleSize - stateCount[i]) >= maxVariance) {
                return false;
            }
        }
        return true;
    }

    private float crossCheckVertical(int startI, int centerJ, int maxCount, int originalStateCountTotal) {
        int maxI = image.getHeight();
        int[] stateCount = crossCheckStateCount;
        stateCount[0] = 0;
        stateCount[1] = 0;
        stateCount[2] = 0;
        int i = startI;
        // Counts black upward from the start row into stateCount[1], stopping once it passes
        // maxCount so a long black column is not followed.
        while (i >= 0 && image.get(centerJ, i) && stateCount[1] <= maxCount) {
            stateCount[1]++;
            i--;
        }
        // Reaching the top while still in black means there is no upper white run, so there is no
        // pattern.
        if (i < 0 || stateCount[1] > maxCount) {
            return Float.NaN;
        }
        // The upper white run; here reaching the top edge is allowed.
        while (i >= 0 && !image.get(centerJ, i) && stateCount[0] <= maxCount) {
            stateCount[0]++;
            i--;
        }
        if (stateCount[0] > maxCount) {
            return Float.NaN;
        }
        // Continues the same black run downward from the row below the start, so stateCount[1]
        // ends up as the whole vertical black run.
        i = startI + 1;
        while (i < maxI && image.get(centerJ, i) && stateCount[1] <= maxCount) {
            stateCount[1]++;
            i++;
        }
        // Running off the bottom inside the black run leaves no lower white run.
        if (i == maxI || stateCount[1] > maxCount) {
            return Float.NaN;
        }
        while (i < maxI && !image.get(centerJ, i) && stateCount[2] <= maxCount) {
            stateCount[2]++;
            i++;
        }
        if (stateCount[2] > maxCount) {
            return Float.NaN;
        }
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
        // The vertical total must be within 40% of the horizontal one: horizontal 12 accepts
        // vertical totals 8 to 16, because 5*|t-12| must stay below 24.
        if (5 * Math.abs(stateCountTotal - originalStateCountTotal) >= 2 * originalStateCountTotal) {
            return Float.NaN;
        }
        // i is now the row just past the lower white run, so the same end-based formula gives the
        // row centre.
        return checkRatio(stateCount) ? centerFromEnd(stateCount, i) : Float.NaN;
    }

    /**
     * Row i, with the runs ending at column j: the centre if the column through it confirms the
     * pattern and it was seen before (then the two are averaged), else null (a first sighting is
     * remembered).
     */
    public AlignmentPattern confirmCenter(int i, int j, int[] stateCount) {
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
        float centerJ = centerFromEnd(stateCount, j);
        // maxCount, twice the horizontal black run, limits each vertical run.
        float centerI = crossCheckVertical(i, (int) centerJ, 2 * stateCount[1], stateCountTotal);
        if (!Float.isNaN(centerI)) {
            // The mean of the three runs: runs 3,4,5 give 4.
            float estimatedModuleSize = stateCountTotal / 3.0f;
            for (Object o : candidates) {
                AlignmentPattern center = (AlignmentPattern) o;
                if (center.aboutEquals(estimatedModuleSize, centerI, centerJ)) {
                    // The first matching candidate wins; the averaged result is returned but never
                    // written back into candidates.
                    return center.combineEstimate(centerI, centerJ, estimatedModuleSize);
                }
            }
            // x is the column centre and y the row centre.
            candidates.add(new AlignmentPattern(centerJ, centerI, estimatedModuleSize));
        }
        // null both when the vertical check fails and on a first sighting.
        return null;
    }
}
