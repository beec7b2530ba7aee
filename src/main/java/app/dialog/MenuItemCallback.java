/*
 * Immutable bundle of four untyped references, each set once by the constructor and never changed
 * after; readers must cast every field to the type they expect, and the constructor accepts any
 * value, null included.
 */
package app.dialog;

/**
 * Holder of the parts CameraX needs to build a use-case adapter for a camera (its camera
 * repository, camera coordinator, surface manager and use-case config factory), as the merged
 * use-case check in AsyncTaskBase reads them.
 */
public final class MenuItemCallback {
    public final Object cameraRepository;
    public final Object coordinator;
    public final Object surfaceManager;
    public final Object configFactory;

    public MenuItemCallback(Object cameraRepository, Object coordinator, Object surfaceManager, Object configFactory) {
        this.cameraRepository = cameraRepository;
        this.coordinator = coordinator;
        this.surfaceManager = surfaceManager;
        this.configFactory = configFactory;
    }
}
