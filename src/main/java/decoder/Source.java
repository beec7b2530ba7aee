/*
 * Serves rows of a packed luminance array to ZXing readers; luminances must hold at least width
 * times height bytes.
 */
package decoder;

import com.google.zxing.LuminanceSource;

/**
 * A greyscale image for the barcode readers: one luminance byte a pixel, row after row.
 */
public final class Source extends LuminanceSource {
    private final byte[] luminances;

    public Source(int width, int height, byte[] luminances) {
        super(width, height);
        this.luminances = luminances;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at y * width: with width 640, row 2 starts at byte 1280. A passed row that
        // is long enough is reused.
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    /**
     * Returns the backing array itself, not a copy.
     */
    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
