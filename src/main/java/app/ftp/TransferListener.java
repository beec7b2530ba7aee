package app.ftp;

/**
 * Marks an object that an FTP session reports its progress and results to.
 */
public interface TransferListener {
}
