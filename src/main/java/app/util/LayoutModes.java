package app.util;

/**
 * Helpers for enum values that are kept as plain ints: a value is its enum ordinal plus one, and 0
 * stands for no value (a null enum).
 */
public final class LayoutModes {

    private LayoutModes() {
    }

    public static int toMode(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /** = toMode (TransferHistorySingleView's name). */
    public static int toLayoutMode(int value) {
        return toMode(value);
    }


    public static int getCategory(int value) {
        return toMode(value);
    }

    public static int indexOf(int value) {
        return toMode(value);
    }

    public static int getLayoutMode(int value) {
        return toMode(value);
    }

    public static int ordinal(int value) {
        return toMode(value);
    }

    public static int kindOf(int value) {
        return toMode(value);
    }

    public static boolean isSame(int value, int other) {
        return value == other;
    }

    /** ordinalOf = ordinal and hasFlag = isSame: the names auth.ActionReceiver (kind 6) uses. */
    public static int ordinalOf(int value) {
        return toMode(value);
    }

    /** groupOf = ordinal: the name app.callback.FilterPredicate (kind 7) uses. */
    public static int groupOf(int value) {
        return toMode(value);
    }

    /** getCode = ordinal: the name the settings list (SettingListAdapter, SettingSwitchListener) uses. */
    public static int getCode(int value) {
        return toMode(value);
    }

    public static boolean hasFlag(int value, int other) {
        return value == other;
    }

    public static int toIndex(int value) {
        return toMode(value);
    }

    public static int typeOf(int value) {
        return toMode(value);
    }

    public static int typeIndex(int value) {
        return toMode(value);
    }

    public static boolean hasMode(int value, int other) {
        return value == other;
    }

    /**
     * The hash of an enum value kept as an int; 0 (no value) hashes to 0.
     */
    public static int hashKey(int value) {
        return value == 0 ? 0 : value - 1;
    }

    /**
     * The int forms of an enum with count constants, in declaration order: 1 .. count.
     */
    public static int[] values(int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = i + 1;
        }
        return result;
    }

    public static int[] getCodes(int count) {
        return values(count);
    }

    public static int[] getModes(int count) {
        return values(count);
    }
}
