/*
 * Decodes a MaxiCode symbol from a binary bitmap that holds only the symbol, through the zxing
 * Reader interface. decode finds the bounding box of all black pixels and samples a 33-row by
 * 30-column grid inside it. It maps the samples into 144 six-bit codewords through
 * MaxiCodeParser.BIT_NUMBERS and runs MatrixDecoder error correction on the first block, then on
 * the later blocks as the mode requires. Finally it builds the text with MaxiCodeParser. An
 * all-white image throws NotFoundException, and any mode outside 2 to 5 throws FormatException.
 */
package app.maxicode;

import app.decoder.MatrixDecoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.text.DecimalFormat;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

import app.parser.MaxiCodeParser;

public final class MaxiCodeDecoder implements Reader
{
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public final MatrixDecoder decoder;

    public MaxiCodeDecoder()
    {
        decoder = new MatrixDecoder(2);
    }

    @Override
    public final Result decode(BinaryBitmap image)
            throws ChecksumException, FormatException, NotFoundException
    {
        BitMatrix bits = image.getBlackMatrix();
        // left and top start at the far edges and right and bottom at -1, so the first black pixel
        // replaces all four. If no pixel is black, the bounds stay crossed and the rectangle below
        // is null.
        int left = bits.getWidth();
        int top = bits.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bits.getHeight(); y++) {
            // In a zxing BitArray, bit i of word x32 is pixel x32 * 32 + i.
            int[] rowBits = bits.getRow(y, null).getBitArray();
            for (int x32 = 0; x32 < bits.getRowSize(); x32++) {
                int theBits = rowBits[x32];
                if (theBits != 0) {
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                    // A word is scanned only if it could start left of the current minimum. bit
                    // rises until (theBits << (31 - bit)) is nonzero, which finds the lowest set
                    // bit. For example, 0b1000 stops at bit 3. The loop ends because theBits is
                    // nonzero.
                    if (x32 * 32 < left) {
                        int bit = 0;
                        while ((theBits << (31 - bit)) == 0) {
                            bit++;
                        }
                        if ((x32 * 32) + bit < left) {
                            left = (x32 * 32) + bit;
                        }
                    }
                    // bit falls from 31 until theBits >>> bit is nonzero, which finds the highest
                    // set bit; 0b1000 again gives 3.
                    if (x32 * 32 + 31 > right) {
                        int bit = 31;
                        while ((theBits >>> bit) == 0) {
                            bit--;
                        }
                        if ((x32 * 32) + bit > right) {
                            right = (x32 * 32) + bit;
                        }
                    }
                }
            }
        }

        // Width and height are inclusive: left 10 and right 109 give a width of 100.
        int[] enclosingRectangle = right < left || bottom < top ? null
                : new int[]{left, top, right - left + 1, bottom - top + 1};

        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int left2 = enclosingRectangle[0];
        int top2 = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        // Sample the 33 x 30 hexagon grid; odd rows are shifted by half a module
        int[] bitNibbles = new int[33];
        for (int y = 0; y < 33; y++) {
            // Each row is sampled at its centre and clamped inside the box. With height 330, row 0
            // gives (0 + 165) / 33 = 5 and row 32 gives (10560 + 165) / 33 = 325.
            int iy = top2 + Math.min((y * height + (height / 2)) / 33, height - 1);
            for (int x = 0; x < 30; x++) {
                // Odd rows add width / 2 to the numerator, shifting the sample by half a column.
                // With width 300 and x = 0, an even row samples 5 and an odd row samples 10. For x
                // = 29 on an odd row the result is 300, which the clamp turns into 299.
                int ix = left2 + Math.min((x * width + (width / 2) + ((y & 0x01) * width / 2)) / 30, width - 1);
                if (bits.get(ix, iy)) {
                    // Because x is below 30, x / 32 is always 0, so each row's bits sit in
                    // bitNibbles[y] at bit x.
                    bitNibbles[y + (x / 32)] |= (1 << (x & 0x1F));
                }
            }
        }

        // Collect the sampled modules into 144 six-bit codewords
        byte[] codewords = new byte[144];
        for (int y = 0; y < 33; y++) {
            // Entries below 0 carry no codeword bit and are skipped.
            int[] bitNumbers = MaxiCodeParser.BIT_NUMBERS[y];
            for (int x = 0; x < 30; x++) {
                int bit = bitNumbers[x];
                if (bit >= 0 && (bitNibbles[y + (x / 32)] >>> (x & 0x1F) & 1) != 0) {
                    // bit / 6 picks the codeword and 5 - bit % 6 fills it from its high bit down.
                    // For example, bit 13 sets 16 in codeword 2.
                    codewords[bit / 6] |= (byte) (1 << (5 - bit % 6));
                }
            }
        }

