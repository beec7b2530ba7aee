/*
 * Tests candidate objects against one upload setting: the kind given at construction picks the
 * rule that test applies, and both fields are fixed once built.
 */
package app.callback;

import java.util.Objects;
import java.util.function.Predicate;

import app.ftp.PresetEntry;

/**
 * Finds a stored server preset (PresetEntry) by what an upload setting (FileEntry) names; made as
 * (kind, entry). Kind 0: the preset whose folder is the setting's name (the preset's sub-folder
 * name).
 */
public final class PresetMatcher implements Predicate<Object> {
    public final int kind;
    public final FileEntry entry;

    public PresetMatcher(int kind, FileEntry entry) {
        this.kind = kind;
        this.entry = entry;
    }

    @Override
    public final boolean test(Object object) {
        switch (this.kind) {
            case 0:
                // Objects.equals treats two nulls as equal, and a candidate that is not a
                // PresetEntry throws ClassCastException.
                return Objects.equals(((PresetEntry) object).preset.subFolderName, this.entry.name);
            default:
                return false;
        }
    }
}
