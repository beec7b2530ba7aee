/*
 * A value key made of two strings and a Protocol. Two keys are equal when all three parts are
 * equal, nulls included, and hashCode combines the same three parts, so equal keys hash alike in
 * maps and sets.
 */
package app.transfer;

import app.ftp.Protocol;

import java.util.Objects;

public final class TransferKey{
    public final String first;
    public final String second;
    public final Protocol third;
    public TransferKey(String one, String two, Protocol three) {
        this.first = one;
        this.second = two;
        this.third = three;

    }

    @Override
    public final boolean equals(Object payload) {
        if (this == payload) return true;
        if (!(payload instanceof TransferKey)) return false;

        TransferKey two = (TransferKey) payload;
        return Objects.equals(this.first, two.first)
                && Objects.equals(this.second, two.second)
                && Objects.equals(this.third, two.third);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.first, this.second, this.third);
    }
}
