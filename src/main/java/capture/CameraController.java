/*
 * The map is a plain HashMap with no synchronization of its own, so every access must hold lock.
 */
package capture;

import java.util.HashMap;
import java.util.Map;

/**
 * CameraX's registry of the cameras in use (CameraStateRegistry): each camera with its state,
 * read under lock.
 */
public final class CameraController {
    public final Object lock = new Object();
    public final Map cameras = new HashMap();
}
