/*
 * Stand-in for CameraX's ImageProxy (camera-core is served by no registry here): one frame of the
 * stand-in phone camera, wrapping an android.media.Image. close() hands the frame back to the camera.
 */
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    int getFormat();

    int getWidth();

    int getHeight();

    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
