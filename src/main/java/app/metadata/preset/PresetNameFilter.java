/*
 * Tests an object against a preset name, using the test chosen by kind.
 */
package app.metadata.preset;

import java.util.Objects;
import java.util.function.Predicate;

import app.ftp.SendPreset;
import app.transfer.MediaItem;

/**
 * Predicate made as (name, kind). Kind 1 keeps the upload settings not of that preset; kind 3 matches the queued items (MediaItem) that go to the
 * preset of that name.
 */
public final class PresetNameFilter implements Predicate<Object> {
    public final String name;
    public final int kind;

    public PresetNameFilter(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object object) {
        switch (kind) {
            case 3: {
                SendPreset preset = ((MediaItem) object).protocol;
                // An item without a protocol never matches. A null name matches a protocol whose
                // presetName is also null.
                return preset != null && Objects.equals(preset.presetName, name);
            }
            case 1:
                // Keeps the upload settings (FileEntry) of other presets than the named one.
                return !Objects.equals(((app.callback.FileEntry) object).name, name);
            default:
                // Any other kind matches nothing.
                return false;
        }
    }
}
