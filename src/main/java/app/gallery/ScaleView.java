/*
 * Draws a ruler of tick marks, horizontal by default or vertical when reversed, and maps label
 * values to pixel positions along it. buildScale fills two parallel lists: scaleLabels holds
 * Integer labels and scaleValues holds Float positions lineMargin apart. onDraw and both lookups
 * work only while the two lists have equal sizes; otherwise nothing is drawn and the lookups
 * return -1. Drawn positions are shifted by sideMargin, so getDesiredLength adds that margin at
 * both ends.
 */
package app.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.attrs.AttrIds;

final public class ScaleView extends View {
    public float sideMargin = 0.0f;
    public float scaleAreaLength = 0.0f;
    public int scrollValue;

    /**
     * Index i holds the pixel position of the label at index i of scaleLabels.
     */
    public final ArrayList scaleValues = new ArrayList();
    public final ArrayList scaleLabels = new ArrayList();

    public final Paint paint;
    public int lineMargin = 1;
    public int smallLineWidth = 1;
    public int largeLineWidth = 1;
    public int smallLineLength = 12;
    public int largeLineLength = 12;
    /**
     * Offset for small ticks so they sit centred on the large ones; set in the constructor.
     */
    public float lineOffset = 0.0f;
    public int smallLineColor = 8421504;
    public int largeLineColor = 11776947;
    public int centerColor = 16777215;
    public int circleRadius = 3;
    public int circleMargin = 4;
    public boolean reversed = false;

    public int getLineMargin() {
        return lineMargin;
    }

    public float getScaleAreaLength() {
        return scaleAreaLength;
    }

    /**
     * Example: lineMargin 8 gives a scale area of 3600, so sideMargin 20 yields 3640.
     */
    public float getDesiredLength() {
        return (2.0f * sideMargin) + scaleAreaLength;
    }

    /**
     * Returns the position of scrollValue's label, or of the closest label when none matches; with
     * a strict comparison, ties keep the earlier index. Empty lists give -1. Example: unreversed,
     * lineMargin 8, scrollValue 300 has nearest label 225 at index 450, so the result is 3600.
     */
    public int getValuePosition() {
        ArrayList labels = scaleLabels;
        if (labels.size() != scaleValues.size()) {
            return -1;
        }
        // scrollValue is autoboxed to Integer, so indexOf matches the stored labels by value.
        int index = labels.indexOf(scrollValue);
        if (index != -1) {
            return (int) ((Float) scaleValues.get(index)).floatValue();
        }
        // no exact label: use the position of the nearest one
        int diff = Integer.MAX_VALUE;
        int desiredValue = -1;
        for (int i = 0; i < labels.size(); i++) {
            int newDiff = Math.abs(((Integer) labels.get(i)).intValue() - scrollValue);
            if (newDiff < diff) {
                diff = newDiff;
                desiredValue = (int) ((Float) scaleValues.get(i)).floatValue();
            }
        }
        return desiredValue;
    }

    public final int getValueForLabel(int label) {
        ArrayList labels = scaleLabels;
        if (labels.size() != scaleValues.size()) {
            return -1;
        }
        int position = labels.indexOf(label);
        if (position != -1) {
            return (int) ((Float) scaleValues.get(position)).floatValue();
        }
        int diff = Integer.MAX_VALUE;
        int desiredValue = -1;
        for (int i = 0; i < labels.size(); i++) {
            int newDiff = Math.abs(((Integer) labels.get(i)).intValue() - label);
            if (newDiff < diff) {
                diff = newDiff;
                desiredValue = (int) ((Float) scaleValues.get(i)).floatValue();
            }
        }
        return desiredValue;
    }

    public void setScrollValue(int value) {
        scrollValue = value;
    }

    public void setSideMargin(float f) {
        sideMargin = f;
    }

