package app.metadata;

/**
 * The image screen's callback that a metadata editor is given, to be kept with it.
 */
public interface MetadataCallback {
}
