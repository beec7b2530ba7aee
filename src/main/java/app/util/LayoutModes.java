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
}
