package app.ftp;

/**
 * Marks an object that an SFTP client reports its progress and results to.
 */
public interface TransferListenerBase {
}
