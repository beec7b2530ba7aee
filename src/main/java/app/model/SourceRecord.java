package app.model;

import java.util.Objects;

/**
 * The argument order is sourceId, sourceType, cameraSerialNumber, cameraName. sourceId is the only mutable field.
 */
public final class SourceRecord
{
    public String sourceId;
    public final Integer sourceType;
    public final String cameraSerialNumber;
    public final String cameraName;

    /**
     * Changing sourceId alters equals and hashCode, so a record already in a hash-based collection can
     * no longer be found.
     */
    public SourceRecord(String sourceId, Integer sourceType, String cameraSerialNumber, String cameraName)
    {
        this.sourceId = "";
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.cameraSerialNumber = cameraSerialNumber;
        this.cameraName = cameraName;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj != null && SourceRecord.class == obj.getClass()) {
            SourceRecord sourceRecord = (SourceRecord) obj;
            return Objects.equals(this.sourceId, sourceRecord.sourceId)
                    && Objects.equals(this.sourceType, sourceRecord.sourceType)
                    && Objects.equals(this.cameraSerialNumber, sourceRecord.cameraSerialNumber)
                    && Objects.equals(this.cameraName, sourceRecord.cameraName);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return Objects.hash(sourceId, sourceType, cameraSerialNumber, cameraName);
    }
}
