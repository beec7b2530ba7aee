package imagedownload;

import callback.ResultCallback;

/**
 * Gets the result of EOSCamera.downloadImage.
 */
public interface ImageDownloadListener extends ResultCallback {
}
