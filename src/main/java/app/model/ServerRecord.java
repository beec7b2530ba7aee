package app.model;

import java.util.Objects;

/**
 * The argument order is count, text, key, which differs from SourceRecord.
 */
public final class ServerRecord
{
    public String text;
    public final Integer count;
    public final String key;

    /**
     * text is mutable and part of equals and hashCode, so changing it breaks hash lookups.
     */
    public ServerRecord(Integer count, String text, String key)
    {
        this.text = "";
        this.text = text;
        this.count = count;
        this.key = key;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj != null && ServerRecord.class == obj.getClass()) {
            ServerRecord serverRecord = (ServerRecord) obj;
            return Objects.equals(this.text, serverRecord.text)
                    && Objects.equals(this.count, serverRecord.count)
                    && Objects.equals(this.key, serverRecord.key);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return Objects.hash(text, count, key);
    }
}
