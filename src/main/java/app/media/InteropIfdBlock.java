/*
 * Adds nothing to IfdBlock; TiffWriter uses it as the type of its gpsIfd.
 */
package app.media;

public final class InteropIfdBlock extends IfdBlock {
    public InteropIfdBlock(ExifEditor handle) {
        super(handle);
    }
}
