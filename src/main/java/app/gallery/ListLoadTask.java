/*
 * Computes an ImportStatus for a list on a worker thread and hands it back through slot 0 of a
 * shared results list. It then releases the waiting thread through the latch.
 */
package app.gallery;

import com.fenrovex.eos.EosItem;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import browser.ImageBrowser;

public final class ListLoadTask implements Runnable {
    public final boolean flag;
    public final CountDownLatch latch;
    public final ArrayList list;
    public final ImageBrowser owner;
    public final EosItem target;
    public final ArrayList results;

    public ListLoadTask(ImageBrowser owner, ArrayList results, ArrayList list, boolean flag, EosItem item, CountDownLatch latch) {
        this.owner = owner;
        this.results = results;
        this.list = list;
        this.flag = flag;
        this.target = item;
        this.latch = latch;
    }

    public final void run() {
        ImageBrowser owner = this.owner;
        ImportStatus status = owner.queryImportStatus(this.list, this.flag);
        // results must already hold an element, since set replaces a slot and never grows the
        // list.
        this.results.set(0, status);
        BrowseCameraView overlay = owner.importStatusView;
        if (overlay != null) {
            overlay.imageShowingView.notifyItemChanged(this.target);
        }
        // Counting down last makes sure the stored status and the view notice both happen before
        // the waiter resumes.
        this.latch.countDown();
    }
}
