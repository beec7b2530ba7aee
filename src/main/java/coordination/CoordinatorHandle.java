package coordination;

/**
 * Coordinates cameras used at once (CameraX's CameraCoordinator).
 */
public interface CoordinatorHandle {
}
