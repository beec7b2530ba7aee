/*
 * Finds a repository camera handle by its camera id string.
 */
package device;

/**
 * The cameras CameraX knows, by id (CameraX's CameraRepository).
 */
public interface CameraLookup {
    CameraHandle getCamera(String cameraId);
}
