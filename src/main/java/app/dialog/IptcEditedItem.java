/*
 * Holds one IPTC row shown in the editor: its field key, caption, input kind and length limit
 * fixed at construction, plus a mutable value that starts empty.
 */
package app.dialog;

import app.iptc.IptcField;

public final class IptcEditedItem {
    public final IptcField key;
    public final String caption;
    public final int inputType;
    public final int maxLength;
    public String value;

    public IptcEditedItem(IptcField key, String caption, int inputType, int maxLength) {
        this.key = key;
        this.caption = caption;
        this.inputType = inputType;
        this.maxLength = maxLength;
        this.value = "";
    }
}
