/*
 * Camera task that reads the rating of each item with a non-zero kind from downloaded catalog info
 * and stores it on the item. It creates a catalog info reference on first use and keeps it on the
 * camera as reserveRef for later runs. With checkCache set, catalog info is downloaded once per
 * ready volume; otherwise it is downloaded per item. A failed download ends the whole run, so
 * later items keep their old ratings.
 */
package com.fenrovex.eos;

import java.util.LinkedList;
import java.util.List;

import androidx.collection.LongSparseArray;

public final class RatingLoadCommand extends CameraTaskBase {
    public final List items;
    /**
     * Selects per-volume downloads when true and per-item downloads when false, the constructor's
     * default.
     */
    public boolean checkCache;

    public RatingLoadCommand(EOSCamera camera, LinkedList targets) {
        super(camera);
        items = targets;
        checkCache = false;
    }

    @Override
    public final void execute() {
        long ctgInfoRef = camera.reserveRef;
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        LongSparseArray loadedVolumes = new LongSparseArray();

        // Create the shared catalog info reference on first use
        if (ctgInfoRef == 0L
                && SDK.EdsCreateCtgInfoRef(container) == 0) {
            ctgInfoRef = container.getLong();
            EOSCamera camera = this.camera;
            SDK.EdsRetain(ctgInfoRef);
            camera.reserveRef = ctgInfoRef;
            SDK.EdsRelease(ctgInfoRef);
        }

        // Only ready volumes are tracked, each marked as not yet downloaded; items on other
        // volumes find no entry.
        for (VolumeHandle volume : (List<VolumeHandle>) camera.volumes) {
            if (volume.isReady()) {
                loadedVolumes.put(volume.handle, Boolean.FALSE);
            }
        }

        // Without a catalog reference, the task does nothing.
        if (ctgInfoRef != 0L) {
            // The items list stays locked for the whole pass, so other code synchronizing on it
            // waits until all ratings are written.
            synchronized (items) {
                for (EosItem item : (List<EosItem>) items) {
                    if (item.itemKind != 0) {
                        if (checkCache) {
                            // Catalog info is downloaded once per volume
                            boolean loaded;
                            if (loadedVolumes.indexOfKey(item.getInfoHandle()) >= 0) {
                                loaded = (Boolean) loadedVolumes.get(item.getInfoHandle());
                                if (!loaded
                                        && SDK.EdsDownloadCtgInfo(
                                                item.getInfoHandle(), 3,
                                                ctgInfoRef) == 0) {
                                    // Marking the volume true lets later items on it skip the
                                    // download.
                                    loadedVolumes.put(item.getInfoHandle(), Boolean.TRUE);
                                    loaded = true;
                                }
                            } else {
                                loaded = false;
                            }
                            // An item whose info handle is not a ready volume, or whose volume
                            // download failed, ends the run here.
                            if (!loaded) {
                                return;
                            }
                            // If the property read fails, the rating is set to
                            // EOS_RATING_VALUE_NONE instead of keeping the old value.
                            RatingValue rating = RatingValue.EOS_RATING_VALUE_NONE;
                            if (SDK.EdsGetCtgPropertyData(ctgInfoRef,
                                    item.dataHandle, 16777746,
                                    container) == 0) {
                                rating = RatingValue.fromValue((Integer) container.getObject());
                            }
                            // The write holds the item's monitor, so readers that lock the item
                            // see the new rating.
                            synchronized (item) {
                                item.rating = rating;
                            }
                        } else {
                            // Per-item mode downloads from the item's own data handle each time,
                            // with no reuse across items.
                            if (SDK.EdsDownloadCtgInfo(item.dataHandle, 3, ctgInfoRef) != 0) {
                                return;
                            }
                            RatingValue rating = RatingValue.EOS_RATING_VALUE_NONE;
                            if (SDK.EdsGetCtgPropertyData(ctgInfoRef,
                                    item.dataHandle, 16777746,
                                    container) == 0) {
                                rating = RatingValue.fromValue((Integer) container.getObject());
                            }
                            synchronized (item) {
                                item.rating = rating;
                            }
                        }
                    }
                }
                return;
            }
        }
    }

}
