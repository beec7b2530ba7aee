/*
 * Applies a map of name lists, keyed by send preset, to the transfer state, then may resubmit one
 * item. For each entry, the names join the activeNames set of TransferQueue's TaskExecutor. They
 * are also added to failedNames of the preset's SFTP client, or to createdDirectories of its FTP
 * session, when TransferManager holds one. When actionCode is 12, the item is passed to the owning
 * view's submitItems as a one-element list with true.
 */
package app.transfer;

import app.ftp.FtpSession;
import app.ftp.SendPreset;
import app.ftp.SftpClient;
import app.ftp.TransferManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TransferListUpdater implements Runnable {
    public final MediaItem item;
    public final HashMap entries;
    public final int actionCode;
    public final TransferSelectStateView owner;

    public TransferListUpdater(TransferSelectStateView owner, HashMap entries, int actionCode, MediaItem item) {
        this.owner = owner;
        this.entries = entries;
        this.actionCode = actionCode;
        this.item = item;
    }

    @Override
    public void run() {
        TransferQueue queue = TransferQueue.INSTANCE;
        TaskExecutor executor = queue.state;
        for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
            // Names are marked active before the preset is checked, so a null key still adds its
            // names here and only skips the session step.
            executor.activeNames.addAll((Collection) entry.getValue());
            TransferManager mgr = TransferManager.INSTANCE;
            ArrayList names = new ArrayList((Collection) entry.getValue());
            SendPreset preset = (SendPreset) entry.getKey();
            if (preset == null) {
                continue;
            }
            int ordinal = preset.protocol.ordinal();
            // Ordinal 2 selects the SFTP client from secureSessions, and ordinals 1 and 3 select
            // the FTP session from sessions; other protocols are skipped, the same split as
            // TaskExecutor.setSelected.
            if (ordinal == 2) {
                SftpClient client = (SftpClient) mgr.secureSessions.get(preset.presetName);
                if (client != null) {
                    for (Object key : names) {
                        String name = (String) key;
                        client.failedNames.add(name);
                        client.isConnected();
                    }
                }
                continue;
            }
            if (ordinal != 1 && ordinal != 3) {
                continue;
            }
            FtpSession session = (FtpSession) mgr.sessions.get(preset.presetName);
            if (session != null) {
                for (Object key : names) {
                    String name = (String) key;
                    session.createdDirectories.add(name);
                    session.isConnected();
                    FtpSession.isFatalReply(0);
                }
            }
        }

        // Only action code 12 resubmits, and only this one item, after every entry has been
        // applied.
        if (this.actionCode == 12) {
            List itemList = Collections.singletonList(this.item);
            this.owner.submitItems(itemList, true);
        }
    }
}
