/*
 * Ranks candidate aspect ratios by how well each fills a reference box. computeFittingRect turns a
 * ratio into a rectangle that fits the target ratio's numerator-by-denominator box. The
 * constructor's first ratio becomes targetRect. compare prefers rectangles that cover targetRect,
 * smallest first, and otherwise those overlapping it most.
 */
package app.camera.size;

import android.graphics.RectF;
import android.util.Rational;

import java.util.Comparator;

public final class AspectRatioComparator implements Comparator {
    public final Rational targetRatio;
    public final RectF targetRect;

    public AspectRatioComparator(Rational rational, Rational rational2) {
        // A null target falls back to 4:3. targetRatio must be assigned before computeFittingRect
        // runs on the next line, because that method reads it.
        this.targetRatio = rational2 == null ? new Rational(4, 3) : rational2;
        this.targetRect = computeFittingRect(rational);
    }

    /**
     * Both rectangles start at the origin, so the smaller width times the smaller height is
     * exactly their intersection area.
     */
    public static float overlapArea(RectF rectF, RectF rectF2) {
        return (rectF.width() < rectF2.width() ? rectF.width() : rectF2.width()) * (rectF.height() < rectF2.height() ? rectF.height() : rectF2.height());
    }

    /**
     * Keeps the given ratio but matches the box's width when the ratio is wider, or its height
     * when narrower. For example, target 4:3 with 16:9 gives 4 x 2.25, and with 1:1 gives 3 x 3.
     */
    public final RectF computeFittingRect(Rational rational) {
        Rational rational2 = this.targetRatio;
        if (rational.floatValue() == rational2.floatValue()) {
            return new RectF(0.0f, 0.0f, rational2.getNumerator(), rational2.getDenominator());
        }
        if (rational.floatValue() > rational2.floatValue()) {
            return new RectF(0.0f, 0.0f, rational2.getNumerator(), (float) rational.getDenominator() * rational2.getNumerator() / rational.getNumerator());
        }
        return new RectF(0.0f, 0.0f, (float) rational.getNumerator() * rational2.getDenominator() / rational.getDenominator(), rational2.getDenominator());
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Rational rational = (Rational) obj;
        Rational rational2 = (Rational) obj2;
        if (rational.equals(rational2)) {
            return 0;
        }
        RectF computeFittingRect = computeFittingRect(rational);
        RectF computeFittingRect2 = computeFittingRect(rational2);
        RectF rectF = this.targetRect;
        boolean firstCovers = computeFittingRect.width() >= rectF.width() && computeFittingRect.height() >= rectF.height();
        boolean secondCovers = computeFittingRect2.width() >= rectF.width() && computeFittingRect2.height() >= rectF.height();
        // When both rectangles cover the reference, the smaller area sorts first. With reference 4
        // x 2.25, 16:9 (area 9) precedes 4:3 (area 12).
        if (firstCovers && secondCovers) {
            return (int) Math.signum((computeFittingRect.height() * computeFittingRect.width()) - (computeFittingRect2.height() * computeFittingRect2.width()));
        }
        if (firstCovers) {
            return -1;
        }
        if (secondCovers) {
            return 1;
        }
        // When neither rectangle covers the reference, the sign is negated so the larger overlap
        // sorts first.
        return -((int) Math.signum(overlapArea(computeFittingRect, rectF) - overlapArea(computeFittingRect2, rectF)));
    }
}
