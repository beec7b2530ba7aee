package app.share;



import java.util.ArrayList;
import java.util.Iterator;

/**
 * Three presence flags. As the share options' flags (ImageActionTask, ShareSettingView): the image
 * can be recompressed, a voice memo can be attached, a linked news metadata file can be attached.
 * (The CameraX quirk role, applyAll, is in QuirkFlagsLibraryRoles.)
 */
public final class QuirkFlags {
    public final boolean textureViewClosedQuirk;

    public final boolean previewOrientationQuirk;

    public final boolean secondarySessionFailQuirk;

    public QuirkFlags(boolean textureViewClosedQuirk, boolean previewOrientationQuirk, boolean secondarySessionFailQuirk) {
        this.textureViewClosedQuirk = textureViewClosedQuirk;
        this.previewOrientationQuirk = previewOrientationQuirk;
        this.secondarySessionFailQuirk = secondarySessionFailQuirk;
    }
}
