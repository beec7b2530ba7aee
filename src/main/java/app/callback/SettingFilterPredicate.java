package app.callback;

import java.util.Objects;
import java.util.function.Predicate;

import app.ftp.SendPreset;
import app.model.ServerRecord;

/**
 * Kind 0 matches a FileEntry by name against the preset's sub-folder name. Any other kind matches
 * a ServerRecord by server name and protocol code.
 */
public final class SettingFilterPredicate
implements Predicate {
    public final int kind;
    public final SendPreset criteria;

    public SettingFilterPredicate(SendPreset sendPreset, int kind) {
        this.kind = kind;
        this.criteria = sendPreset;
    }

    @Override
    public final boolean test(Object object) {
        int selector = this.kind;
        SendPreset sendPreset = this.criteria;
        switch (selector) {
            default: {
                ServerRecord record = (ServerRecord)object;
                // The protocol code is boxed so it can be compared with the record's protocolType
                // object.
                return Objects.equals(record.serverName, sendPreset.serverName) && Objects.equals(record.protocolType, Integer.valueOf(sendPreset.protocol.code));
            }
            case 0: 
        }
        return Objects.equals(((FileEntry)object).name, sendPreset.subFolderName);
    }
}