        // This correction runs before the mode is read from codewords[0]. The returned values are
        // summed into ecc, which is reported as ERRORS_CORRECTED.
        int primaryErrors = decoder.correctErrors(codewords, 0, 10, 10, 0);
        Integer ecc;

        // The mode is the low four bits of the first codeword.
        int mode = codewords[0] & 0x0F;
        byte[] datawords;
        switch (mode) {
            case 2:
            case 3:
            case 4:
                // Modes 2 to 4 keep 10 + 84 = 94 datawords, and mode 5 keeps 10 + 68 = 78.
                ecc = primaryErrors + decoder.correctErrors(codewords, 20, 84, 40, 1)
                    + decoder.correctErrors(codewords, 20, 84, 40, 2);
                datawords = new byte[94];
                break;
            case 5:
                ecc = primaryErrors + decoder.correctErrors(codewords, 20, 68, 56, 1)
                    + decoder.correctErrors(codewords, 20, 68, 56, 2);
                datawords = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }

        // Codewords 10 to 19 are not copied. Mode 5, for instance, takes codewords 0 to 9, then 20
        // to 87.
        System.arraycopy(codewords, 0, datawords, 0, 10);
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

        StringBuilder result = new StringBuilder(144);

        switch (mode) {
            case 2:
            case 3:
                String postcode;
                if (mode == 2) {
                    int pcInteger = MaxiCodeParser
                            .readInt(datawords, MaxiCodeParser.POSTCODE_BITS);
                    int pcIncrement = MaxiCodeParser
                            .readInt(datawords, MaxiCodeParser.POSTCODE_LENGTH_BITS);
                    // The pattern is cut from ten zeros, so a count above 10 is rejected. A count
                    // of 5 gives "00000", which formats 123 as "00123".
                    if (pcIncrement > 10) {
                        throw FormatException.getFormatInstance();
                    }
                    String pad = "0000000000".substring(0, pcIncrement);
                    DecimalFormat f = new DecimalFormat(pad);
                    postcode = f.format(pcInteger);
                } else {
                    byte[][] postcodeBits = MaxiCodeParser.POSTCODE_3_BITS;
                    StringBuilder postcodeBuilder = new StringBuilder(6);
                    // Mode 3 builds six characters, each indexed into CHARACTER_SETS[0] by a value
                    // read from the datawords.
                    for (int i = 0; i < 6; i++) {
                        postcodeBuilder.append(MaxiCodeParser.CHARACTER_SETS[0]
                                .charAt(MaxiCodeParser.readInt(datawords, postcodeBits[i])));
                    }
                    postcode = postcodeBuilder.toString();
                }
                // Country and service are padded to three digits, so 7 becomes "007".
                DecimalFormat threeDigits = new DecimalFormat("000");
                String country = threeDigits.format(MaxiCodeParser
                        .readInt(datawords, MaxiCodeParser.COUNTRY_BITS));
                String service = threeDigits.format(MaxiCodeParser
                        .readInt(datawords, MaxiCodeParser.SERVICE_CLASS_BITS));
                result.append(MaxiCodeParser.readMessage(10, 84, datawords));
                // The prefix tested here has seven characters. The fields are inserted after the
                // ninth character of the message; otherwise they go at the front.
                if (result.toString().startsWith("[)>\u001E01\u001D")) {
                    result.insert(9, postcode + (char) 0x1D + country + (char) 0x1D + service + (char) 0x1D);
                } else {
                    result.insert(0, postcode + (char) 0x1D + country + (char) 0x1D + service + (char) 0x1D);
                }
                break;
            case 4:
                // Modes 4 and 5 pass 1 and the data length minus one: 93 of 94 here, and 77 of 78
                // below.
                result.append(MaxiCodeParser.readMessage(1, 93, datawords));
                break;
            case 5:
                result.append(MaxiCodeParser.readMessage(1, 77, datawords));
                break;
        }

        // No finder locations are computed, so the result carries the shared empty point array.
        Result decoderResult =
                new Result(result.toString(), datawords, NO_POINTS, BarcodeFormat.MAXICODE);

        decoderResult.putMetadata(ResultMetadataType.ERRORS_CORRECTED, ecc);

        // The mode number, such as "4", is reported as the error correction level.
        String ecLevel = String.valueOf(mode);
        if (ecLevel != null) {
            decoderResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return decoderResult;
    }

    /**
     * Hints are not used.
     */
    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws ChecksumException, FormatException, NotFoundException
    {
        return decode(image);
    }

    @Override
    public final void reset()
    {
    }
}
