package app.model;

import java.util.Objects;

/**
 * The argument order is protocolType, serverId, serverName, which differs from SourceRecord.
 */
public final class ServerRecord
{
    public String serverId;
    public final Integer protocolType;
    public final String serverName;

    /**
     * serverId is mutable and part of equals and hashCode, so changing it breaks hash lookups.
     */
    public ServerRecord(Integer protocolType, String serverId, String serverName)
    {
        this.serverId = "";
        this.serverId = serverId;
        this.protocolType = protocolType;
        this.serverName = serverName;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj != null && ServerRecord.class == obj.getClass()) {
            ServerRecord serverRecord = (ServerRecord) obj;
            return Objects.equals(this.serverId, serverRecord.serverId)
                    && Objects.equals(this.protocolType, serverRecord.protocolType)
                    && Objects.equals(this.serverName, serverRecord.serverName);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return Objects.hash(serverId, protocolType, serverName);
    }
}
