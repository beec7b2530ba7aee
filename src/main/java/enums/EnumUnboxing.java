package enums;

/**
 * The ordinal of an enum value kept as an int (the ordinal plus one; 0 stands for no value).
 */
public final class EnumUnboxing {

    private EnumUnboxing() {
    }

    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
