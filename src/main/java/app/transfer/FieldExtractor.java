/*
 * Function that maps an input object to one of its fields, or to a stream, chosen by kind for use
 * in stream pipelines. The input is cast to the type that kind expects, so a mismatched object
 * throws ClassCastException.
 */
package app.transfer;

import app.callback.FileEntry;
import app.camera.ImageItem;
import app.gallery.ImageListState;
import app.importer.ImportEntry;
import app.model.FileRecord;
import app.tasks.KeyValueGroup;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.net.ftp.FTPClient;

public final class FieldExtractor implements Function {

    // The specific piece of data to extract (determines which field to read)
    public final int kind;

    public FieldExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object object) {
        // Kinds 1 and 6 return Streams rather than values. Kind 2 ignores its input and returns a
        // new empty HashSet on each call. Kinds 7 and 8 read the same fileId field.
        switch (kind) {
            case 0:
                return ((MediaItem) object).thumbnailSource;
            case 1:
                return ((KeyValueGroup) object).items.stream();
            case 2:
                return new java.util.HashSet<>();
            case 3:
                return ((ImportEntry) object).sourcePath;
            case 4:
                return ((ImportEntry) object).file;
            case 5:
                return ((ImageListState) object).items;
            case 6:
                return ((List) object).stream();
            case 7:
                return ((FileRecord) object).fileId;
            case 8:
                return ((FileRecord) object).fileId;
            case 9:
                return ((FileEntry) object).name;
            default:
                return ((ImageItem) object).fileName;
        }
    }

}
