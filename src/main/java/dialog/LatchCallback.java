/*
 * Pairs an asynchronous camera answer with a thread blocked on a CountDownLatch: onResult does the
 * kind's work and then counts the latch down so the waiter can go on. Only kind 14 has work here;
 * for it, the item is added to the list when the owner reports it was never imported.
 */
package dialog;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ErrorCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.gallery.ImportStatus;
import browser.ImageBrowser;

/**
 * Callback made as (owner, item, list, latch, kind) for a thread that waits on the latch.
 * Kind 14 (ResultRunnable kind 10, the import of chosen camera items): the WAV info of an audio item
 * was asked for before the import; once the camera answered, the item joins the import list (list)
 * when it was never imported (ImageBrowser owner), as the items that already had it do, and the
 * waiting thread is released.
 */
public final class LatchCallback implements ErrorCallback {
    public final Object owner;
    public final Object item;
    public final Object list;
    public final CountDownLatch latch;
    public final int kind;

    public LatchCallback(Object owner, Object item, Object list, CountDownLatch latch, int kind) {
        this.owner = owner;
        this.item = item;
        this.list = list;
        this.latch = latch;
        this.kind = kind;
    }

    @Override
    public final void onResult(CameraResult result) {
        if (kind == 14) {
            // The result is not read; the import status check runs whatever the camera answered.
            try {
                EosItem eosItem = (EosItem) item;
                if (((ImageBrowser) owner).getImportStatus(eosItem, true) == ImportStatus.NEVER_IMPORTED) {
                    ((List) list).add(eosItem);
                }
            } finally {
                // In finally so that a throwing status check or add still releases the waiting
                // thread.
                latch.countDown();
            }
        }
    }
}
