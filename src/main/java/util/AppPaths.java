package util;

/**
 * Small checks and builders used by the transfer queue.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /**
     * An enum value kept as an int must not be 0, which stands for no value.
     */
    public static void requireValid(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
    }

    public static StringBuilder pathBuilder(String start) {
        return new StringBuilder(start);
    }
}
