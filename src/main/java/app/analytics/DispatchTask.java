package app.analytics;



import com.fenrovex.eos.EosItem;

import app.camera.ActionEvent;


import app.gallery.ImageTrayAdapter;
import browser.ImageBrowser;
import app.gallery.Marker;
import app.gallery.ResultCallbackAdapter;


import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;

/**
 * Shared {@link Runnable} implementation used across multiple analytics and camera classes.
 *
 * <p>Selected by {@link #kind}:
 * <ul>
 *   <li>0 -- callback dispatcher: invokes the holder's callback with
 *       {@code requestCode}/exception/bytes.</li>
 *   <li>1 -- wakeful-intent completer: when the service accepts the start id, logs it and
 *       completes the wakeful intent.</li>
 *   <li>2 -- item result handler: updates the current camera item and notifies the image
 *       view.</li>
 *   <li>any other -- task-chain submitter: schedules the next task on its executor.</li>
 * </ul>
 *
 * <p>Field meaning depends on the chosen kind; see each call site for the per-kind shape.
 */
public final class DispatchTask implements Runnable {

    /**
     * Selects which branch of run() executes; the three general-purpose fields are cast according
     * to it, so a mismatched kind fails with a ClassCastException.
     */
    public final int kind;
    /** Three general-purpose fields, their meaning depends on {@link #kind}. */
    public final Object first;
    public final Object second;
    public final Object third;
    /** Integer payload, meaning depends on {@link #kind} (often a result/request code). */
    public final int requestCode;

    /**
     * Full constructor.
     */
    public DispatchTask(Object third, Object first, Object second, int requestCode, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
        this.requestCode = requestCode;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 2: {
                EosItem item = (EosItem)this.second;
                ResultCallbackAdapter listener = (ResultCallbackAdapter)this.third;
                ImageTrayAdapter adapter = listener.owner;
                // Reads the first entry of the listener's items, so an empty list throws before
                // any check.
                String fileName = ((EosItem)listener.items.get(0)).fileName;
                int code = ((ActionEvent)this.first).code;
                // The item is refreshed only for event codes 1 or 86 and only while it is still
                // the import manager's current item.
                if((code == 1 || code == 86) && item == ImageBrowser.INSTANCE.currentItem) {
                    int mode = this.requestCode;
                    // Modes 1 and 2 use the alternate name; a null name returns early and skips
                    // the progress completion below.
                    Object name = mode == 1 || mode == 2 ? item.getAlternateName() : item.getName();
                    if(name == null) {
                        return;
                    }
                    adapter.requestPreview(item, true, listener.view);
                }
                // Progress is completed even when the event code or current item did not match;
                // the marker is assumed to be a MIXImageShowingView.
                Marker marker = adapter.owner.singleImageCallback;
                if(marker != null) {
                    ((MIXImageShowingView)marker).completeProgress();
                }
                return;
            }
            case 3: {
                // The background diff of a list submitted to an app.recycler.ListDiffer
                // (TransferListAdapter.submitList).
                ((app.recycler.ListDiffer) this.third).diffInBackground((java.util.List) this.first, (java.util.List) this.second, this.requestCode);
                return;
            }
        }
    }
}
