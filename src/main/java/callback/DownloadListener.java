package callback;

import com.fenrovex.eos.ErrorCallback;

/**
 * A listener that a download command keeps along with the download.
 */
public interface DownloadListener extends ErrorCallback {
}