    public ScaleView(Context context, AttributeSet attr) {
        super(context);
        paint = new Paint();

        // Attributes are read by index into AttrIds.elevenAttrs, each with its own default, and
        // replace the field initializers; lineMargin, for instance, defaults to 8 here.
        TypedArray a = context.obtainStyledAttributes(attr, AttrIds.elevenAttrs);
        lineMargin = a.getDimensionPixelSize(9, 8);
        smallLineWidth = a.getDimensionPixelSize(10, 1);
        smallLineLength = a.getDimensionPixelSize(8, 12);
        largeLineWidth = a.getDimensionPixelSize(5, 1);
        largeLineLength = a.getDimensionPixelSize(4, 12);
        // Needs both lengths read first; lengths 12 and 12 give 0, while 20 and 12 give 4.
        lineOffset = (largeLineLength - smallLineLength) / 2.0f;
        smallLineColor = a.getColor(7, 8421504);
        largeLineColor = a.getColor(3, 11776947);
        centerColor = a.getColor(0, 16777215);
        circleRadius = a.getDimensionPixelSize(2, 3);
        circleMargin = a.getDimensionPixelSize(1, 4);
        reversed = a.getBoolean(6, false);
        a.recycle();
    }

    /**
     * Produces 451 entries, labels -225 to 225 at positions 0, lineMargin, 2*lineMargin and so on.
     * When reversed, each label is negated, so the first position holds 225. Must run before any
     * drawing or lookup yields results.
     */
    public final void buildScale() {
        float currentPosition = 0.0f;
        scaleLabels.clear();
        scaleValues.clear();

        // one line per label from -225 to 225, lineMargin apart
        for (int i = -225; i <= 225; i++) {
            if (!reversed) {
                scaleLabels.add(i);
            } else {
                scaleLabels.add(-i);
            }
            scaleValues.add(currentPosition);
            currentPosition += (float) lineMargin;
        }

        // 450 gaps between 451 lines; with lineMargin 8 that is 3600.
        scaleAreaLength = (float) ((scaleLabels.size() - 1) * lineMargin);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (scaleValues.size() == scaleLabels.size()) {
            for (int i = 0; i < scaleValues.size(); i++) {
                float pos = (Float) scaleValues.get(i);
                int label = (Integer) scaleLabels.get(i);
                int lineWidth;
                int lineLength;
                int color;
                float offset;
                // every fifth label gets a large line
                int margin = (label) % 5;
                if (margin == 0) {
                    lineWidth = largeLineWidth;
                    lineLength = largeLineLength;
                    offset = 0.0f;
                    color = largeLineColor;
                } else {
                    lineWidth = smallLineWidth;
                    lineLength = smallLineLength;
                    offset = lineOffset;
                    color = smallLineColor;
                }
                float teco = pos+sideMargin;

                paint.setAntiAlias(true);
                paint.setColor(color);
                paint.setStrokeWidth(lineWidth);
                // Unreversed ticks are vertical, rising from the bottom edge less the offset;
                // reversed ticks are horizontal, extending left from the right edge.
                if (!reversed) {
                    canvas.drawLine(teco, getHeight() - offset, teco,
                            (getHeight() - lineLength) - offset, paint);
                } else {
                    canvas.drawLine(getWidth() - offset, teco, (getWidth() - lineLength) - offset, teco,
                            paint);
                }
                // the zero label is marked with a circle beyond its line
                if(label==0){
                    paint.setColor(centerColor);
                    if (!reversed) {
                        // The circle centre lies beyond the tick's far end by circleMargin plus
                        // circleRadius. Example: height 40, offset 0, lineLength 12, margin 4 and
                        // radius 3 put it at y 21.
                        canvas.drawCircle(teco, ((((getHeight() - offset) - lineLength) - circleMargin) - circleRadius),
                                circleRadius, paint);
                    } else {
                        canvas.drawCircle(((((getWidth() - offset) - lineLength) - circleMargin) - circleRadius), teco,
                                circleRadius, paint);
                    }
                }
            }
        }
    }

}
