package device;

/**
 * The cameras CameraX knows, by id (CameraX's CameraRepository).
 */
public interface TextFieldController {
    CameraHandle getCamera(String cameraId);
}
