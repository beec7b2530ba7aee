/*
 * Picks by constant which of the two metadata kinds an editor handles.
 */
package app.metadata;

/**
 * The kind of metadata an editor works on: IPTC (IIM and XMP) or MelteFen news data.
 */
public enum MetadataType {
    IPTC,
    MELTEFEN
}
