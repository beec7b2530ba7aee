package device;

/**
 * Makes the default configuration of each use case for a camera (CameraX's UseCaseConfigFactory).
 */
public interface ConfigFactory {
}
