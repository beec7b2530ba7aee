package app.layout;

/**
 * Ordinal of an enum value kept as an int (ordinal plus one; 0 stands for no value).
 */
public final class LayoutModes {

    private LayoutModes() {
    }

    public static int ordinalOf(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    public static int getLayoutMode(int value) {
        return ordinalOf(value);
    }
}
