package common;

/**
 * Names used in the app's log texts.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /**
     * The name of a camera result's category, as written into error texts.
     */
    public static String typeName(int category) {
        return String.valueOf(category);
    }

    /**
     * The queue state (its int form, ordinal plus one) of an upload row's result type (the
     * ordinal); a row without one gives 0, no state.
     */
    public static int parseResult(Integer resultType) {
        return resultType == null ? 0 : resultType.intValue() + 1;
    }
}
