package app.model;

import java.util.Objects;

/**
 * The argument order is text, count, key, suffix. text is the only mutable field.
 */
public final class SourceRecord
{
    public String text;
    public final Integer count;
    public final String key;
    public final String suffix;

    /**
     * Changing text alters equals and hashCode, so a record already in a hash-based collection can
     * no longer be found.
     */
    public SourceRecord(String text, Integer count, String key, String suffix)
    {
        this.text = "";
        this.text = text;
        this.count = count;
        this.key = key;
        this.suffix = suffix;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj != null && SourceRecord.class == obj.getClass()) {
            SourceRecord sourceRecord = (SourceRecord) obj;
            return Objects.equals(this.text, sourceRecord.text)
                    && Objects.equals(this.count, sourceRecord.count)
                    && Objects.equals(this.key, sourceRecord.key)
                    && Objects.equals(this.suffix, sourceRecord.suffix);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return Objects.hash(text, count, key, suffix);
    }
}
