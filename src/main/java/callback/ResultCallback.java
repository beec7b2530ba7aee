package callback;

import com.fenrovex.eos.ErrorCallback;

/**
 * Gets the result of an image download from the camera.
 */
public interface ResultCallback extends ErrorCallback {
}
