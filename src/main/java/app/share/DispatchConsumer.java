/*
 * Implements one Consumer whose action depends on an integer kind fixed at construction, with the
 * second constructor argument reused as that action's context. Each accept call casts both the
 * payload and the accepted object to the types its kind expects. It then records flags, collects
 * items, wires a click listener, hands work to the main thread, sets keep-screen-on, forwards a
 * copy-stream event or updates an import status. A payload or object whose type does not match the
 * kind fails with ClassCastException at the cast.
 */
package app.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.o_2;

import com.fenrovex.eos.EosItem;

import app.transfer.TransferSelectStateView;
import app.transfer.MediaItem;
import app.transfer.TransferActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;

import app.camera.ImageItem;

import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

import app.gallery.EditDialogHandler;
import app.gallery.ImportStatus;
import browser.ImageBrowser;

import app.media.MediaFileUtils;
import app.scene.AppLaunchHelper;
import app.task.DateFormatter;
import app.tasks.CallbackTask;
import melvador.MelvaDorManager;

public final class DispatchConsumer implements Consumer {
    /**
     * Selects the branch in accept: 0 to 6 each have a case, and any other value takes the default
     * branch.
     */
    public final int kind;
    public final Object payload;

    public DispatchConsumer(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                // The payload is a boolean array of at least four slots that this branch only ever
                // sets to true. One array passed to many accept calls therefore ends up as an OR
                // over every item seen.
                boolean[] qualityCounters = (boolean[]) payload;
                ImageItem item = (ImageItem)obj;
                if (item != null) {
                    String fileName = item.fileName;
                    // Slot 0 is tested first, so the refresh and size check run only until some
                    // JPEG-named item has passed.
                    if (MediaFileUtils.isJpegName(fileName) && !qualityCounters[0]) {
                        item.refresh();
                        if (DateFormatter.isWithinSizeLimit(item)) {
                            qualityCounters[0] = true;
                        }
                    }
                    if (MelvaDorManager.INSTANCE.createMemo(item, false) != null) {
                        qualityCounters[1] = true;
                    }
                    // Matches .mp4 in any letter case anywhere in the name: "clip.MP4" and
                    // "clip.mp4.part" match, "clip.mp3" does not.
                    if (fileName.matches(".*\\.[mM][pP]4.*")) {
                        qualityCounters[2] = true;
                    }
                    if (item.metadata != null) {
                        qualityCounters[3] = true;
                    }
                }
                break;
            case 1:
                MediaItem mediaItem = (MediaItem)obj;
                ((ArrayList<MediaItem>) payload).add(mediaItem);
                break;
            case 2:
                TransferSelectStateView selectStateView = (TransferSelectStateView) payload;
                View view = (View)obj;
                view.setOnClickListener(new TransferActionListener(selectStateView, 1));
                break;
            case 3:
                List list = (List)obj;
                MIXTransferHistoryActivity mixTransferHistoryActivity = (MIXTransferHistoryActivity)payload;
                mixTransferHistoryActivity.runOnUiThread(new o_2(mixTransferHistoryActivity, 27, list));
                break;
            case 4:
                Boolean bool = (Boolean) obj;
                Activity activity = (Activity) payload;
                AppLaunchHelper.getInstance().getClass();
                AppLaunchHelper.setKeepScreenOn(activity, bool);
                break;
            case 5:
                ((CopyStreamListener) obj).bytesTransferred((CopyStreamEvent) payload);
                break;
            case 6:
                final Boolean  result = (Boolean) obj;
                EditDialogHandler editDialogHandler = (EditDialogHandler) payload;
                CallbackTask callbackTask = new CallbackTask(17, editDialogHandler);
                // A main-looper Handler makes the task run on the UI thread whatever thread calls
                // accept; the Boolean result is not passed on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(callbackTask);
                break;
            default:
                // Any kind other than 0 to 6 lands here, so the object must be an EosItem and the
                // payload an ImageBrowser.
                final EosItem eosItem = (EosItem)obj;
                ImageBrowser importManager = (ImageBrowser) payload;
                importManager.updateImportStatus(eosItem, ImportStatus.IMPORTED_DELETED);
                break;
        }
    }
}
