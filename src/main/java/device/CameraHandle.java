/*
 * Gives access to one repository camera's info object, returned untyped.
 */
package device;

/**
 * One camera of the CameraX camera repository: it hands out what it tells about itself.
 */
public interface CameraHandle {
    Object getCameraInfo();
}
