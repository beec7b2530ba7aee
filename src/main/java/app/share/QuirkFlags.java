package app.share;

import androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.internal.compat.quirk.TextureViewIsClosedQuirk;

import quirks.BatchList;
import quirks.TransferPriority;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Three quirk presence flags; applyAll runs the supplied entries only when at least one flag is
 * set.
 */
public final class QuirkFlags {
    public final boolean textureViewClosedQuirk;

    public final boolean previewOrientationQuirk;

    public final boolean secondarySessionFailQuirk;

    public QuirkFlags(BatchList batchList, BatchList otherBatchList) {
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

    public QuirkFlags(boolean textureViewClosedQuirk, boolean previewOrientationQuirk, boolean secondarySessionFailQuirk) {
        this.textureViewClosedQuirk = textureViewClosedQuirk;
        this.previewOrientationQuirk = previewOrientationQuirk;
        this.secondarySessionFailQuirk = secondarySessionFailQuirk;
    }
}
