/*
 * A value key made of two Elements and a Marker, compared field by field, with null allowed in any
 * position.
 */
package data.pair;

import java.util.Objects;

import model.Element;
import model.Marker;

public final class TripleKey {
    public final Element first;
    public final Element second;
    public final Marker third;

    public TripleKey(Element first, Element second, Marker third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof TripleKey)) {
            return false;
        }
        TripleKey key = (TripleKey) obj;
        return objectEquals(this.first, key.first) && objectEquals(this.second, key.second) && objectEquals(this.third, key.third);
    }

    /**
     * XOR of the three hashes, so swapping first and second gives the same hash, and equal first
     * and second cancel out, leaving only the third's hash; equals still tells such keys apart.
     */
    public final int hashCode() {
        int hash1 = hash(this.first);
        int hash2 = hash(this.second);
        int hash3 = hash(this.third);
        return hash1 ^ hash2 ^ hash3;
    }

    /**
     * Prints the Marker through its int value field, e.g. [ a , b : 3 ], or prints null when there
     * is no Marker.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        sb.append(this.first);
        sb.append(" , ");
        sb.append(this.second);
        sb.append(" : ");
        Marker c2 = this.third;
        sb.append(c2 == null ? "null" : Integer.valueOf(c2.value));
        sb.append(" ]");
        return sb.toString();
    }

    private static int hash(Object obj) {
        return Objects.hashCode(obj);
    }

    private static boolean objectEquals(Object obj1, Object obj2) {
        return Objects.equals(obj1, obj2);
    }
}
