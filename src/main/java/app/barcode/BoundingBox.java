/*
 * Holds an immutable row range from minY to maxY. The copy constructor takes both bounds from
 * another box.
 */
package app.barcode;

/**
 * zxing's PDF417 bounding box as the merged detection-column role of
 * app.database.DialogCancelListener (kind 19) reads it: the rows it spans, minY to maxY.
 */
public final class BoundingBox {
    public final int minY;
    public final int maxY;

    /**
     * No check is made that minY is at most maxY.
     */
    public BoundingBox(int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
    }

    public BoundingBox(BoundingBox box) {
        this(box.minY, box.maxY);
    }
}
