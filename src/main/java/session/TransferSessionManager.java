/*
 * One eagerly built shared instance whose public fields callers set and read directly. transferTo
 * starts at 0, which is neither destination code, and its codes are one above
 * TransferDestination's.
 */
package session;

/**
 * The camera transfer session of the auto transfer screen: where the images go (transferTo 1 the
 * servers, 2 the smartphone), the storage of the camera it watches (a com.fenrovex.eos.VolumeHandle)
 * and whether the screen is in the foreground.
 */
public final class TransferSessionManager {
    public static final TransferSessionManager INSTANCE = new TransferSessionManager();
    public int transferTo = 0;
    public Object targetCamera = null;
    public boolean active = false;

    public static TransferSessionManager getInstance() {
        return INSTANCE;
    }
}
