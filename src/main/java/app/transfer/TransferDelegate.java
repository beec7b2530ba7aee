/*
 * Holds the TransferSelectStateView passed at construction and declares no methods itself.
 */
package app.transfer;

public final class TransferDelegate implements DetailListener, CounterSource {
    public final TransferSelectStateView target;

    public TransferDelegate(TransferSelectStateView target) {
        this.target = target;
    }
}
