package connection;

/**
 * Marks the objects that take part in the camera socket connection.
 */
public interface MIXCameraSocketConnectionInterface {
}
