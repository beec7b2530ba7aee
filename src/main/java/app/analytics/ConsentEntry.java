package app.analytics;

/**
 * Entry with a name, a value and a timestamp.
 */
public final class ConsentEntry
{
    public final String name;

    public final String value;

    public final long timestamp;

    /**
     * Always starts out {@code false}.
     */
    public boolean consented;

    public final boolean isSet;

    public final long expiry;

    /**
     * Creates a new entry.
     *
     * @param name Entry name.
     * @param value Entry value.
     * @param timestamp Entry timestamp.
     * @param isSet Stored in {@link #isSet}.
     * @param expiry Stored in {@link #expiry}.
     */
    public ConsentEntry(String name, String value, long timestamp, boolean isSet, long expiry) {
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
        this.consented = false;
        this.isSet = isSet;
        this.expiry = expiry;
    }

    /**
     * Creates a new entry with {@code isSet} false and an expiry of zero.
     *
     * @param name Entry name.
     * @param value Entry value.
     * @param timestamp Entry timestamp.
     */
    public ConsentEntry(String name, String value, long timestamp) {
        // The short form is the same as passing false for isSet and 0 for expiry.
        this(name, value, timestamp, false, 0L);
    }
}
