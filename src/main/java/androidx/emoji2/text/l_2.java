package androidx.emoji2.text;

import app.database.DialogCancelListener;
import app.importer.ImportItem;
import app.importer.ImportManager;
import app.importer.ItemCallback;

import download.DownloadHolder;

import java.util.ArrayList;

/**
 * The app's own Runnable that the obfuscator merged into a library package. Built as
 * (target, argument, extra, kind); the kind picks the job:
 * 1: delete an IPTC preset (argument) from the preset list (adapter target, row holder extra);
 * 17: ImportManager.queueImport's job on its executor: queue the files (argument) as addFiles
 * does, unless the import was stopped meanwhile (extra is the last file);
 * 18: start the original-image download of an import item (argument, callback extra) again
 * through the downloader of its DownloadHolder (target).
 */
public final class l_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public l_2(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 17: {
                ImportManager manager = (ImportManager) this.target;
                if (!manager.executorState.stopped) {
                    manager.addFiles((ArrayList) this.argument, true, false);
                }
                return;
            }
            case 18: {
                DownloadHolder holder = (DownloadHolder) this.target;
                DialogCancelListener.dispatchTransfer(holder.downloader, (ImportItem) this.argument, (ItemCallback) this.extra);
                return;
            }
            case 1: {
                // The preset list's delete action: the preset's file goes, and so does its row.
                app.metadata.preset.MultiModeListAdapter adapter = (app.metadata.preset.MultiModeListAdapter) this.target;
                app.metadata.preset.PresetItem preset = (app.metadata.preset.PresetItem) this.argument;
                app.iptc.IptcPresetStore.deletePreset(new java.io.File(preset.path));
                ArrayList items = (ArrayList) adapter.items;
                int position = items.indexOf(preset);
                if (position >= 0) {
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                }
                app.metadata.preset.IptcPresetView presetView = (app.metadata.preset.IptcPresetView) adapter.owner;
                presetView.presets.remove(preset);
                ((app.metadata.preset.IptcPresetViewHolder) this.extra).optionImage.setSelected(false);
                return;
            }
            default:
                return;
        }
    }
}
