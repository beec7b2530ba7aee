/*
 * An immutable label/key pair. Spinners show it by its label because toString returns the label,
 * while the key is the value written back into the data.
 */
package app.meltefen.mix;

/**
 * One entry of the news metadata picker lists (MessageBus.getSubjectCatalog()): the label shown in
 * the spinner and the code (qcode) stored in the data, e.g. ("sport", "medtop:15000000").
 */
public final class CatalogEntry {
    public final String label;
    public final String key;

    public CatalogEntry(String label, String key) {
        this.label = label;
        this.key = key;
    }

    @Override
    public String toString() {
        return label;
    }
}
