/*
 * Transfer protocols with fixed integer codes, used to pick session types and to tag reported
 * transfers.
 */
package app.ftp;

public enum Protocol {
    UNKNOWN(0),
    FTP(1),
    SFTP(2),
    FTPS(3),
    Smartphone(255);

    public final int code;

    Protocol(int code) {
        this.code = code;
    }
}
