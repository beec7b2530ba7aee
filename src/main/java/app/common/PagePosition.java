/*
 * A mutable pair of ints tagged with a kind, plus width and height fields that copy the pair.
 */
package app.common;

/**
 * Two ints that the obfuscator merged into one small value class; kind tells what they are. Kind 6
 * is a place in a sectioned image list: the section and the index of the item in it, where index
 * -1 is the section's header row. Kind 2 names the image whose sent JPEG size the upload settings
 * work out: the camera item's object id (sectionIndex) and the local image id (itemIndex), 0 for
 * none.
 */
public final class PagePosition {
    public int sectionIndex;
    public int itemIndex;
    public final int kind;
    // Kind 5 is a size (PreviewLoadTask): width and height are its two ints.
    public final int width;
    public final int height;

    public PagePosition(int sectionIndex, int itemIndex, int kind) {
        this.sectionIndex = sectionIndex;
        this.itemIndex = itemIndex;
        this.kind = kind;
        // width and height are final copies taken here, so later writes to sectionIndex or
        // itemIndex do not change them. new PagePosition(640, 480, 5) gives width 640 and height
        // 480.
        this.width = sectionIndex;
        this.height = itemIndex;
    }
}
