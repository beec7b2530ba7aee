/*
 * Writes a clone of the view's IPTC data into the current local image and reports the outcome to
 * the view. written is false when there is no current image, when images does not contain it, or
 * when the writer's code is not 1. Nothing is written in the first two cases.
 */
package app.metadata;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.camera.ImageItem;
import app.dialog.IptcData;
import app.dialog.IptcWriter;
import app.gallery.LocalImageManager;

/**
 * Background work of the metadata editor, made as (view, kind, images): kind 0 writes the edited
 * IPTC data into the current local image (one of images) and hands the outcome back to the view on
 * the UI thread.
 */
public final class TaskRunner implements Runnable {
    public final MetadataSettingView view;
    public final int kind;
    public final ArrayList images;

    public TaskRunner(MetadataSettingView view, int kind, ArrayList images) {
        this.view = view;
        this.kind = kind;
        this.images = images;
    }

    @Override
    public void run() {
        ImageItem item = LocalImageManager.INSTANCE.currentImage;
        IptcData data = this.view.getIptcData().clone();
        boolean written = item != null && this.images.contains(item)
                && IptcWriter.writeIptc(data, item.getFilePath()).code == 1;
        // Posting through a Handler on the main looper is what makes onIptcSaved run on the UI
        // thread, and it receives the same clone that was written.
        new Handler(Looper.getMainLooper()).post(() -> this.view.onIptcSaved(written, data));
    }
}
