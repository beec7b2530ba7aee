/*
 * Stand-in for CameraX's ImageInfo (camera-core is served by no registry here): the rotation and
 * time stamp of a frame of the stand-in phone camera.
 */
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();

    long getTimestamp();
}
