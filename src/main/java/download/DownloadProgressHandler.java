/*
 * Adds a percent-done progress report to a camera download's context.
 */
package download;

import com.fenrovex.eos.DownloadContext;

/**
 * A download's context that hears its progress (percent done).
 */
public interface DownloadProgressHandler extends DownloadContext {
    void onProgress(int percent);
}
