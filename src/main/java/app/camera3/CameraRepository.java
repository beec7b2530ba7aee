/*
 * Reads camera data through the platform CameraManager held in ContextCameraManager's field a,
 * wrapping CameraAccessException in CameraAccessExceptionCompat. getCharacteristics builds at most
 * one CharacteristicsCache per camera id and keeps it in a shared map, so repeat lookups skip the
 * system call; getCameraIdList is passed straight through without caching.
 */
package app.camera3;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.ArrayMap;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

public final class CameraRepository {
    public final ContextCameraManager cameraManager;
    /**
     * Maps camera id to CharacteristicsCache; all reads and writes go through getCharacteristics
     * under this map's lock.
     */
    public final ArrayMap cache = new ArrayMap(4);

    public CameraRepository(ContextCameraManager contextCameraManager) {
        this.cameraManager = contextCameraManager;
    }

    public final CharacteristicsCache getCharacteristics(String str) throws CameraAccessExceptionCompat {
        CharacteristicsCache characteristicsCache;
        // Holding the lock across lookup and insert stops two threads from creating separate
        // caches for the same id.
        synchronized (this.cache) {
            characteristicsCache = (CharacteristicsCache) this.cache.get(str);
            if (characteristicsCache == null) {
                try {
                    CameraCharacteristics cameraCharacteristics;
                    try {
                        cameraCharacteristics = ((CameraManager) this.cameraManager.a).getCameraCharacteristics(str);
                    } catch (CameraAccessException e) {
                        throw new CameraAccessExceptionCompat(e);
                    }
                    characteristicsCache = new CharacteristicsCache(cameraCharacteristics, str);
                    this.cache.put(str, characteristicsCache);
                } catch (AssertionError e6) {
                    throw new CameraAccessExceptionCompat(e6.getMessage(), e6);
                }
            }
        }
        return characteristicsCache;
    }

    public final String[] getCameraIdList() throws CameraAccessExceptionCompat {
        try {
            return ((CameraManager) this.cameraManager.a).getCameraIdList();
        } catch (CameraAccessException e) {
            throw new CameraAccessExceptionCompat(e);
        }
    }
}
