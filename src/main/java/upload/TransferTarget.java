/*
 * Holds only the name of a transfer setting, which identifies the server to send to.
 */
package upload;

/**
 * A server the auto transfer sends to, by the name of its transfer setting.
 */
public final class TransferTarget {
    public final String name;

    public TransferTarget(String name) {
        this.name = name;
    }
}
