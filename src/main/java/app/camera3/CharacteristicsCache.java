/*
 * Wraps one camera's CameraCharacteristics and memoises key lookups so each value is fetched from
 * the platform object at most once. Feature helpers such as flash availability and default torch
 * strength build on get, turning missing values into fixed defaults. getStreamConfigurationMap
 * builds a StreamConfigurationMapWrapper once, on first call, and keeps it for the cameraId,
 * failing with IllegalArgumentException when the map is absent.
 */
package app.camera3;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

import java.util.HashMap;

import app.database.AccountManager;

import s3.StreamConfigurationMapWrapper;

import app.gallery.RecordHolder;

public final class CharacteristicsCache {
    /**
     * Key to value; only non-null results are stored.
     */
    public final HashMap cache = new HashMap();
    public final RecordHolder characteristicsHolder;
    public final String cameraId;
    /**
     * Built lazily by getStreamConfigurationMap; the check and assignment are not synchronized, so
     * concurrent first calls may each build a wrapper.
     */
    public StreamConfigurationMapWrapper streamConfigs = null;

    public CharacteristicsCache(CameraCharacteristics cameraCharacteristics, String str) {
        this.characteristicsHolder = new RecordHolder(9, cameraCharacteristics);
        this.cameraId = str;
    }

    public final boolean isFlashAvailable() {
        Boolean bool = (Boolean) get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A missing key counts as no flash.
        return bool != null && bool.booleanValue();
    }

    public final Object get(CameraCharacteristics.Key key) {
        // Sensor orientation is always read directly, never cached
        if (key.equals(CameraCharacteristics.SENSOR_ORIENTATION)) {
            return ((CameraCharacteristics) this.characteristicsHolder.target).get(key);
        }
        synchronized (this) {
            Object obj = this.cache.get(key);
            // Because null results are never stored, a key the device lacks is queried again on
            // every call.
            if (obj != null) {
                return obj;
            }
            Object obj2 = ((CameraCharacteristics) this.characteristicsHolder.target).get(key);
            if (obj2 != null) {
                this.cache.put(key, obj2);
            }
            return obj2;
        }
    }

    public final int getDefaultTorchStrength() {
        Integer numValueOf = null;
        // FLASH_TORCH_STRENGTH_DEFAULT_LEVEL is only read on API 35 or later and only when flash
        // exists; otherwise numValueOf stays null.
        if (isFlashAvailable() && Build.VERSION.SDK_INT >= 35) {
            numValueOf = (Integer) get(CameraCharacteristics.FLASH_TORCH_STRENGTH_DEFAULT_LEVEL);
        }
        if (numValueOf == null) {
            // Fallback level 1 covers no flash, older API levels and a device that reports no
            // value.
            return 1;
        }
        return numValueOf.intValue();
    }

    public final StreamConfigurationMapWrapper getStreamConfigurationMap() {
        if (this.streamConfigs == null) {
            StreamConfigurationMap streamConfigurationMap;
            try {
                CameraCharacteristics.Key key = CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP;
                streamConfigurationMap = (StreamConfigurationMap) get(key);
            } catch (NullPointerException | AssertionError e6) {
                throw new IllegalArgumentException(e6.getMessage());
            }
            if (streamConfigurationMap == null) {
                throw new IllegalArgumentException("StreamConfigurationMap is null!");
            }
            this.streamConfigs = new StreamConfigurationMapWrapper(streamConfigurationMap, new AccountManager(this.cameraId));
        }
        return this.streamConfigs;
    }
}
