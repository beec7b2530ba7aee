/*
 * Reads a Data Matrix symbol from a binarized image in one pass through decode. A
 * WhiteRectangleDetector held by the LogFileWriter helper finds four corner points. The helper's
 * counts along lines between points then reorder the corners, replace the fourth one and fix the
 * row and column totals. GridSampler maps that grid through a perspective transform into a
 * BitMatrix for the ZXing Decoder. The Decoder is the only field and every call shares it, while
 * each call builds its own helper around the image's black matrix; hints are ignored.
 */
package barcode.datamatrix;

import com.google.zxing.datamatrix.decoder.Decoder;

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
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.util.List;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;

import app.database.LogFileWriter;

public final class DataMatrixReader implements Reader {

    /**
     * Made once in the constructor and reused by every decode call; reset leaves it as it is,
     * since no other state survives a call.
     */
    public final Decoder matrixDecoder;

    public DataMatrixReader() {
        matrixDecoder = new Decoder();
    }

    @Override
    public final void reset() {
    }

    @Override
    public final Result decode(BinaryBitmap image)
            throws NotFoundException, ChecksumException, FormatException {
        // Binarizing may already throw NotFoundException, before any detection runs.
        BitMatrix matrix = image.getBlackMatrix();

        // Every count, shift and inside test below goes through this helper, built on the black
        // matrix; its secondary field must hold a WhiteRectangleDetector or the cast throws
        // ClassCastException.
        LogFileWriter detector = new LogFileWriter(matrix);
        ResultPoint[] points = ((WhiteRectangleDetector) detector.secondary).detect();
        // Reading index 3 before index 2 orders A, B, C, D so that each consecutive pair, and D
        // with A, forms one of the four sides counted next.
        ResultPoint pointA = points[0];
        ResultPoint pointB = points[1];
        ResultPoint pointC = points[3];
        ResultPoint pointD = points[2];

        ResultPoint[] pointsArray;

        // Counts along the four sides; a solid edge of the symbol gives a low count and a dashed
        // edge a high one.
        int trAB = detector.countTransitions(pointA, pointB);
        int trBC = detector.countTransitions(pointB, pointC);
        int trCD = detector.countTransitions(pointC, pointD);
        int trDA = detector.countTransitions(pointD, pointA);

        // Rotates the corners so the side with the lowest count lies between elements 1 and 2;
        // each test is strict, so a tie keeps the earlier side. Example: AB 10, BC 4, CD 12, DA 5
        // sets min to 4 at BC and gives the order A, B, C, D.
        pointsArray = new ResultPoint[]{pointD, pointA, pointB, pointC};
        int min = trAB;
        if (min > trBC) {
            pointsArray[0] = pointA;
            pointsArray[1] = pointB;
            pointsArray[2] = pointC;
            pointsArray[3] = pointD;
            min = trBC;
        }
        if (min > trCD) {
            pointsArray[0] = pointB;
            pointsArray[1] = pointC;
            pointsArray[2] = pointD;
            pointsArray[3] = pointA;
            min = trCD;
        }
        if (min > trDA) {
            pointsArray[0] = pointC;
            pointsArray[1] = pointD;
            pointsArray[2] = pointA;
            pointsArray[3] = pointB;
        }

        ResultPoint[] pointsArray1;
        ResultPoint pointA1 = pointsArray[0];
        ResultPoint pointB1 = pointsArray[1];
        ResultPoint pointC1 = pointsArray[2];
        ResultPoint pointD1 = pointsArray[3];

        // The count along the side from element 0 to element 3, plus one, sets the step for the
        // two shifted points below.
        int trA1D1 = detector.countTransitions(pointA1, pointD1);
        int dimH = trA1D1 + 1;

        ResultPoint pointBc = LogFileWriter.makeTransition(pointB1, pointC1, 4 * dimH);
        ResultPoint pointCb = LogFileWriter.makeTransition(pointC1, pointB1, 4 * dimH);
        int trAd = detector.countTransitions(pointBc, pointA1);
        int trBd = detector.countTransitions(pointCb, pointD1);

        // If the count from pointBc to A1 is lower than from pointCb to D1 the order stays;
        // otherwise, ties included, it rotates one place so B1 leads.
        if (trAd < trBd) {
            pointsArray1 = new ResultPoint[]{pointA1, pointB1, pointC1, pointD1};
        } else {
            pointsArray1 = new ResultPoint[]{pointB1, pointC1, pointD1, pointA1};
        }

        ResultPoint pointA2 = pointsArray1[0];
        ResultPoint pointB2 = pointsArray1[1];
        ResultPoint pointC2 = pointsArray1[2];
        ResultPoint pointD2 = pointsArray1[3];

        // D2 is only a first guess for the fourth corner; slot 3 of pointsArray1 is replaced by
        // one of the two candidates below.
        int trDaV = detector.countTransitions(pointA2, pointD2);
        int dimV = 4 * (detector.countTransitions(pointB2, pointD2) + 1);

        // pointAv and pointCv are moved from A2 and C2 toward B2; their counts to D2 give the
        // module steps used to build the candidates.
        ResultPoint pointAv = LogFileWriter.makeTransition(pointA2, pointB2, dimV);
        ResultPoint pointCv = LogFileWriter.makeTransition(pointC2, pointB2, 4 * (trDaV + 1));

        int trAvD = detector.countTransitions(pointAv, pointD2);
        int trCvD = detector.countTransitions(pointCv, pointD2);

        // two candidates for the fourth corner, each one module step away from the known corner
        float x = (pointC2.getX() - pointB2.getX()) / (trAvD + 1) + pointD2.getX();
        float y = (pointC2.getY() - pointB2.getY()) / (trAvD + 1) + pointD2.getY();
        // Example: B2 (0,0), C2 (100,0), D2 (100,100) and trAvD 9 give x = 100 / 10 + 100 = 110
        // and y = 100.
        ResultPoint pointAp1 = new ResultPoint(x, y);

        // The second candidate steps from D2 along the direction from B2 to A2, scaled by trCvD +
        // 1.
        float x1 = (pointA2.getX() - pointB2.getX()) / (trCvD + 1) + pointD2.getX();
        float y1 = (pointA2.getY() - pointB2.getY()) / (trCvD + 1) + pointD2.getY();
        ResultPoint pointCp1 = new ResultPoint(x1, y1);

        // A candidate outside the image is dropped; if neither is inside, slot 3 becomes null and
        // the check below throws NotFoundException.
        boolean pointInside1 = detector.isInside(pointAp1);
        boolean pointInside2 = detector.isInside(pointCp1);

        if (pointInside1) {

            ResultPoint pointAp = pointAp1;
            // With both inside, the candidate with the larger total count from pointAv and pointCv
            // wins, and a tie picks pointCp1. Example: sums 7 for pointAp1 and 9 for pointCp1 pick
            // pointCp1.
            if (pointInside2) {
                int trAv1 = detector.countTransitions(pointAv, pointAp1);
                int trCv1 = detector.countTransitions(pointCv, pointAp1);

                int trAv2 = detector.countTransitions(pointAv, pointCp1);
                int trCv2 = detector.countTransitions(pointCv, pointCp1);

                if ((trAv1 + trCv1) <= (trAv2 + trCv2)) {
                    pointAp = pointCp1;
                }
                pointsArray1[3] = pointAp;
                pointAp1 = pointAp;

            } else {
                pointsArray1[3] = pointAp;
                pointAp1 = pointAp;
            }

        } else {
            ResultPoint pointAp = null;

            if (pointInside2) {
                pointAp = pointCp1;
            }
            pointsArray1[3] = pointAp;
            pointAp1 = pointAp;

        }
        if (pointAp1 == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint pointA3 = pointsArray1[0];
        ResultPoint pointB3 = pointsArray1[1];
        ResultPoint pointC3 = pointsArray1[2];
        ResultPoint pointD3 = pointsArray1[3];

        // The same pattern runs again on the corrected corners: points moved from A3 and C3 toward
        // B3, then their counts to D3 give the module counts iH and iV.
        int trAD1 = detector.countTransitions(pointA3, pointD3) + 1;
        ResultPoint pointAs = LogFileWriter.makeTransition(pointA3, pointB3, (detector.countTransitions(pointC3, pointD3) + 1) * 4);
        ResultPoint pointCs = LogFileWriter.makeTransition(pointC3, pointB3, trAD1 * 4);

        int trAsD = detector.countTransitions(pointAs, pointD3);
        int trCsD = detector.countTransitions(pointCs, pointD3);

        int iH = trAsD + 1;
        int iV = trCsD + 1;
        // round the module counts up to even numbers
        if ((iH & 1) == 1) {
            iH++;
        }
        if ((iV & 1) == 1) {
            iV++;
        }

        // Example: trAsD 12 gives iH 13, rounded up to 14, then 56 after this scaling.
        iH *= 4;
        iV *= 4;

        // The centroid of the four corners is the reference each corner is adjusted against just
        // below.
        x = pointA3.getX() + pointB3.getX() + pointC3.getX() + pointD3.getX();
        y = pointA3.getY() + pointB3.getY() + pointC3.getY() + pointD3.getY();
        float cx = x / 4.0f;
        float cy = y / 4.0f;

        pointA3 = LogFileWriter.makeBlurryTransition(pointA3, cx, cy);
        pointB3 = LogFileWriter.makeBlurryTransition(pointB3, cx, cy);
        pointC3 = LogFileWriter.makeBlurryTransition(pointC3, cx, cy);
        pointD3 = LogFileWriter.makeBlurryTransition(pointD3, cx, cy);

        ResultPoint[] pointsArray2;

        // Each final corner is its corner moved toward one neighbour with step iV, then toward the
        // other with step iH; point1 starts at A3, goes toward B3, then toward D3.
        ResultPoint point1 = LogFileWriter.makeTransition(LogFileWriter.makeTransition(pointA3, pointB3, iV), pointD3, iH);
        ResultPoint point2 = LogFileWriter.makeTransition(LogFileWriter.makeTransition(pointB3, pointA3, iV), pointC3, iH);
        ResultPoint point3 = LogFileWriter.makeTransition(LogFileWriter.makeTransition(pointC3, pointD3, iV), pointB3, iH);
        ResultPoint point4 = LogFileWriter.makeTransition(LogFileWriter.makeTransition(pointD3, pointC3, iV), pointA3, iH);

        pointsArray2 = new ResultPoint[]{point1, point2, point3, point4};

        ResultPoint pointA4 = pointsArray2[0];
        ResultPoint pointB4 = pointsArray2[1];
        ResultPoint pointC4 = pointsArray2[2];
        ResultPoint pointD4 = pointsArray2[3];

        // Each dimension becomes the even value among count + 1 and count + 2, as Data Matrix
        // sizes are even. Example: 13 gives 14, while 14 gives 15 and then 16.
        int trAiD = detector.countTransitions(pointA4, pointD4);
        int dimensionTop = trAiD + 1;

        int trCiD = detector.countTransitions(pointC4, pointD4);
        int dimensionRight = trCiD + 1;

        if ((dimensionTop & 1) == 1) {
            dimensionTop = trAiD + 2;
        }
        if ((dimensionRight & 1) == 1) {
            dimensionRight = trCiD + 2;
        }

        // nearly square symbols are treated as square
        if ((dimensionTop * 4) < (dimensionRight * 6) && (dimensionRight * 4) < (dimensionTop * 6)) {
            // Applies when each side is under 1.5 times the other. Example: 16 and 18 pass (64 <
            // 108, 72 < 96) and both become 18; 12 and 26 fail because 104 is not under 72.
            dimensionTop = Math.max(dimensionTop, dimensionRight);
            dimensionRight = dimensionTop;
        }

        // Module centres run from 0.5 to dimension − 0.5, so (0.5, 0.5) maps to A4, (dim, 0.5) to
        // D4, (dim, dim1) to C4 and (0.5, dim1) to B4; the A4-D4 side thus spans dimensionTop
        // columns, matching the count it came from. GridSampler throws NotFoundException if a
        // sample falls outside the image.
        float dim = dimensionTop - 0.5f;
        float dim1 = dimensionRight - 0.5f;

        BitMatrix sampleGrid = GridSampler.getInstance().sampleGrid(matrix, dimensionTop, dimensionRight,
                PerspectiveTransform.quadrilateralToQuadrilateral(0.5f, 0.5f, dim, 0.5f, dim, dim1, 0.5f, dim1, pointA4.getX(), pointA4.getY(), pointD4.getX(), pointD4.getY(), pointC4.getX(), pointC4.getY(), pointB4.getX(), pointB4.getY()));

        // Reported as A4, B4, C4, D4, not in the order passed to the transform.
        ResultPoint[] resultPoints = new ResultPoint[]{pointA4, pointB4, pointC4, pointD4};

        // FormatException or ChecksumException from the Decoder leave decode unchanged.
        DecoderResult decode = this.matrixDecoder.decode(sampleGrid);
        Result barcodeResult = new Result(decode.getText(), decode.getRawBytes(), resultPoints, BarcodeFormat.DATA_MATRIX);

        // Byte segments and the error correction level are added only when present; the
        // errors-corrected count is always added.
        List<byte[]> list = decode.getByteSegments();
        if (list != null) {
            barcodeResult.putMetadata(ResultMetadataType.BYTE_SEGMENTS, list);
        }
        String str = decode.getECLevel();
        if (str != null) {
            barcodeResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str);
        }
        barcodeResult.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decode.getErrorsCorrected());
        // The identifier is "]d" followed by the decoder's modifier, e.g. "]d1" for modifier 1.
        StringBuilder sb = new StringBuilder("]d");
        sb.append(decode.getSymbologyModifier());
        barcodeResult.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, sb.toString());
        return barcodeResult;
    }

    /**
     * Hints are not used.
     */
    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        // Both overloads therefore give the same result for the same image.
        return decode(image);
    }
}
