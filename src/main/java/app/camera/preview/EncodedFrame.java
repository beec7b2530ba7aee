/*
 * Exposes only close, so holders of a frame can release it and nothing more.
 */
package app.camera.preview;

/**
 * CameraX's encoded data (one frame out of a video or audio encoder) as the merged encoder
 * callbacks of app.database.DialogCancelListener (kinds 9, 10) hand it on: it is closed once used.
 */
public interface EncodedFrame {
    void close();
}
