package app.common;

/**
 * Two ints that the obfuscator merged into one small value class; kind tells what they are. Kind 6
 * is a place in a sectioned image list: the section and the index of the item in it, where index
 * -1 is the section's header row.
 */
public final class PagePosition {
    public int sectionIndex;
    public int itemIndex;
    public final int kind;

    public PagePosition(int sectionIndex, int itemIndex, int kind) {
        this.sectionIndex = sectionIndex;
        this.itemIndex = itemIndex;
        this.kind = kind;
    }
}
