/*
 * Immutable triple of a scale and x and y offsets. DEFAULT is one shared instance, and every field
 * is final, so any other values need a new object.
 */
package session;

/**
 * How the frames of two cameras used at once are laid out (CameraX's CompositionSettings).
 * DEFAULT is full size, no offset.
 */
public final class LayoutSettings {
    public static final LayoutSettings DEFAULT = new LayoutSettings(1.0f, 0.0f, 0.0f);

    public final float scale;
    public final float offsetX;
    public final float offsetY;

    public LayoutSettings(float scale, float offsetX, float offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
