package callbacks;

import com.fenrovex.eos.ErrorCallback;

/**
 * Gets the result of reading a camera property (EOSCamera.requestProperty).
 */
public interface PropertyResultCallback extends ErrorCallback {
}
