/*
 * Copies one Reed-Solomon block out of a byte array of sampled codewords, decodes it with the held
 * AgreementCallback, and writes the corrected data codewords back in place. The block is either
 * every codeword after start or only the even or odd positions, chosen through the mode constants.
 * A failed decode surfaces as a ChecksumException.
 */
package app.decoder;

import app.analytics.AgreementCallback;
import app.reedsolomon.GaloisField;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * Error correction of the codewords that a matrix code reader sampled, with the app's
 * Reed-Solomon decoder. Kind 2 is MaxiCode: six-bit codewords over GF(64).
 */
public final class MatrixDecoder {
    public static final int ALL = 0;
    public static final int EVEN = 1;
    public static final int ODD = 2;

    public final int kind;
    public final AgreementCallback rsDecoder;

    public MatrixDecoder(int kind) {
        this.kind = kind;
        // correctErrors of AgreementCallback reads only the field it holds.
        this.rsDecoder = new AgreementCallback(kind, GaloisField.FIELD_64);
    }

    /**
     * Corrects dataCodewords + ecCodewords codewords from start in place and returns the number of
     * errors corrected. In EVEN or ODD mode only every second codeword belongs to the block.
     * Throws ChecksumException when there are too many errors to correct.
     */
    public int correctErrors(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int mode)
            throws ChecksumException {
        int codewords = dataCodewords + ecCodewords;
        // EVEN and ODD halve every count. With 20 data and 20 check codewords, the block array has
        // 40 / 2 = 20 entries and the decoder is told there are 10 check codewords.
        int divisor = mode == ALL ? 1 : 2;
        int[] codewordsInts = new int[codewords / divisor];
        for (int i = 0; i < codewords; i++) {
            // mode - 1 gives the wanted parity, 0 for EVEN and 1 for ODD. i / divisor packs the
            // picked codewords densely, so offset 5 in ODD mode lands at index 2.
            if (mode == ALL || i % 2 == mode - 1) {
                codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
            }
        }
        int errorsCorrected;
        try {
            errorsCorrected = rsDecoder.correctErrors(codewordsInts, ecCodewords / divisor);
        } catch (ReedSolomonException e) {
            throw ChecksumException.getChecksumInstance();
        }
        // Only the data codewords are copied back; errors in the check codewords do not matter.
        for (int i = 0; i < dataCodewords; i++) {
            if (mode == ALL || i % 2 == mode - 1) {
                codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
            }
        }
        return errorsCorrected;
    }
}
