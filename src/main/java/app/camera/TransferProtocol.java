/*
 * Transfer protocols with int codes; Smartphone uses 65535.
 */
package app.camera;

public enum TransferProtocol {
	UNKNOWN(0),
	FTP(1),
	FTPS(2),
	SFTP(3),
	Smartphone(65535);

	public final int code;

	TransferProtocol(int i) {
		this.code = i;
	}
}
