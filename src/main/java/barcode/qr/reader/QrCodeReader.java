/*
 * Finds three QR finder patterns in a black/white matrix and decodes the symbol between them into
 * a zxing Result. decode scans rows for five alternating black/white runs and hands each plausible
 * run to FinderPatternFinder, whose possibleCenters list gathers candidates. It keeps centers
 * counted at least twice and picks the triple closest to a right isosceles triangle. It then
 * orders the corners, derives module size and dimension, looks for an alignment pattern through
 * ParentPanel, samples the grid and runs the shared Decoder.
 */
package barcode.qr.reader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.common.detector.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.zxing.BinaryBitmap;

import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.decoder.Version;

import com.google.zxing.qrcode.detector.FinderPattern;
import qrdetector.FinderPatternFinder;

import app.versioninfo.ParentPanel;

/**
 * This implementation can detect and decode QR Codes in an image.
 */
public final class QrCodeReader implements Reader {

    public final Decoder decoder = new Decoder();

    @Override
    public final Result decode(BinaryBitmap image)
            throws NotFoundException, ChecksumException, FormatException {
        BitMatrix matrix = image.getBlackMatrix();
        // The detector is used only after the triangle is chosen, for module size estimates and
        // the alignment search.
        ParentPanel detector = new ParentPanel(14, matrix);
        FinderPatternFinder pattern = new FinderPatternFinder(matrix);

        int maxI = matrix.getHeight();
        int maxJ = matrix.getWidth();

        // rows skipped between scanned lines
        int iSkip = maxI * 3 / 388;
        // Small images give a skip of 0, 1 or 2, so a floor of 3 applies: height 300 gives 900 /
        // 388 = 2, raised to 3, while height 1000 gives 7.
        if (iSkip < 3) {
          iSkip = 3;
        }

        boolean done = false;
        // Even states 0, 2 and 4 count black pixels and odd states 1 and 3 count white ones.
        int[] stateCount = new int[5];
        // The scan ends at the bottom edge or once done is set; i can also jump ahead when the row
        // skip below fires.
        for (int i = iSkip - 1; i < maxI && !done; i += iSkip) {
          ArrayList<FinderPattern> possibleCenters = pattern.possibleCenters;
          Arrays.fill(stateCount, 0);
          int currentState = 0;
          for (int j = 0; j < maxJ; j++) {
            // get takes the column first, so this reads pixel (j, i).
            if (matrix.get(j, i)) {
              if ((currentState & 1) == 1) {
                currentState++;
              }
              stateCount[currentState]++;
            } else {
              // A white pixel ends a black run: after the fifth run the counts are tested, and
              // before it the pixel opens the next white run.
              if ((currentState & 1) == 0) {
                if (currentState == 4) {
                  if (FinderPatternFinder.foundPatternCross(stateCount)) {
                    // true when the candidate was accepted as a center
                    if (pattern.checkCandidate(i, j, stateCount)) {
                      iSkip = 2;
                      if (pattern.hasSkipped) {
                        done = pattern.haveMultiplyConfirmedCenters();
                      } else {
                        // With two centers already counted at least twice, the scan can jump down:
                        // rowSkip is half of |dx| minus |dy|, e.g. (100,50) and (300,60) give (200
                        // - 10) / 2 = 95.
                        int rowSkip = 0;
                        if (possibleCenters.size() > 1) {
                          FinderPattern firstConfirmedCenter = null;
                          for (FinderPattern center : possibleCenters) {
                            if (center.getCount() >= 2) {
                              if (firstConfirmedCenter == null) {
                                firstConfirmedCenter = center;
                              } else {
                                pattern.hasSkipped = true;
                                rowSkip = (int) (Math.abs(firstConfirmedCenter.getX() - center.getX()) - Math.abs(firstConfirmedCenter.getY() - center.getY())) / 2;
                                break;
                              }
                            }
                          }
                        }

                        // The jump happens only when rowSkip exceeds the middle black run. With
                        // stateCount[2] = 21 and iSkip = 2, i grows by 95 - 21 - 2 = 72 plus the
                        // loop's 2, 74 rows in all, and setting j to the last column ends the row.
                        if (rowSkip > stateCount[2]) {
                          i += rowSkip - stateCount[2] - iSkip;
                          j = maxJ - 1;
                        }
                      }
                      currentState = 0;
                      Arrays.fill(stateCount, 0);
                    } else {
                      // After a rejected candidate, the last black, white and black runs become
                      // the first three and this white pixel starts run 3, so an overlapping
                      // pattern is still found.
                      stateCount[0] = stateCount[2];
                      stateCount[1] = stateCount[3];
                      stateCount[2] = stateCount[4];
                      stateCount[3] = 1;
                      stateCount[4] = 0;
                      currentState = 3;
                      continue;
                    }

                  } else { // No, shift counts back by two
                    stateCount[0] = stateCount[2];
                    stateCount[1] = stateCount[3];
                    stateCount[2] = stateCount[4];
                    stateCount[3] = 1;
                    stateCount[4] = 0;
                    currentState = 3;
                  }
                } else {
                  stateCount[++currentState]++;
                }
              } else {
                stateCount[currentState]++;
              }
            }
          }
          // A pattern whose last black run touches the right edge never sees a closing white
          // pixel, so the row's final counts are tested here with maxJ as the column.
          if (FinderPatternFinder.foundPatternCross(stateCount)) {
            if (pattern.checkCandidate(i, maxJ, stateCount)) {
              iSkip = stateCount[0];
              if (pattern.hasSkipped) {
                done = pattern.haveMultiplyConfirmedCenters();
              }
            }
          }
        }
        ArrayList<FinderPattern> possibleCenters = pattern.possibleCenters;
        int size = possibleCenters.size();
        // This check runs before centers counted fewer than twice are removed, so fewer than three
        // may remain; the loops then find no triple and the MAX_VALUE check below throws.
        if (size < 3) {
          throw  NotFoundException.getNotFoundInstance();
        }
        // Removing through the iterator edits the finder's own possibleCenters list.
        for (Iterator<FinderPattern> iterator = possibleCenters.iterator(); iterator.hasNext();) {
          FinderPattern center = iterator.next();
          if (center.getCount() < 2) {
            iterator.remove();
          }
        }
        Collections.sort(possibleCenters, FinderPatternFinder.MODULE_SIZE_ORDER);
        FinderPattern[] patternInfo = new FinderPattern[3];
        double bestSquareDist = Double.MAX_VALUE;
        for (int i = 0; i < possibleCenters.size() - 2; i++) {
          FinderPattern a = possibleCenters.get(i);
          float aEstimatedModuleSize = a.getEstimatedModuleSize();
          for (int j = i + 1; j < possibleCenters.size() - 1; j++) {
            FinderPattern b = possibleCenters.get(j);
            double dA = FinderPatternFinder.squaredDistance(a, b);
            for (int k = j + 1; k < possibleCenters.size(); k++) {
              FinderPattern c = possibleCenters.get(k);
              // Skips c when its module size exceeds 1.4 times a's, e.g. 5.0 against a limit of
              // 1.4 × 3.5 = 4.9.
              if (c.getEstimatedModuleSize() > aEstimatedModuleSize * 1.4f ) {
                continue;
              }
              double dB = FinderPatternFinder.squaredDistance(b, c);
              double dC = FinderPatternFinder.squaredDistance(a, c);
              // order the three squared distances
              double smallest;
              double middle;
              double largest;
              if (dA < dB) {
                if (dB > dC) {
                  largest = dB;
                  if (!(dA < dC)) {
                    smallest = dC;
                    middle = dA;
                  } else {
                    smallest = dA;
                    middle = dC;
                  }
                } else {
                  smallest = dA;
                  middle = dB;
                  largest = dC;
                }
              } else if (dB < dC) {
                smallest = dB;
                if (dA < dC) {
                  middle = dA;
                  largest = dC;
                } else {
                  middle = dC;
                  largest = dA;
                }
              } else {
                smallest = dC;
                middle = dB;
                largest = dA;
              }
              // a right isosceles triangle has largest == 2 * middle == 2 * smallest
              double squareDist = Math.abs(largest - smallest * 2.0) + Math.abs(largest - middle * 2.0);
              // Centers (0,0), (10,0) and (0,10) give dA = 100, dB = 200 and dC = 100, so smallest
              // = middle = 100, largest = 200 and squareDist = 0, the best score.
              if (squareDist < bestSquareDist) {
                patternInfo[0] = a;
                patternInfo[1] = b;
                patternInfo[2] = c;
                bestSquareDist = squareDist;
              }
            }
          }
        }
        // Still MAX_VALUE when, for instance, fewer than three centers survived or every triple
        // failed the module size test.
        if (bestSquareDist == Double.MAX_VALUE) {
          throw  NotFoundException.getNotFoundInstance();
        }
        float d01 = ResultPoint.distance(patternInfo[0], patternInfo[1]);
        float d12 = ResultPoint.distance(patternInfo[1], patternInfo[2]);
        float d02 = ResultPoint.distance(patternInfo[0], patternInfo[2]);
        FinderPattern pointA;
        FinderPattern pointB;
        FinderPattern pointC;

        // pointA is the center opposite the longest side, the right-angle corner.
        if (d12 >= d01 && d12 >= d02) {
          pointA = patternInfo[0];
          pointB = patternInfo[1];
          pointC = patternInfo[2];
        } else if (d02 >= d12 && d02 >= d01) {
          pointA = patternInfo[1];
          pointB = patternInfo[0];
          pointC = patternInfo[2];
        } else {
          pointA = patternInfo[2];
          pointB = patternInfo[0];
          pointC = patternInfo[1];
        }
        // The sign of the cross product of AB and AC decides whether B and C swap. With A=(0,0),
        // B=(0,10) and C=(10,0) it is 10 × 10 − 0 × 0 = 100, so B stays below A and C stays to its
        // right.
        if ((pointB.getY() - pointA.getY()) * (pointC.getX() - pointA.getX()) - (pointB.getX() - pointA.getX()) * (pointC.getY() - pointA.getY()) < 0.0f) {
          FinderPattern temp = pointB;
          pointB = pointC;
          pointC = temp;
          }
          patternInfo[0] = pointB;
      patternInfo[1] = pointA;
      patternInfo[2] = pointC;
        float provisionalModuleSize = detector.estimateModuleSize(pointA, pointC);
        float pointX = pointA.getX();
        // pointY and pointZ hold C's y and x, and pointX holds A's x.
        float pointY = pointC.getY();
        float pointZ = pointC.getX();
        // Averages the module size estimates along AC and AB; an average below 1 is reported as
        // not found.
        float estimatedModuleSize = (provisionalModuleSize + detector.estimateModuleSize(pointA, pointB)) / 2.0f;
        if (estimatedModuleSize < 1.0f) {
          throw  NotFoundException.getNotFoundInstance();
        }

        int roundDist01 = MathUtils.round(ResultPoint.distance(pointA, pointC) / estimatedModuleSize);
        int roundDist02 = MathUtils.round(ResultPoint.distance(pointA, pointB) / estimatedModuleSize);
        // The module distances between finder centers plus 7 give the side length, e.g. 22 and 22
        // give 29.
        int dimension = (roundDist01 + roundDist02) / 2 + 7;
        // Snaps dimension to the form 4k + 1: remainder 0 adds one, 2 subtracts one and 3
        // subtracts two, so 31 becomes 29 and 32 becomes 33.
        switch (dimension & 0x03) {
          case 0:
            dimension++;
            break;
          case 2:
            dimension--;
            break;
          case 3:
            dimension -= 2;
            break;
          }
        if (dimension % 4 != 1) {
          throw FormatException.getFormatInstance();
        }
      Version provisionalVersion;
        try {
          // 29 gives version 3. A number the library does not support, such as -1 from dimension
          // 13, throws IllegalArgumentException, which is rethrown as FormatException.
          provisionalVersion = Version.getVersionForNumber((dimension - 17) / 4);
        } catch (IllegalArgumentException e) {
          throw FormatException.getFormatInstance();
        }
        // Equals dimension - 7, e.g. 22 for version 3.
        int modulesBetweenFPCenters = provisionalVersion.getVersionNumber() * 4 + 10;
        ResultPoint bottomRightFPCenter = null;
        if (provisionalVersion.getAlignmentPatternCenters().length > 0) {
          // The point A + (C - A) + (B - A) is pulled back toward A by this factor, 1 - 3/22 ≈
          // 0.864 for version 3.
          float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFPCenters;
          int estAlignmentX = (int) ((pointZ - pointX + pointB.getX() - pointX) * correctionToTopLeft + pointX);
          int estAlignmentY = (int) ((pointY - pointA.getY() + pointB.getY() - pointA.getY()) * correctionToTopLeft + pointA.getY());
          // Tries region sizes 4, 8 and 16 in turn and keeps the first center found; if all fail,
          // it stays null.
          for (int i = 4; i <= 16; i <<= 1) {
            try {
              bottomRightFPCenter =detector.findAlignmentInRegion(
                  estimatedModuleSize, estAlignmentX, estAlignmentY, i);
              break;
            } catch ( NotFoundException re) {
              // retry with a larger search area
            }
          }
        }
        // Finder centers sit 3.5 modules in from the edges, so for dimension 29 the far ones map
        // to 25.5 and an alignment center maps to 22.5.
        float sourceMax = dimension - 3.5f;
        float bottomRightX;
        float bottomRightY;
        float sourceBottomRight;
        if (bottomRightFPCenter != null) {
          bottomRightX = bottomRightFPCenter.getX();
          bottomRightY = bottomRightFPCenter.getY();
          sourceBottomRight = sourceMax - 3.0f;
        } else {
          // Without an alignment center, the fourth corner of the parallelogram through A, B and C
          // maps to the full sourceMax.
          bottomRightX = pointZ - pointX + pointB.getX();
          bottomRightY = pointY - pointA.getY() + pointB.getY();
          sourceBottomRight = sourceMax;
        }
        // The source corners map in order to A at top-left, C at top-right, the bottom-right
        // point, and B at bottom-left.
        PerspectiveTransform transform = PerspectiveTransform.quadrilateralToQuadrilateral(3.5f, 3.5f, sourceMax,
                3.5f, sourceBottomRight, sourceBottomRight, 3.5f, sourceMax,
                pointA.getX(), pointA.getY(), pointC.getX(), pointC.getY(),
                bottomRightX, bottomRightY,
                pointB.getX(), pointB.getY());
        BitMatrix bits = GridSampler.getInstance().sampleGrid(matrix, dimension, dimension, transform);
        ResultPoint[] points = (bottomRightFPCenter == null) ? new ResultPoint[]{pointB, pointA, pointC} : new ResultPoint[]{pointB, pointA, pointC, bottomRightFPCenter};
        DecoderResult decoderResult = decoder.decode(bits);
        int sequenceParity = decoderResult.getStructuredAppendParity();

        // The library's Decoder attaches QRCodeDecoderMetaData when it decoded the grid mirrored;
        // the bottom-left and top-right points then trade places.
        if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
          if (points.length >= 3) {
              ResultPoint topLeft = points[0];
              points[0] = points[2];
              points[2] = topLeft;
          }
        }
      Result result = new Result(decoderResult.getText() , decoderResult.getRawBytes() , points, BarcodeFormat.QR_CODE);
      List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
          result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
          result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // Structured-append metadata is added only when both parity and sequence number are
        // non-negative.
        if (sequenceParity >= 0) {
          int sequenceIndex = decoderResult.getStructuredAppendSequenceNumber();
          if (sequenceIndex >= 0) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, sequenceIndex);
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, sequenceParity);
          }
        }
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.getErrorsCorrected());
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER,
                "]Q"  + decoderResult.getSymbologyModifier());

        return result;
    }

    /**
     * Hints are not used: the reader takes every image as a possibly rotated photo of a QR code.
     */
    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        return decode(image);
    }

    @Override
    public final void reset() {
    }

}
