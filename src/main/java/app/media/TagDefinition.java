/*
 * A small record of five ints whose meaning depends on which constructor built it. kind tells the
 * forms apart: 1 for the no-argument form, 0 for the five-argument form, and the passed kind for
 * the six-argument form. The remaining methods compare or combine these fields.
 */
package app.media;

public final class TagDefinition {
    public final int kind;
    public int tag;
    public int mask;
    public int expected;
    public int actual;
    public int flags;

    public TagDefinition() {
        this.kind = 1;
    }

    public TagDefinition(int tag, int mask, int expected, int actual, int flags) {
        this.kind = 0;
        this.tag = tag;
        this.mask = mask;
        this.expected = expected;
        this.actual = actual;
        this.flags = flags;
    }

    /**
     * Kind 3 stores the arguments as given, with flags set to -1. Any other kind rotates them:
     * e.g. (t, 2, 5, 9, 0, b) gives mask 9, expected 2, actual 5 and flags 7. The byte argument is
     * never read.
     */
    public TagDefinition(int tag, int mask, int expected, int actual, int kind, byte unused) {
        int flags = kind;
        this.kind = flags;
        switch (flags) {
            case 3:
                this.flags = -1;
                this.tag = tag;
                this.mask = mask;
                this.expected = expected;
                this.actual = actual;
                return;
            default:
                this.tag = tag;
                this.mask = actual;
                this.expected = mask;
                this.actual = expected;
                this.flags = mask + expected;
                return;
        }
    }

    /**
     * Treats tag as four 3-bit groups at bits 0, 4, 8 and 12. Each comparison yields 1 for
     * greater, 2 for equal or 4 for less, shifted into its group, and any non-zero group must
     * contain that bit. E.g. tag 2 with actual equal to mask passes the first group and returns
     * true.
     */
    public boolean matchesMask() {
        if ((this.tag & 7) != 0 && ((this.actual > this.mask ? 1 : this.actual == this.mask ? 2 : 4) & this.tag) == 0) {
            return false;
        }
        if ((this.tag & 112) != 0 && ((this.actual > this.expected ? 1 : this.actual == this.expected ? 2 : 4) << 4 & this.tag) == 0) {
            return false;
        }
        if ((this.tag & 1792) != 0 && ((this.flags > this.mask ? 1 : this.flags == this.mask ? 2 : 4) << 8 & this.tag) == 0) {
            return false;
        }
        if ((this.tag & 28672) != 0) {
            int valueExpected = this.flags > this.expected ? 1 : this.flags == this.expected ? 2 : 4;
            if ((valueExpected << 12 & this.tag) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * An index of -1 never matches; otherwise expected must equal (imageIndex % 3) * 3, e.g. index
     * 7 needs expected 3.
     */
    public boolean matchesIndex(int imageIndex) {
        return imageIndex != -1 && this.expected == imageIndex % 3 * 3;
    }

    /**
     * Uses integer division: actual 65 and expected 7 give 7/3 = 2 plus (65/30)*3 = 6, so flags
     * becomes 8.
     */
    public void computeFlags() {
        int max = this.actual / 30;
        int rem = this.expected / 3;
        this.flags = rem + max * 3;
    }

    /**
     * Only kind 3 prints "flags|actual"; other kinds fall back to Object's class-and-hash text.
     */
    @Override
    public String toString() {
        if (this.kind != 3) {
            return super.toString();
        }
        return this.flags + "|" + this.actual;
    }
}
