/*
 * Runs one of several small actions on a payload and a target, choosing the action by an integer
 * kind fixed at construction. Kind 0 reports a finished future's outcome to a FutureCallback;
 * Futures.addCallbackWithExecutor builds this kind as a future listener. Kind 17 copies an input
 * future's outcome into a ChainingListenableFuture's completer. Kinds 3, 16 and 21 show a
 * one-button message dialog with the payload string. Kind 20 forgets a camera item in the download
 * manager, kind 22 removes an overlay view, and kind 23 refreshes the grid cell and section header
 * of an item.
 */
package app.concurrent;

import android.app.Service;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.analytics.FunctionStep;

import app.transfer.TransferSelectStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;


import app.camera.AlertDialogHelper;


import app.importer.CameraDownloadManager;

import app.gallery.BrowseCameraView;
import app.gallery.ImageGridView;
import app.gallery.ImageListState;
import app.gallery.ImageThumbCell;
import browser.ImageBrowser;
import app.gallery.PreviewViewHolder;
import app.gallery.SectionHeaderView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.selvivel.SelviVelEditView;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in both run and toString; a kind with no case makes run a no-op.
     */
    public final int kind;

    /**
     * Its meaning depends on kind: a future (0, 17), a message string (3, 16, 21), a camera event
     * (20), a container view (22) or an item (23).
     */
    public Object payload;
    /**
     * The object each case casts and acts on, such as the callback, dialog owner or grid view.
     */
    public final Object target;

    public ActionRunnable (Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run () {
        // Kinds with no case do nothing here; the library kinds (27 among them) are in
        // ActionRunnableLibraryRoles.
        switch (this.kind) {
            // Payload must already be done: getDone throws IllegalStateException otherwise, which
            // the RuntimeException branch below passes to onFailure.
            case 0: {
                FutureCallback callback = (FutureCallback)this.target;
                Object value;
                try {
                    value = Futures.getDone((Future)this.payload);
                } catch (ExecutionException e) {
                    // The ExecutionException is unwrapped so the callback sees the real cause; the
                    // wrapper itself is passed only when it has no cause.
                    Throwable exception = e.getCause();
                    if (exception == null) { callback.onFailure(e); } else { callback.onFailure(exception); }
                    return;
                } catch (RuntimeException | Error e2) {
                    // Covers a cancelled payload too, since get then throws CancellationException,
                    // a RuntimeException.
                    callback.onFailure(e2);
                    return;
                }
                // Reached only when no exception was thrown, so each run calls exactly one of
                // onSuccess or onFailure.
                callback.onSuccess(value);
                return;
            }
            case 3: {
                // A new helper each time, showing the payload message with the common OK button on
                // the edit view's context.
                AlertDialogHelper helper = new AlertDialogHelper(null);
                helper.show(((SelviVelEditView)this.target).context, 1, null, null, (String)this.payload, R.string.str_common_ok, 0, true, false);
                helper.showDialog();
                return;
            }
            case 16: {
                TransferSelectStateView panel = (TransferSelectStateView)this.target;
                AlertDialogHelper helper = panel.runningChecker;
                // A dialog still on screen is dismissed first, so the panel keeps at most the one
                // it holds in runningChecker.
                boolean needClose = helper != null && helper.isShowing();
                if (needClose) {
                    helper = panel.runningChecker;
                    helper.dismissDialog();
                }
                // The new helper is stored on the panel before showing, so the next kind-16 run
                // can find and dismiss it.
                helper = panel.runningChecker = new AlertDialogHelper(null);
                helper.show(panel.getContext(), 1, null, null, (String)this.payload, R.string.str_common_ok, 0, true, false);
                helper = panel.runningChecker;
                helper.showDialog();
                return;
            }
            case 17:
                try {
                    // Payload is the input future; getUninterruptibly waits for it and keeps any
                    // interrupt for the thread.
                    ChainingListenableFuture task = (ChainingListenableFuture)this.target;
                    Object value = this.payload;
                    Object resultInterruptibly = Futures.getUninterruptibly((Future)value);
                    CallbackToFutureAdapter.Completer childCore = task.completer;
                    if (childCore != null) {
                        // The result is passed on only when the chaining future still has a
                        // completer; otherwise it is dropped.
                        childCore.set(resultInterruptibly);
                    }
                } catch (CancellationException e) {
                    ((ChainingListenableFuture)this.target).cancel(false);
                } catch (ExecutionException e) {
                    // A failed input fails the chaining future with the unwrapped cause, not the
                    // ExecutionException.
                    ChainingListenableFuture task = (ChainingListenableFuture)this.target;
                    Throwable cause = e.getCause();
                    CallbackToFutureAdapter.Completer childCore = task.completer;
                    if (childCore != null) {
                        childCore.setException(cause);
                    }
                } finally {
                    ((ChainingListenableFuture)this.target).inputFuture = null;
                }
                // The finally block has already cleared inputFuture on every path, so the chaining
                // future holds no reference to its input.
                return;
            case 20: {
                // The event's target is the item that changed; its current object id is the key in
                // the manager's handle map.
                CameraEventAction action = (CameraEventAction)this.payload;
                Object sub = action.target;
                EosItem eventItem = (EosItem)sub;
                CameraDownloadManager downloadManager = (CameraDownloadManager)this.target;
                // getClass() here throws NullPointerException at once when the manager is null.
                downloadManager.getClass();
                eventItem.getCurrentObjectId();
                SparseArray itemsByHandle = downloadManager.itemsByHandle;
                // A missing or empty map means nothing to forget; otherwise the item's entry is
                // removed by object id.
                if (itemsByHandle == null) return;
                if (itemsByHandle.size() <= 0) return;
                itemsByHandle = downloadManager.itemsByHandle;
                itemsByHandle.remove(eventItem.getCurrentObjectId());
                return;
            }
            case 21: {
                AlertDialogHelper browseHelper = new AlertDialogHelper(null);
                // Same one-button dialog as kind 3, shown on the browse view's activity.
                browseHelper.show(((BrowseCameraView)this.target).activity, 1, null, null, (String)this.payload, R.string.str_common_ok, 0, true, false);
                browseHelper.showDialog();
                return;
            }
            case 22: {
                FrameLayout container = (FrameLayout)this.payload;
                MIXLocalImageActivity viewerRef = (MIXLocalImageActivity)this.target;
                View rootView = viewerRef.overlayView;
                // Payload is the parent layout; the viewer's overlay view is taken out of it.
                container.removeView(rootView);
                return;
            }
            case 23: {
                ImageGridView gridView1 = (ImageGridView)this.target;
                // Cells are looked up by stable item id equal to the object id; only view type 2
                // holds an ImageThumbCell to rebind.
                ViewHolder cellVH = gridView1.recycler.findViewHolderForItemId(((EosItem)this.payload).getCurrentObjectId());
                ImageThumbCell thumbCell;
                if (cellVH != null && cellVH.getItemViewType() == 2 && (thumbCell = (ImageThumbCell)cellVH.itemView) != null) {
                    // The second argument is the negation of the adapter's fadeIn flag.
                    thumbCell.bindItem((EosItem)this.payload, !((ImageGridView)this.target).adapter.fadeIn);
                }
                gridView1 = (ImageGridView)this.target;
                EosItem target = (EosItem)this.payload;
                ImageBrowser importMgr = ImageBrowser.INSTANCE;
                importMgr.getClass();
                EOSCore core = EOSCore.sharedInstance;
                EOSCamera cam = core.connectedCamera;
                // index of the group holding the item, -1 when none
                int i;
                // Sections are searched only while a camera is connected with an open session and
                // an item database; otherwise the section index stays -1.
                if (cam != null && cam.sessionOpen && cam.getActiveItemDatabase() != null) {
                    ArrayList groupsList = importMgr.sections;
                    // The scan holds the sections list's lock so the groups are read under one
                    // lock.
                    synchronized (groupsList) {
                        i = -1;
                        // Finds the first group holding an item with the same object id, e.g. a
                        // match in the third group gives i = 2; the inner break leaves the item
                        // loop and the check below leaves the group loop.
                        for (int gi = 0; gi < importMgr.sections.size(); ++gi) {
                            ImageListState group = (ImageListState)importMgr.sections.get(gi);
                            for (EosItem item : (List<EosItem>)group.items) {
                                if (item.getCurrentObjectId() != target.getCurrentObjectId()) continue;
                                i = gi;
                                break;
                            }
                            if (i == -1) continue;
                            break;
                        }
                    }
                } else {
                    i = -1;
                }
                SectionHeaderView sectionView1 = gridView1.sectionHeader;
                // The header pinned above the grid is refreshed when it shows the item's section.
                if (sectionView1 != null && sectionView1.getSectionNo() == i) {
                    gridView1.sectionHeader.refresh();
                }
                LinearLayoutManager lm = gridView1.layoutManager;
                if (lm != null && gridView1.recycler != null) {
                    // Walks the visible adapter positions and refreshes the first in-list header
                    // of the same section, then stops; -1 from either bound means nothing is
                    // visible.
                    int firstPos = lm.findFirstVisibleItemPosition();
                    int lastPos = gridView1.layoutManager.findLastVisibleItemPosition();
                    if (firstPos != -1 && lastPos != -1) {
                        while (firstPos <= lastPos) {
                            ViewHolder holderAtPos = gridView1.recycler.findViewHolderForAdapterPosition(firstPos);
                            if (holderAtPos instanceof PreviewViewHolder) {
                                View view = holderAtPos.itemView;
                                if (view instanceof SectionHeaderView) {
                                    SectionHeaderView sectionView2 = (SectionHeaderView)view;
                                    if (sectionView2.getSectionNo() == i) {
                                        sectionView2.refresh();
                                        break;
                                    }
                                }
                            }
                            ++firstPos;
                        }
                    }
                }

                importMgr = ImageBrowser.INSTANCE;
                // With both flags set the range selection is ended and its anchor cleared to -1;
                // otherwise the state is left as it is.
                if (importMgr.rangeSelecting && importMgr.selectionLocked) {
                    importMgr.rangeAnchorId = -1;
                    importMgr.rangeSelecting = false;
                    return;
                }
                return;
            }
        }
    }

    @Override
    public String toString () {
        // Kind 0 names the class and its callback; every other kind uses the default Object text.
        switch (this.kind) {
            case 0:
                return ActionRunnable.class.getSimpleName() + "," + (FutureCallback)this.target;
            default:
                return super.toString();
        }
    }

    // the flag only selects this overload
    public ActionRunnable (Object target, Object payload, int kind, boolean overload) {
        // Sets the same three fields as the first constructor, taking target before payload.
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
