/*
 * Holds the buffers a hybrid binarizer works on and computes a black point from a luminance
 * histogram. The histogram has 32 buckets, each covering 8 of the 256 luminance levels, and the
 * black point is returned on that 0 to 255 scale.
 */
package bits;

import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;

/**
 * zxing's HybridBinarizer state (its fields are private in the library) as the binarizer role of
 * app.database.LogFileWriter (kind 6) reads it: the luminance source, a 32-bucket histogram, a row
 * buffer and the black matrix once it is made.
 */
public final class HybridBinarizerSource {
    public final LuminanceSource source;
    public final int[] buckets = new int[32];
    public byte[] rowBuffer = new byte[0];
    /**
     * Null until the black matrix is made.
     */
    public BitMatrix matrix;

    public HybridBinarizerSource(LuminanceSource source) {
        this.source = source;
    }

    /**
     * The black point of a 32-bucket luminance histogram: the lowest valley between its two
     * highest peaks, nearer the white one (zxing's GlobalHistogramBinarizer). Too little contrast
     * between the peaks throws NotFoundException.
     */
    public static int estimateBlackPoint(int[] buckets) throws NotFoundException {
        int numBuckets = buckets.length;
        int maxBucketCount = 0;
        int firstPeak = 0;
        int firstPeakSize = 0;
        for (int x = 0; x < numBuckets; x++) {
            // The strict comparison keeps the lowest index among equally tall buckets.
            if (buckets[x] > firstPeakSize) {
                firstPeak = x;
                firstPeakSize = buckets[x];
            }
            if (buckets[x] > maxBucketCount) {
                maxBucketCount = buckets[x];
            }
        }
        int secondPeak = 0;
        int secondPeakScore = 0;
        for (int x = 0; x < numBuckets; x++) {
            int distanceToBiggest = x - firstPeak;
            // Weighting by squared distance from the first peak favours a tall bucket far away
            // over a tall neighbour of the first peak.
            int score = buckets[x] * distanceToBiggest * distanceToBiggest;
            if (score > secondPeakScore) {
                secondPeak = x;
                secondPeakScore = score;
            }
        }
        // The swap puts the darker peak first, so the valley search runs between the two peaks.
        if (firstPeak > secondPeak) {
            int temp = firstPeak;
            firstPeak = secondPeak;
            secondPeak = temp;
        }
        // With 32 buckets the peaks must be more than 2 apart. An all-zero histogram puts both
        // peaks at 0 and throws here.
        if (secondPeak - firstPeak <= numBuckets / 16) {
            throw NotFoundException.getNotFoundInstance();
        }
        int bestValley = secondPeak - 1;
        int bestValleyScore = -1;
        for (int x = secondPeak - 1; x > firstPeak; x--) {
            int fromFirst = x - firstPeak;
            // The score grows with the squared distance from the dark peak, with the distance to
            // the light peak, and with how empty the bucket is. This places the valley nearer the
            // light peak.
            int score = fromFirst * fromFirst * (secondPeak - x) * (maxBucketCount - buckets[x]);
            if (score > bestValleyScore) {
                bestValley = x;
                bestValleyScore = score;
            }
        }
        // Shifting by 3 multiplies by 8, turning a bucket index into a luminance; a valley in
        // bucket 12 gives 96.
        return bestValley << 3;
    }
}
