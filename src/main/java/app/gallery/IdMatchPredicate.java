/*
 * Tests whether an IntIntegerPair's first value equals the expected value; both mode branches make
 * the same comparison, so mode does not change the result.
 */
package app.gallery;

import java.util.function.Predicate;

/**
 * 指定項目番号に一致するか判定する。
 */
public final class IdMatchPredicate implements Predicate {

    public final int mode;
    public final int expected;

    public IdMatchPredicate(int expected1, int mode1) {
        this.mode = mode1;
        this.expected = expected1;
    }

    @Override
    public final boolean test(Object item) {
        int mode = this.mode;
        // An item that is not an IntIntegerPair throws ClassCastException, and a null item throws
        // NullPointerException when first is read.
        IntIntegerPair pair = (IntIntegerPair)item;
        switch (mode) {
            case 0:
                {
                    int first = pair.first;
                    int expected = this.expected;
                    return first == expected;
                }
            default:
                {
                    int first = pair.first;
                    int expected = this.expected;
                    return first == expected;
                }
        }
    }
}
