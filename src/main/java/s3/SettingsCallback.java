package s3;

import com.fenrovex.eos.ErrorCallback;

/**
 * Gets the result of a camera setting command (WaitEventRegistry kind 3).
 */
public interface SettingsCallback extends ErrorCallback {
}
