/*
 * Holds one named IPTC preset with its settings and a path, and splits a name such as "Trip(2)"
 * into its base "Trip" and its copy number 2.
 */
package app.metadata.preset;

import app.dialog.IptcData;

public final class PresetItem {
    public final String name;
    public final IptcData settings;
    public final String path;

    public PresetItem(String str, IptcData iptcData, String str2) {
        this.name = str;
        this.settings = iptcData;
        this.path = str2;
    }

    // Returns the number from a trailing "(n)" suffix (1..999), or 0 when there is none.
    public final int getCopyNumber() {
        String str = this.name;
        // Only the last "(" counts, so "A(1)(2)" gives 2 and "A(x)" gives 0 after the parse fails.
        int iLastIndexOf = str.lastIndexOf("(");
        if (iLastIndexOf != -1) {
            String strSubstring = str.substring(iLastIndexOf, str.length());
            if (strSubstring.endsWith(")")) {
                String strReplace = strSubstring.replace("(", "").replace(")", "");
                try {
                    int i = Integer.parseInt(strReplace);
                    // The round-trip check rejects text that parseInt accepts but that prints
                    // differently: "(02)" and "(+5)" both give 0.
                    if (String.valueOf(i).equals(strReplace) && i > 0 && i < 1000) {
                        return i;
                    }
                } catch (NumberFormatException unused) {
                }
            }
        }
        return 0;
    }

    // Returns the name without a trailing "(n)" suffix (1..999).
    public final String getBaseName() {
        String str = this.name;
        int iLastIndexOf = str.lastIndexOf("(");
        if (iLastIndexOf != -1) {
            // The base keeps everything before the "(", including any space, so "My set (3)" gives
            // "My set ".
            String strSubstring = str.substring(0, iLastIndexOf);
            String strSubstring2 = str.substring(iLastIndexOf, str.length());
            if (strSubstring2.endsWith(")")) {
                String strReplace = strSubstring2.replace("(", "").replace(")", "");
                try {
                    int i = Integer.parseInt(strReplace);
                    if (String.valueOf(i).equals(strReplace) && i > 0 && i < 1000) {
                        return strSubstring;
                    }
                } catch (NumberFormatException unused) {
                }
            }
        }
        // Any name that fails the same checks as getCopyNumber is returned whole, so "Copy(1000)"
        // stays unchanged.
        return str;
    }
}
