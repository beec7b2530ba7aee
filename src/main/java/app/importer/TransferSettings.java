/*
 * Holds the import filter choices (mode, card slots, target-type flags and date period) and moves
 * them to and from the AppSettings preferences. The constructor fills defaults, load replaces
 * every field from AppSettings, and save writes each field back under its own key. equals and
 * hashCode compare the two flag holders by their raw long values, because neither MutableFlags nor
 * FlagMask defines equality.
 */
package app.importer;

import android.content.SharedPreferences;

import app.camera.AppSettings;
import app.camera.CardSlot;
import app.camera.DateRange;
import app.camera.ImportMode;
import app.camera.RecordSlot;

import java.util.Objects;

public final class TransferSettings {
    public ImportMode importMode;
    public CardSlot cardSlot;
    public MutableFlags cameraTargetType;
    public RecordSlot videoCardSlot;
    public FlagMask videoTargetType;
    public boolean periodSinceNow;
    public DateRange periodMode;

    public TransferSettings() {
        this.importMode = ImportMode.SELECTION_IMPORT;
        this.cardSlot = CardSlot.SLOT_1;
        this.cameraTargetType = new MutableFlags(2097154L);
        this.videoCardSlot = RecordSlot.SLOT_2;
        // This video default is also the fallback in load when there is no preferences object or
        // the key is missing.
        this.videoTargetType = new FlagMask(2149580802L);
        this.periodSinceNow = false;
        this.periodMode = DateRange.ALL;
    }

    /**
     * Most values come from AppSettings getters. The video target type is read straight from the
     * preferences with the constructor's default.
     */
    public final void load() {
        AppSettings settings = AppSettings.INSTANCE;
        importMode = settings.getImportFileMode();
        this.cardSlot = settings.getImportCameraCardSlot();
        cameraTargetType = new MutableFlags(settings.getImportCameraTargetType());
        this.videoCardSlot = settings.getImportVideoCardSlot();
        SharedPreferences preferences;
        this.videoTargetType = new FlagMask((preferences = settings.preferences) != null ? preferences.getLong("IMPORT_VIDEO_TARGET_TYPE", 2149580802L) : 2149580802L);
        this.periodSinceNow = settings.isImportPeriodSinceNow();
        this.periodMode = settings.getImportPeriodMode();
    }

    /**
     * Each field is written only while settings.editor is non-null, so with no editor save changes
     * nothing. Enums are stored by code and the period by its days value.
     */
    public final void save() {
        AppSettings settings = AppSettings.INSTANCE;
        ImportMode importMode = this.importMode;
        SharedPreferences.Editor editor = settings.editor;
        if (editor != null) {
            editor.putInt("IMPORT_FILE_MODE", importMode.code);
            // commit runs after every single put, so one save makes up to seven separate
            // synchronous writes.
            settings.editor.commit();
        }
        CardSlot cardSlot = this.cardSlot;
        SharedPreferences.Editor editor1 = settings.editor;
        if (editor1 != null) {
            editor1.putInt("IMPORT_CAMERA_CARD_SLOT", cardSlot.code);
            settings.editor.commit();
        }
        long cameraFlags = this.cameraTargetType.flags;
        SharedPreferences.Editor editor2 = settings.editor;
        if (editor2 != null) {
            editor2.putLong("IMPORT_CAMERA_TARGET_TYPE", cameraFlags);
            settings.editor.commit();
        }
        RecordSlot videoCardSlot = this.videoCardSlot;
        SharedPreferences.Editor editor3 = settings.editor;
        if (editor3 != null) {
            editor3.putInt("IMPORT_VIDEO_CARD_SLOT", videoCardSlot.code);
            settings.editor.commit();
        }
        long videoFlags = videoTargetType.flags;
        SharedPreferences.Editor editor4 = settings.editor;
        if (editor4 != null) {
            editor4.putLong("IMPORT_VIDEO_TARGET_TYPE", videoFlags);
            settings.editor.commit();
        }
        boolean periodSinceNow = this.periodSinceNow;
        SharedPreferences.Editor editor5 = settings.editor;
        if (editor5 != null) {
            editor5.putBoolean("IMPORT_PERIOD_SINCE_NOW", periodSinceNow);
            settings.editor.commit();
        }
        DateRange periodMode = this.periodMode;
        SharedPreferences.Editor editor6 = settings.editor;
        if (editor6 != null) {
            editor6.putInt("IMPORT_PERIOD_MODE", periodMode.days);
            settings.editor.commit();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            Class cls = obj.getClass();
            // Requires the exact class rather than instanceof.
            if (TransferSettings.class == cls) {
                TransferSettings other = (TransferSettings) obj;
                // Enums are compared by identity and the flag holders by their long value. So two
                // settings with separately built flag objects holding the same bits are equal.
                if (this.importMode == other.importMode && this.cardSlot == other.cardSlot && this.cameraTargetType.flags == other.cameraTargetType.flags && this.videoCardSlot == other.videoCardSlot && this.videoTargetType.flags == other.videoTargetType.flags && this.periodSinceNow == other.periodSinceNow && this.periodMode == other.periodMode) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same seven values that equals compares, with the flags boxed as Long, so
        // equal settings hash equally.
        return Objects.hash(this.importMode, this.cardSlot, Long.valueOf(this.cameraTargetType.flags), this.videoCardSlot, Long.valueOf(this.videoTargetType.flags), this.periodSinceNow, this.periodMode);
    }
}
