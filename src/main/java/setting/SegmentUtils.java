/*
 * Maps card storage types to slot choices for the auto transfer screen. getSegmentTable picks the
 * pair table by movie mode. isSlot2Usable reads the connected camera's volumes and tests them
 * against that table, and getSegmentBackground turns one storage type into a drawable id. All
 * methods are static and keep no state.
 */
package setting;

import app.camera.CameraModels;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.StorageType;
import com.fenrovex.eos.VolumeHandle;

import java.util.Arrays;
import java.util.List;

import jp.co.fenrovex.ic.ctp.R;

/**
 * The card slots of the auto transfer screen: the storage pairs that make up the two slots of a
 * camera (the tables of CameraModels), the slot button picture of a storage, and whether a second
 * slot is there to choose.
 */
public final class SegmentUtils {

    private SegmentUtils() {
    }

    /** Video cameras have their own pairs, as for the import volume. */
    public static StorageType[][] getSegmentTable() {
        return CameraModels.isMovieMode() ? CameraModels.storageSlotPairsAlt : CameraModels.storageSlotPairs;
    }

    /** The slot button picture: the card kind and the slot it sits in. */
    public static int getSegmentBackground(StorageType storage) {
        // A null storage throws NullPointerException, as switching on a null enum does. Any
        // storage type not listed falls to the generic send_slot_a picture.
        switch (storage) {
            case EOS_STORAGE_SD1:
                return R.drawable.send_slot_sd_1;
            case EOS_STORAGE_SD:
            case EOS_STORAGE_SD2:
                return R.drawable.send_slot_sd_2;
            case EOS_STORAGE_CF:
            case EOS_STORAGE_CF1:
                return R.drawable.send_slot_cf_1;
            case EOS_STORAGE_CFast:
                return R.drawable.send_slot_cfast_2;
            case EOS_STORAGE_CFe:
            case EOS_STORAGE_CFe1:
                return R.drawable.send_slot_cfexpress_1;
            case EOS_STORAGE_CFe2:
                return R.drawable.send_slot_cfexpress_2;
            default:
                return R.drawable.send_slot_a;
        }
    }

    /** True when the connected camera has two cards that form one of the slot pairs. */
    public static boolean isSlot2Usable() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        // Exactly two volumes are required. One card leaves no second slot to choose, and any
        // other count also returns false.
        if (camera == null || !camera.sessionOpen || camera.volumes.size() != 2) {
            return false;
        }
        VolumeHandle first = (VolumeHandle) camera.volumes.get(0);
        VolumeHandle second = (VolumeHandle) camera.volumes.get(1);
        // The pair matches in either order. With volumes SD2 then SD1 and a pair listing SD1 and
        // SD2, both contains checks pass and the result is true.
        for (StorageType[] pair : getSegmentTable()) {
            List<StorageType> list = Arrays.asList(pair);
            if (list.contains(first.storage) && list.contains(second.storage)) {
                return true;
            }
        }
        return false;
    }
}
