/*
 * Checks the camera's result for a requested thumbnail and, on success, queues the item with the
 * browser for loading.
 */
package callbacks;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.EosItem;

import browser.ImageBrowser;

/**
 * Told when the camera has written the thumbnail that ImageBrowser.requestThumbnail asked for
 * (item at position of the list): the thumbnail file is then read into the browser's cache by its
 * loader thread, which redraws the item's cell.
 */
public final class ThumbnailCallback implements ErrorCallback {
    public ImageBrowser browser;
    public EosItem item;
    public int position;

    @Override
    public void onResult(CameraResult result) {
        // Code 0 is success. A failed result, a missing item or an item without extra info queues
        // nothing.
        if (result != null && result.code == 0 && this.item != null && this.item.getExtraInfo() != null) {
            this.browser.queueThumbnail(this.item);
        }
    }
}
