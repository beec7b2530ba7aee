package app.gallery;

/**
 * Immutable pair of a primitive int and a possibly null Integer.
 */
public final class IntIntegerPair {
    public final int first;
    public final Integer second;

    public IntIntegerPair(int i, Integer num) {
        this.first = i;
        this.second = num;
    }
}
