package app.metadata;

/**
 * Holds, across an activity result, the listener that gets the name picked in a preset or
 * caption template list.
 */
public final class ImageCache {
    public static final ImageCache INSTANCE = new ImageCache();

    public ActionListener listener;
}
