package app.share;

import androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.internal.compat.quirk.TextureViewIsClosedQuirk;
import quirks.BatchList;
import quirks.TransferPriority;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The library role of app.share.QuirkFlags, moved here word for word: CameraX's Camera2 quirk
 * check (the workaround that closes deferrable surfaces when one of three device quirks is present).
 * R8 merged it into the share option flags; no app code builds it, so this file stays out of the
 * build (it reaches into CameraX internals).
 */
public final class QuirkFlagsLibraryRoles {
    public boolean textureViewClosedQuirk;
    public boolean previewOrientationQuirk;
    public boolean secondarySessionFailQuirk;

    /** The moved constructor, under this class's name. */
    public QuirkFlagsLibraryRoles(BatchList batchList, BatchList otherBatchList) {
        // The first flag comes from the second list, unlike the other two flags.
        this.textureViewClosedQuirk = otherBatchList.contains(TextureViewIsClosedQuirk.class);
        this.previewOrientationQuirk = batchList.contains(PreviewOrientationIncorrectQuirk.class);
        this.secondarySessionFailQuirk = batchList.contains(ConfigureSurfaceToSecondarySessionFailQuirk.class);
    }

    /**
     * A null list is ignored; entries must be TransferPriority or the cast throws.
     */
    public void applyAll(ArrayList arrayList) {
        if (this.textureViewClosedQuirk || this.previewOrientationQuirk || this.secondarySessionFailQuirk) {
            if (arrayList != null) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((TransferPriority) it.next()).apply();
                }
            }
        }
    }
}
