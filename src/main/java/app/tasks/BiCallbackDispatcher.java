/*
 * Two-argument callback whose behaviour is fixed by the mode given at construction: accept casts
 * the target and both arguments to the types that mode expects. Mode 0 appends a KeyValueGroup
 * header and then its items to a HistoryAdapter's flat item list. Mode 1 releases one count of a
 * latch. Mode 2 reacts to a finished image operation on the local image activity. Every other mode
 * starts a new thread for the LocalImageManager target.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiConsumer;

import app.gallery.ImageActionTask;
import app.gallery.LocalImageManager;
import app.gallery.ViewMode;
import app.camera.ImageItem;
import app.transfer.TransferState;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

import app.camera.preview.ResultRunnable;

public final class BiCallbackDispatcher implements BiConsumer {
    public final int mode;
    public final Object target;

    public BiCallbackDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object t, Object u) {
        // Each branch casts target, t and u without checks, so a target or argument of the wrong
        // type for the mode throws ClassCastException.
        switch (mode) {
            case 0:
                HistoryAdapter b2 = (HistoryAdapter) target;
                String key = (String) t;
                List data = (List) u;

                ArrayList groupList = b2.items;
                // The key is split at its first "&": "a&b" gives key "a" and value "b", and
                // "a&b&c" gives "a" and "b&c"; a key with no "&" adds nothing at all.
                int i = key.indexOf("&");
                String idx[] = null;
                if (i != -1) {
                    idx = new String[]{key.substring(0, i), key.substring(i + 1)};
                    KeyValueGroup group = new KeyValueGroup();
                    group.key = idx[0];
                    group.value = idx[1];
                    group.items = data;
                    group.enabled = true;
                    groupList.add(group);
                    // enabled was just set to true, so the group's items are always added right
                    // after their header entry in the flat list.
                    if (group.enabled) {
                        groupList.addAll(data);
                    }
                }
                break;
            case 1:
                CountDownLatch c = (CountDownLatch) target;
                Boolean result = (Boolean) t;
                Integer size = (Integer) u;
                // The Boolean and Integer are cast but not used; each call only releases one count
                // of the latch.
                c.countDown();
                break;
            case 2:
                MIXLocalImageActivity b = (MIXLocalImageActivity) target;
                Boolean succeed = (Boolean) t;
                Integer percentage = (Integer) u;
                // A failed operation does nothing; unboxing succeed throws if it is null.
                if (succeed) {
                    LocalImageManager c2 = LocalImageManager.INSTANCE;
                    ViewMode viewMode = c2.viewMode;
                    if (viewMode == ViewMode.VIEW_MODE_SINGLE) {
                        ImageItem imageOfInt = c2.currentImage;
                        if (imageOfInt != null) {
                            int index = c2.indexOfImage(imageOfInt);
                            int imageCount = c2.countImages();
                            // The result task is posted when the current image's index is out of
                            // range or equals the reported number: with 5 images, an index of -1
                            // or 5 triggers it, and so does index 2 when percentage is 2.
                            if (index < 0 || index == percentage.intValue() || index > imageCount - 1) {
                                b.runOnUiThread(new ResultRunnable(b, 12, percentage));
                            }
                        }
                    } else if (viewMode == ViewMode.VIEW_MODE_MULTI) {
                        // In multi mode the ImageActionTask is posted on every successful call,
                        // with no index check.
                        b.runOnUiThread(new ImageActionTask(b, 5));
                    }
                }
                break;
            default:
                LocalImageManager imgMgr = (LocalImageManager) this.target;
                // The work runs on a plain new thread, passing the manager, the string, the
                // transfer state and 25.
                new Thread(new androidx.emoji2.text.l_2(imgMgr, (String) t, (TransferState) u, 25)).start();
                break;
        }
    }
}
