/*
 * A process-wide singleton that holds a pending list listener and two untyped maps. reset drops
 * only the listener and leaves both maps as they are.
 */
package app.metadata;

/**
 * Holds, across an activity result, the listener that gets the name picked in a preset or
 * caption template list.
 */
public final class ImageCache {
    public static final ImageCache INSTANCE = new ImageCache();

    /**
     * Set just before a list activity starts; MetadataSettingView.onFinish puts an ActionHandler
     * of kind 11 here.
     */
    public ActionListener listener;

    /**
     * Images read for the metadata screens (keyed by file), in two levels; they go, with the
     * pending listener, when all imported files are deleted (settings, app.callback.ImportedFilesCleaner).
     */
    public final java.util.HashMap primaryCache = new java.util.HashMap();
    public final java.util.HashMap secondaryCache = new java.util.HashMap();

    public void reset() {
        listener = null;
    }
}
