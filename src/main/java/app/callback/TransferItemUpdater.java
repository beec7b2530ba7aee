/*
 * Adds or refreshes one upload destination in host.serverItems once an FTP setting editor closes,
 * then removes that editor. updateTransferItem either builds a FileEntry from the preset,
 * registers it with AccountManager and appends it, or reloads the entry at selectedIndex from its
 * preset file. Both paths notify host.serverAdapter and then persist AccountManager's settings
 * list. In every case, including dismissOnly, host.ftpSettingView is removed from container and
 * the field is set to null.
 */
package app.callback;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;

import app.database.AccountManager;
import app.ftp.PresetStore;
import app.ftp.SendPreset;
import app.transfer.TransferQueue;

/**
 * A helper class responsible for adding a new transfer destination or updating
 * an existing one in the upload settings UI.
 *
 * It creates new entries, reloads existing entries from their preset files,
 * and refreshes the UI adapter accordingly.
 */
public final class TransferItemUpdater {
    /**
     * fileType and types are read only when a new entry is built.
     */
    public final UploadSettingValues fileType;
    public final UploadDestinationSettingView host;
    /**
     * Position in serverItems of the entry to refresh; a negative value skips the refresh.
     */
    public final int selectedIndex;
    public final UploadDestinationSettingView container;
    public final EnumSet types;

    public TransferItemUpdater(
                UploadDestinationSettingView host,
                UploadSettingValues fileType,
                EnumSet types,
                int selectedIndex,
                UploadDestinationSettingView container) {

        this.host = host;
        this.fileType = fileType;
        this.types = types;
        this.selectedIndex = selectedIndex;
        this.container = container;
    }

    public final void updateTransferItem(
                            boolean dismissOnly,
                            SendPreset preset,
                            boolean isNewItem) {

        UploadDestinationSettingView host = this.host;
        ArrayList serverItems = host.serverItems;

        // When dismissOnly is true, the list and saved settings are left alone and only the editor
        // is removed.
        if (!dismissOnly) {
            if (isNewItem) {
                FileEntry newItem =
                    new FileEntry(
                        preset.subFolderName,
                        preset.presetName,
                        this.fileType,
                        this.types);

                // The new entry is checked only if the list held at most one item before the add;
                // an empty list gives true, two existing items give false.
                newItem.checked =
                    (serverItems.size() <= 1);

                AccountManager
                    .getInstance()
                    .addSetting(
                        newItem);

                serverItems.add(newItem);

                // The entry was appended, so its position is the new size minus one.
                host.serverAdapter
                    .notifyItemRangeInserted(
                        serverItems.size() - 1, 1);
            }
            else {
                int index = this.selectedIndex;

                // A negative index or a non-FileEntry element leaves the list unchanged, yet the
                // settings are still saved below.
                if (index >= 0 &&
                    serverItems.get(index) instanceof FileEntry) {

                    FileEntry serverItem =
                        (FileEntry)serverItems.get(index);

                    // Reload the preset from its file and take over its name.
                    serverItem.path =
                        (serverItem.cachedFile =
                            new PresetStore()
                                .loadPreset(
                                    new File(
                                        PresetStore.getPresetCacheDirectory(),
                                        serverItem.name)))
                            .presetName;

                    host.serverAdapter
                        .notifyItemChanged(index);

                    // Finished transfers are cleared only when the edited entry is the checked
                    // one.
                    if (serverItem.checked) {
                        TransferQueue
                            .INSTANCE
                            .clearFinished();
                    }
                }
            }

            AccountManager
                .getInstance()
                .saveSettings(AccountManager.getInstance().getSettingsList(false));
        }

        this.container
            .removeView(
                host.ftpSettingView);

        // Cleared so that host no longer refers to the removed editor.
        host.ftpSettingView = null;
    }
}
