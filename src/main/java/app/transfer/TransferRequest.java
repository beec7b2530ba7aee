/*
 * Mutable holder for one upload; UploadTask fills all seven fields after construction, and
 * processRequest may replace localPath with a copied path.
 */
package app.transfer;

public final class TransferRequest {
    public String key;
    public String displayName;
    public String localPath;
    public String mimeType;
    public long   length;
    public String remotePath;
    public String thumbPath;

    public TransferRequest() {
        this.key         = null;
        this.displayName = null;
        this.localPath   = null;
        this.mimeType    = null;
        this.length      = 0L;
        this.remotePath  = null;
        this.thumbPath   = null;
    }
}
