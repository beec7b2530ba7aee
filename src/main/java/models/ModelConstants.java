/*
 * Maps a 1-based model index to a model code or a USB product id, and maps back by linear search.
 */
package models;

/**
 * The app's table of camera models, indexed by the int form of a 31-constant enum (1 .. 31, see
 * app.util.LayoutModes.values): each entry has a model code and, where the app knows it, the USB
 * product id (0 where it does not).
 */
public final class ModelConstants {
    private static final int[] CODES = {53870592, 54001664, 54042624, 54067200, 54525952, 54657024, 54788096,
            54919168, 54984704, 55115776, 55836672, 55902208, 56098816, 56164352, 56623104, 56688640, 56885248,
            57016320, 57081856, 57671680, 57999360, 58195968, 58261504, 58720256, 58851328, 58916864, 59047936,
            59244544, 59965440, 60096512, 0};
    /**
     * Sized to match CODES so both tables share one index; every entry starts at 0.
     */
    private static final int[] PRODUCT_IDS = new int[CODES.length];

    private ModelConstants() {
    }

    public static int codeOf(int index) {
        // Index 1 reads the first entry; 0 or any index above the table's length throws
        // ArrayIndexOutOfBoundsException.
        return CODES[index - 1];
    }

    public static int productIdOf(int index) {
        return PRODUCT_IDS[index - 1];
    }

    /**
     * The index of a model code, or 0 when the table does not hold it.
     */
    public static int indexOfCode(int code) {
        for (int i = 0; i < CODES.length; i++) {
            // Zero entries are skipped. A lookup of 0 therefore returns 0 rather than the index of
            // the trailing 0 entry.
            if (CODES[i] != 0 && CODES[i] == code) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The index of a USB product id, or 0 when the table does not hold it.
     */
    public static int lookupProduct(int productId) {
        for (int i = 0; i < PRODUCT_IDS.length; i++) {
            // As with codes, zero entries never match, so a lookup of 0 returns 0.
            if (PRODUCT_IDS[i] != 0 && PRODUCT_IDS[i] == productId) {
                return i + 1;
            }
        }
        return 0;
    }
}
