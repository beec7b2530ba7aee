/*
 * Describes one preset entry: a file name under the preset cache directory, a path, a checked
 * flag, the allowed file types and the upload settings it belongs to. getFile loads the preset
 * lazily and caches it. equals and hashCode compare every field except that cache.
 */
package app.callback;

import app.ftp.PresetStore;
import app.ftp.SendPreset;

import java.io.File;
import java.util.EnumSet;
import java.util.Objects;

public final class FileEntry {

    public final String name;

    public String path;

    public SendPreset cachedFile;

    public final UploadSettingValues source;

    public boolean checked = false;

    /**
     * Defaults to all four file types; the four-argument constructor replaces this set.
     */
    public EnumSet fileTypes = EnumSet.of(FileType.FILE_TYPE_STILL, FileType.FILE_TYPE_MOVIE, FileType.FILE_TYPE_AUDIO, FileType.FILE_TYPE_AUDIO_MEMO);

    public FileEntry(String value, String n, UploadSettingValues vals) {
        this.name = value;
        this.path = n;
        this.source = vals;
    }

    public SendPreset getFile() {
        // The first call reads the file from disk and overwrites path with the loaded preset name,
        // so equals and hashCode can give different results before and after it.
        if (cachedFile == null) {
            cachedFile = new PresetStore().loadPreset(new File(PresetStore.getPresetCacheDirectory(), name));
            path = cachedFile.presetName;
        }
        return cachedFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            if (FileEntry.class != obj.getClass()) {
                return false;
            }
            FileEntry info = (FileEntry) obj;
            if (this.checked != info.checked || !Objects.equals(this.name, info.name) || !Objects.equals(this.path, info.path) || !Objects.equals(this.fileTypes, info.fileTypes) || !Objects.equals(this.source, info.source)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Boolean.valueOf(this.checked), this.name, this.path, this.fileTypes, this.source);
    }

    public FileEntry(String value, String n, UploadSettingValues vals, EnumSet fileTypes) {
        this.name = value;
        this.path = n;
        this.source = vals;
        this.fileTypes = fileTypes;
    }

}
