/*
 * Runnable with three untyped slots, target, argument and extra, whose meaning the kind fixes. The
 * constructor only stores them, and run casts each slot to what its kind needs, so a slot of the
 * wrong type fails with ClassCastException at run time. Kind 22 moves its transfer work to a new
 * thread, while every other kind does all its work on the calling thread, so the kinds that change
 * views or adapters must run on the main thread. Unlisted kinds return at once.
 */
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
 * 4, 5: the transfer settings panel (4) or the camera import settings panel (5), extra, is closed:
 * it leaves the settings frame (argument) and the settings list (MIXAppSettingView target) goes back
 * one page;
 * 17: ImportManager.queueImport's job on its executor: queue the files (argument) as addFiles
 * does, unless the import was stopped meanwhile (extra is the last file);
 * 18: start the original-image download of an import item (argument, callback extra) again
 * through the downloader of its DownloadHolder (target);
 * 22: the transfer button of the local image screen (MIXLocalImageActivity target): the images
 * (argument) go to every upload destination that takes them, as an auto-transferred image does
 * (androidx.activity.o_2 kind 26), stills first (CaptureMode.STILL) or movies first (MOVIE) as the
 * transfer priority question chose, else in their order (ASIS); the selection ends;
 * 23: delete a local image (argument, an app.camera.ImageItem) of the LocalImageManager (target): the
 * files of the image and of its memo, XML and clip parts, their thumbnails and their rows (kept
 * with deleted_at set, as upload history rows may still name them), then the image leaves the
 * lists; extra (a BiConsumer) gets (deleted, images left).
 * 8: look up the upload state of one image at one server (app.transfer.TransferManager target, its
 * TransferKey argument) in the upload history, store it and run the waiting task (extra); the key
 * is then free for another lookup;
 * 9, 10, 11: UI updates of the transfer state view (target): 9 the counts (extra) of one preset's row
 * (argument) in the destination list, 10 the counts (argument) and items (extra) of the shown
 * preset, 11 the list again after an item (argument) was sent under another name.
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
            // Kinds 4 and 5 take the same steps; only the panel passed in extra differs.
            case 4:
            case 5:
                ((android.view.ViewGroup) this.argument).removeView((android.view.View) this.extra);
                ((jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView) this.target).popScene();
                return;
            case 8: {
                app.transfer.TransferManager manager = (app.transfer.TransferManager) this.target;
                app.transfer.TransferKey key = (app.transfer.TransferKey) this.argument;
                // The finally block frees the key and runs the waiting task even when the lookup
                // or the update throws, so a failure never leaves the key taken or the task
                // stranded.
                try {
                    manager.updateStatus(app.transfer.TransferManager.lookupState(key), key);
                } finally {
                    synchronized (manager.activeTasks) {
                        manager.activeTasks.remove(key);
                    }
                    ((Runnable) this.extra).run();
                }
                return;
            }
            case 9: {
                app.transfer.TransferSelectStateView view = (app.transfer.TransferSelectStateView) this.target;
                app.transfer.TransferStateView list = view.indicationList;
                // With no destination list the counts are dropped.
                if (list != null) {
                    ArrayList<app.transfer.ItemEntry> entries = list.selectedItems;
                    // Every row whose name equals argument gets the counts, not only the first;
                    // Objects.equals also pairs a null name with a null argument.
                    for (int i = 0; i < entries.size(); i++) {
                        if (java.util.Objects.equals(entries.get(i).name, this.argument)) {
                            entries.get(i).info = (app.transfer.StateCounts) this.extra;
                            // The row keeps the new counts even without an adapter, so a later
                            // bind shows them.
                            if (list.adapter != null) {
                                list.adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                return;
            }
            case 10:
                app.transfer.TransferSelectStateView.updateStateCounts((app.transfer.TransferSelectStateView) this.target,
                        (app.transfer.StateCounts) this.argument, (ArrayList) this.extra);
                return;
            case 11:
                ((app.transfer.TransferSelectStateView) this.target).refreshStatus((ArrayList) this.extra, false);
                return;
            case 17: {
                ImportManager manager = (ImportManager) this.target;
                // The stop flag is read when the job runs, not when it was queued, so files queued
                // just before a stop are dropped.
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
            case 22: {
                jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity activity = (jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity) this.target;
                // A copy is sorted, so the caller's collection keeps its order.
                ArrayList items = new ArrayList((java.util.Collection) this.argument);
                app.camera.CaptureMode priority = (app.camera.CaptureMode) this.extra;
                // A null priority acts like ASIS: the copy stays in the caller's order.
                if (priority != null && priority != app.camera.CaptureMode.ASIS) {
                    // Example with MOVIE: still A, movie B and still C get keys 1, 0 and 1 and
                    // sort to B, A, C.
                    boolean moviesFirst = priority == app.camera.CaptureMode.MOVIE;
                    // fileType 3 is a movie; the sort is stable, so each group keeps its order.
                    items.sort(java.util.Comparator.comparingInt(o -> (((app.camera.ImageItem) o).fileType == 3) == moviesFirst ? 0 : 1));
                }
                app.transfer.TransferQueue queue = app.transfer.TransferQueue.INSTANCE;
                queue.clearFlags();
                // Items go to the queue one at a time on a new thread, so run returns at once and
                // selection mode ends without waiting for the transfers.
                new Thread(() -> {
                    for (Object item : items) {
                        new androidx.activity.o_2(queue, 26, item).run();
                    }
                }).start();
                activity.applyMultiModeVisibility(false);
                return;
            }
            case 23: {
                app.gallery.LocalImageManager manager = (app.gallery.LocalImageManager) this.target;
                app.camera.ImageItem item = (app.camera.ImageItem) this.argument;
                // The image comes first, then its paired and attached parts when present, then
                // every sub item.
                ArrayList<app.camera.ImageItem> parts = new ArrayList<>();
                parts.add(item);
                if (item.pairedItem != null) {
                    parts.add(item.pairedItem);
                }
                if (item.attachedItem != null) {
                    parts.add(item.attachedItem);
                }
                parts.addAll(item.subItems);
                // A failed part sets deleted to false but the loop goes on, so the other parts are
                // still removed and the image leaves the lists either way.
                boolean deleted = true;
                for (app.camera.ImageItem part : parts) {
                    try {
                        // For each part the row goes first, then the folder, then the thumbnails;
                        // when an earlier step throws, the later ones are skipped for that part.
                        app.database.AppDatabaseHolder.deleteFile(part.fileId);
                        app.gallery.LocalImageManager.deleteRecursively(part.getFolder().getPath());
                        ImportManager.deleteThumbnails(part.fileId);
                    } catch (Exception e) {
                        e.getMessage();
                        deleted = false;
                    }
                }
                // The lists change under manager.lock, and the groups are rebuilt while holding
                // lock and then groups; any other code that takes both must take them in this
                // order to avoid deadlock.
                synchronized (manager.lock) {
                    manager.allImages.remove(item);
                    // removeAll drops every part from the selection, not only the image itself.
                    manager.selectedList.removeAll(parts);
                    // A deleted current image is cleared, so it is not shown again.
                    if (item.equals(manager.currentImage)) {
                        manager.currentImage = null;
                    }
                    synchronized (manager.groups) {
                        manager.rebuildGroups(true);
                    }
                }
                ((java.util.function.BiConsumer) this.extra).accept(Boolean.valueOf(deleted), Integer.valueOf(manager.countImages()));
                return;
            }
            case 3: {
                // The caption template list's delete action: the template's folder goes, and so
                // does its row.
                app.metadata.preset.MultiModeListAdapter adapter = (app.metadata.preset.MultiModeListAdapter) this.target;
                app.selvivel.SelviVel template = (app.selvivel.SelviVel) this.argument;
                // The folder goes before the row; when the template is no longer in the adapter's
                // list, indexOf gives -1 and no row is removed, so a repeated delete touches no
                // other row.
                app.versioninfo.ParentPanel.deleteRecursively(new java.io.File(template.filePath));
                ArrayList items = (ArrayList) adapter.items;
                int position = items.indexOf(template);
                if (position >= 0) {
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                }
                ((app.selvivel.SelviVelListView) adapter.owner).templates.remove(template);
                ((app.selvivel.SelviVelViewHolder) this.extra).optionImage.setSelected(false);
                return;
            }
            case 1: {
                // The preset list's delete action: the preset's file goes, and so does its row.
                app.metadata.preset.MultiModeListAdapter adapter = (app.metadata.preset.MultiModeListAdapter) this.target;
                app.metadata.preset.PresetItem preset = (app.metadata.preset.PresetItem) this.argument;
                // The same steps as kind 3, here for a preset file: the file first, then the row
                // only if it is found, then the owning view's list, and finally the row's option
                // image is deselected.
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
            // Kinds without a case here, such as 2, do nothing.
            default:
                return;
        }
    }
}
