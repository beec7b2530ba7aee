/*
 * Holds one camera file chosen for import; ImportManager stores the file's record id in sourcePath
 * and its group id, if any, in thumbnailPath.
 */
package app.importer;

import com.fenrovex.eos.EosItem;

public final class ImportEntry {
    public final String sourcePath;
    public String thumbnailPath;
    public final EosItem file;

    public ImportEntry(String sourcePath, String thumbnailPath, EosItem file) {
        this.sourcePath = sourcePath;
        this.thumbnailPath = thumbnailPath;
        this.file = file;
    }
}
