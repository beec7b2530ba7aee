package setting;

/**
 * Told the result of an auto transfer.
 */
public interface TransferResultListener {
}
