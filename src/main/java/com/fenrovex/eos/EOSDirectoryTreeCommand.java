/*
 * execute builds a fresh list and assigns it to items only at the end, so items never shows a list
 * still being built. On a failure, items receives whatever was gathered before the error.
 * addChildren recurses depth-first, placing each item right before the items below it. addItem
 * reads one item's info and attaches its refs. findVolume climbs parent refs until it reaches a
 * volume. Each item takes its own retain on the volume ref.
 */
package com.fenrovex.eos;

import java.util.EnumSet;
import java.util.LinkedList;

/**
 * Reads directory items from the camera into items. With a volume ref it lists the whole volume;
 * with an object ref the list starts with that object and, when recursive, goes on with
 * everything below it. Each item keeps its own ref as data handle, its parent as preview handle
 * and its volume as info handle.
 */
public class EOSDirectoryTreeCommand extends CameraTaskBase {
    public final long volumeRef;
    public final long objectRef;
    public final boolean recursive;
    public LinkedList<EosItem> items = new LinkedList<>();

    public EOSDirectoryTreeCommand(EOSCamera camera) {
        // With both refs at zero, execute does nothing and items ends up empty.
        this(camera, 0L, 0L, true);
    }

    public EOSDirectoryTreeCommand(EOSCamera camera, long volumeRef, long objectRef) {
        this(camera, volumeRef, objectRef, true);
    }

    public EOSDirectoryTreeCommand(EOSCamera camera, long volumeRef, long objectRef, boolean recursive) {
        super(camera, EnumSet.of(CommandType.CameraCommand));
        this.volumeRef = volumeRef;
        this.objectRef = objectRef;
        this.recursive = recursive;
    }

    @Override
    public void execute() {
        LinkedList<EosItem> list = new LinkedList<>();
        try {
            if (this.volumeRef != 0L) {
                // The volume ref doubles as the parent of the top level and as the volume of every
                // item found.
                addChildren(list, this.volumeRef, this.volumeRef);
            } else if (this.objectRef != 0L) {
                SDK.ObjectContainer container = new SDK.ObjectContainer();
                long parent = 0L;
                // When the parent cannot be read it stays 0; findVolume then returns 0, and the
                // item has no volume.
                if (SDK.EdsGetParent(this.objectRef, container) == 0) {
                    parent = container.getLong();
                }
                long volume = findVolume(parent);
                EosItem item = addItem(list, this.objectRef, parent, volume);
                if (parent != 0L) {
                    SDK.EdsRelease(parent);
                }
                // Only an item whose itemKind is 0 has its children read.
                if (this.recursive && item.itemKind == 0) {
                    addChildren(list, this.objectRef, volume);
                }
                if (volume != 0L) {
                    // This drops the retain findVolume took; each item already took its own retain
                    // on the volume in addItem.
                    SDK.EdsRelease(volume);
                }
            }
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
        this.items = list;
    }

    /**
     * Walks up from ref to the volume that holds it; the returned ref is retained.
     */
    private static long findVolume(long ref) {
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        long current = ref;
        if (current != 0L) {
            SDK.EdsRetain(current);
        }
        while (current != 0L) {
            // The first ref that answers a volume-info query counts as the volume and is returned
            // still retained. Every ref passed over is released before moving on to its parent.
            // For example, from a folder ref: retain the folder, fail, read its parent, release
            // the folder, then succeed on the parent and return it.
            if (SDK.EdsGetVolumeInfo(current, container) == 0) {
                return current;
            }
            long next = 0L;
            if (SDK.EdsGetParent(current, container) == 0) {
                next = container.getLong();
            }
            SDK.EdsRelease(current);
            current = next;
        }
        // Reaching a ref with no readable parent ends the walk with 0, meaning no volume.
        return 0L;
    }

    private void addChildren(LinkedList<EosItem> list, long parent, long volume) {
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        // Any failure to read the count or a child throws out of the whole walk and stops it.
        SdkException.checkSdkResult(SDK.EdsGetChildCount(parent, container));
        int count = container.getInt();
        for (int i = 0; i < count; i++) {
            SdkException.checkSdkResult(SDK.EdsGetChildAtIndex(parent, i, container));
            long child = container.getLong();
            EosItem item = addItem(list, child, parent, volume);
            if (this.recursive && item.itemKind == 0) {
                addChildren(list, child, volume);
            }
            // The child ref is released once its subtree has been read; the item still keeps the
            // value as its data handle.
            SDK.EdsRelease(child);
        }
    }

    private static EosItem addItem(LinkedList<EosItem> list, long ref, long parent, long volume) {
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        SdkException.checkSdkResult(SDK.EdsGetDirectoryItemInfo(ref, container));
        EosItem item = new EosItem((SDK.DirectoryItemInfo) container.getObject());
        item.setDataHandle(ref);
        item.setPreviewHandle(parent);
        if (volume != 0L) {
            // Each item adds one retain on the volume, separate from the retain execute holds.
            SDK.EdsRetain(volume);
        }
        item.infoHandle = volume;
        // The attribute read is optional: if it fails, the item keeps the lock state it was
        // constructed with.
        if (SDK.EdsGetAttribute(ref, container) == 0) {
            item.setLocked(container.getInt());
        }
        list.add(item);
        return item;
    }
}
