/*
 * Immutable record pairing a metadata field tag with integer start and end positions.
 */
package app.dialog;

import app.iptc.IptcField;

public final class IptcRange {
    public final IptcField tag;
    public final int start;
    public final int end;

    public IptcRange(IptcField tag, int start, int end) {
        this.start = start;
        this.end = end;
        this.tag = tag;
    }
}
