package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenrovex.eos.EosItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.WeakHashMap;

import app.camera.ImageItem;
import app.camera2.CameraListView;
import app.camera2.CommandHandler;
import app.camera2.IpAddressInputView;
import app.ftp.FtpSettingView;
import app.ftp.OverwriteOption;
import app.gallery.ImageGridView;
import app.gallery.ImportManager;
import app.gallery.ResizeSizeView;
import app.gallery.ViewUpdateTask;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import app.database.LogFileWriter;
import progress.ProgressTask;
import app.task.TaskRunnable;

import c7.j_2;
import e2.e_2;
import g5.f_2;
import q3.a_2;
import x2.a0_2;
import x2.c0_2;
import x2.m1_2;
import x2.s_2;
import x2.x0;
import y1.b0_2;

// Runnable that performs one of several deferred actions, selected by kind.
public final class DeferredSectionUpdate implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * kind chooses the branch in run(), and target has to be the type that branch casts to. Kinds
     * with no branch of their own expect a StaggeredGridLayoutManager.
     */
    public DeferredSectionUpdate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DeferredSectionUpdate(r3.g_2 params, j_2 callbacks) {
        this.kind = 7;
        this.target = callbacks;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                Toolbar toolbar = (Toolbar) target;
                ActionMenuView actionMenuView = toolbar.b;
                if (actionMenuView != null) {
                    k_2 actionBarPopup2 = actionMenuView.v0;
                    if (actionBarPopup2 != null) {
                        actionBarPopup2.l();
                    }
                }
            }
            case 1 -> {
                CameraListView cameraListView = (CameraListView) target;
                cameraListView.adapter.notifyDataSetChanged();
            }
            case 2 -> {
                // Once three digits are entered, move focus to the next empty address part.
                DeferredSectionUpdate deferredSectionUpdate = (DeferredSectionUpdate) target;
                // This runnable's target is the kind-3 runnable, whose target is the
                // IpAddressInputView.
                String trim = ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getText().toString();
                // Focus only advances once a part holds three characters with a value of at most
                // 255, and only into a part that is still empty. The fourth part has nowhere to
                // go.
                if (trim.length() == 3 && Integer.parseInt(trim) <= 255) {
                    if (((Integer) ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getTag()).intValue() == 1 && ((IpAddressInputView) deferredSectionUpdate.target).octet2.length() == 0) {
                        ((IpAddressInputView) deferredSectionUpdate.target).octet2.requestFocus();
                    } else if (((Integer) ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getTag()).intValue() == 2 && ((IpAddressInputView) deferredSectionUpdate.target).octet3.length() == 0) {
                        ((IpAddressInputView) deferredSectionUpdate.target).octet3.requestFocus();
                    } else if (((Integer) ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getTag()).intValue() == 3 && ((IpAddressInputView) deferredSectionUpdate.target).octet4.length() == 0) {
                        ((IpAddressInputView) deferredSectionUpdate.target).octet4.requestFocus();
                    } else if (((Integer) ((IpAddressInputView) deferredSectionUpdate.target).focusedOctet.getTag()).intValue() == 4) {
                    }
                }
            }
            case 3 -> {
                // Wraps this runnable in a kind-2 one on the main looper, so the focus check runs
                // after the current callback returns.
                Handler handler = new Handler(Looper.getMainLooper());
                DeferredSectionUpdate deferredSectionUpdate2 = new DeferredSectionUpdate(2, this);
                handler.post(deferredSectionUpdate2);
            }
            case 4 -> {
                f_2 bottomSheetHolder = (f_2) target;
                bottomSheetHolder.c = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) bottomSheetHolder.e;
                e_2 sheetState = ((BottomSheetBehavior) bottomSheetBehavior).O;
                // If O exists and f() holds, a(b) is called. Otherwise C(b) is called only when N
                // is 2.
                if (!(sheetState != null && sheetState.f())) {
                    if (((BottomSheetBehavior) bottomSheetBehavior).N == 2) {
                        bottomSheetBehavior.C(bottomSheetHolder.b);
                    }
                } else {
                    bottomSheetHolder.a(bottomSheetHolder.b);
                }
            }
            case 5 -> {
                r3.i connectionManager = (r3.i) target;
                connectionManager.h();
            }
            case 6 -> {
                CommandHandler commandHandler = (CommandHandler) target;
                a_2 debugLog = ((r3.i) commandHandler.target).m;
                debugLog.d(debugLog.getClass().getName() + " disconnecting because it was signed out.");
            }
            case 7 -> throw null;
            case 8 -> {
                LogFileWriter logFileWriter = (LogFileWriter) target;
                FtpSettingView ftpSettingView = (FtpSettingView) logFileWriter.secondary;
                int unusedFlag = FtpSettingView.UNUSED_FLAG;
                ftpSettingView.applyOverwriteOption(OverwriteOption.OVERWRITE);
            }
            case 9 -> {
                ResizeSizeView resizeSizeView = (ResizeSizeView) target;
                ViewGroup scrollView = resizeSizeView.scrollView;
                // Distance to the bottom is the last child's bottom plus bottom padding minus the
                // visible bottom, for example 1200 + 20 - (300 + 800) = 120 px. The scroll view
                // needs at least one child.
                int height = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + resizeSizeView.scrollView.getPaddingBottom();
                int scrollY = resizeSizeView.scrollView.getScrollY();
                int height2 = resizeSizeView.scrollView.getHeight();
                resizeSizeView.scrollView.smoothScrollBy(0, height - (scrollY + height2));
            }
            case 10 -> {
                CommandHandler commandHandler2 = (CommandHandler) target;
                ImportManager importManager = (ImportManager) commandHandler2.target;
                // Both flags are set before the update thread starts, so the task sees the import
                // as finished with a refresh pending.
                importManager.importRunning = false;
                importManager.refreshPending = true;
                new Thread(new ViewUpdateTask(importManager, 5)).start();
            }
            case 11 -> {
                ProgressTask progressTask = (ProgressTask) target;
                ImportManager importManager2 = (ImportManager) progressTask.target;
                EosItem eosItem = (EosItem) progressTask.payload;
                // Requests the thumbnail for the item after the one this task handled.
                int nextIndex = progressTask.index + 1;
                ImportManager importManager3 = ImportManager.INSTANCE;
                importManager2.requestThumbnail(nextIndex, eosItem);
            }
            case 12 -> {
                TaskRunnable taskRunnable = (TaskRunnable) target;
                MIXImageShowingView mIXImageShowingView = (MIXImageShowingView) taskRunnable.target;
                EosItem eosItem2 = (EosItem) taskRunnable.payload;
                int defaultIndex = MIXImageShowingView.DEFAULT_INDEX;
                mIXImageShowingView.showViewForItem(eosItem2);
                mIXImageShowingView.controller.updateDisplay();
            }
            case 13 -> {
                DeferredSectionUpdate deferredSectionUpdate3 = (DeferredSectionUpdate) target;
                MIXLocalImageShowingView mIXLocalImageShowingView = (MIXLocalImageShowingView) deferredSectionUpdate3.target;
                int defaultInt = MIXLocalImageShowingView.DEFAULT_INT;
                // The view mode is applied before the metadata is refreshed, here with no item and
                // in kind 15 with the task's item.
                mIXLocalImageShowingView.applyViewMode((ImageItem) null);
                ((MIXLocalImageShowingView) deferredSectionUpdate3.target).metadataInfo.updateInfo();
            }
            case 14 -> {
                MIXLocalImageShowingView mIXLocalImageShowingView2 = (MIXLocalImageShowingView) target;
                // Wraps this runnable in a kind-13 one posted to the view's own handler, which
                // reads the view back through this.target.
                DeferredSectionUpdate deferredSectionUpdate4 = new DeferredSectionUpdate(13, this);
                mIXLocalImageShowingView2.getHandler().post(deferredSectionUpdate4);
            }
            case 15 -> {
                TaskRunnable taskRunnable2 = (TaskRunnable) target;
                MIXLocalImageShowingView mIXLocalImageShowingView3 = (MIXLocalImageShowingView) taskRunnable2.target;
                ImageItem imageItem2 = (ImageItem) taskRunnable2.payload;
                int defaultInt = MIXLocalImageShowingView.DEFAULT_INT;
                mIXLocalImageShowingView3.applyViewMode(imageItem2);
                ((MIXLocalImageShowingView) taskRunnable2.target).metadataInfo.updateInfo();
            }
            case 16 -> {
                ImageGridView imageGridView = (ImageGridView) target;
                // The header is shown only while the grid is attached and the import manager holds
                // items, but its state is refreshed in every case.
                if (imageGridView.isAttachedToWindow() && ImportManager.INSTANCE.getItemCount() > 0) {
                    imageGridView.sectionHeader.setVisibility(0);
                }
                imageGridView.updateSectionHeader();
                imageGridView.sectionHeader.updateState();
            }
            case 17 -> {
                s_2 fadeAnimator = (s_2) target;
                ValueAnimator valueAnimator2 = fadeAnimator.z;
                int state = fadeAnimator.A;
                // State 1 cancels the running animator and then fades out like state 2; any other
                // state leaves the animator alone.
                if (state == 1) {
                    valueAnimator2.cancel();
                } else if (state != 2) {
                    return;
                }
                fadeAnimator.A = 3;
                // The fade starts from the current animated value, so a partly shown view fades to
                // 0 over 500 ms without jumping.
                valueAnimator2.setFloatValues(((Float) valueAnimator2.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator2.setDuration(500);
                valueAnimator2.start();
            }
            case 18 -> {
                c0_2 itemTouchHelper = (c0_2) target;
                if (itemTouchHelper.c != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // B holds when auto-scrolling started, with Long.MIN_VALUE meaning not
                    // started, so the first frame reports 0 ms elapsed.
                    long elapsed = itemTouchHelper.B == Long.MIN_VALUE ? 0L : currentTimeMillis - itemTouchHelper.B;
                    x0 layoutManager = itemTouchHelper.r.getLayoutManager();
                    if (itemTouchHelper.A == null) {
                        itemTouchHelper.A = new Rect();
                    }
                    View view = itemTouchHelper.c.a;
                    Rect rect = itemTouchHelper.A;
                    RecyclerView recyclerView = layoutManager.b;
                    if (recyclerView == null) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        rect.set(recyclerView.O(view));
                    }
                    int dx = 0;
                    int dy = 0;
                    if (layoutManager.d()) {
                        // When the drag moves left and the item's left edge has crossed the start
                        // padding, dx stays negative and the list scrolls left; a rightward drag
                        // instead uses how far the right edge overflows the end padding, and no
                        // motion gives 0.
                        int left = (int) (itemTouchHelper.j + itemTouchHelper.h);
                        dx = (left - itemTouchHelper.A.left) - itemTouchHelper.r.getPaddingLeft();
                        float deltaX = itemTouchHelper.h;
                        if (!(deltaX < 0.0f) || dx >= 0) {
                            if (deltaX > 0.0f) {
                                int width2 = (itemTouchHelper.c.a.getWidth() + left + itemTouchHelper.A.right) - (itemTouchHelper.r.getWidth() - itemTouchHelper.r.getPaddingRight());
                                if (width2 <= 0) {
                                    dx = 0;
                                } else {
                                    dx = width2;
                                }
                            } else {
                                dx = 0;
                            }
                        }
                    }
                    if (layoutManager.e()) {
                        // Same rule on the vertical axis: a negative dy scrolls up past the top
                        // padding, and a positive overflow past the bottom padding scrolls down.
                        int top = (int) (itemTouchHelper.k + itemTouchHelper.i);
                        int paddingTop = (top - itemTouchHelper.A.top) - itemTouchHelper.r.getPaddingTop();
                        float deltaY = itemTouchHelper.i;
                        if (!(deltaY < 0.0f) || paddingTop >= 0) {
                            if (deltaY > 0.0f) {
                                int height3 = (itemTouchHelper.c.a.getHeight() + top + itemTouchHelper.A.bottom) - (itemTouchHelper.r.getHeight() - itemTouchHelper.r.getPaddingBottom());
                                if (height3 > 0) {
                                    dy = height3;
                                }
                            }
                        } else {
                            dy = paddingTop;
                        }
                    }
                    if (dx != 0) {
                        a0_2 scrollDistanceCalc = itemTouchHelper.m;
                        RecyclerView recyclerView2 = itemTouchHelper.r;
                        int width3 = itemTouchHelper.c.a.getWidth();
                        itemTouchHelper.r.getWidth();
                        dx = scrollDistanceCalc.c(recyclerView2, width3, dx, elapsed);
                    }
                    if (dy != 0) {
                        a0_2 scrollDistanceCalc2 = itemTouchHelper.m;
                        RecyclerView recyclerView3 = itemTouchHelper.r;
                        int height4 = itemTouchHelper.c.a.getHeight();
                        itemTouchHelper.r.getHeight();
                        dy = scrollDistanceCalc2.c(recyclerView3, height4, dy, elapsed);
                    }
                    // Nothing left to scroll: B is reset so the next auto-scroll starts its timing
                    // from zero, and this runnable is not posted again.
                    if (dx == 0 && dy == 0) {
                        itemTouchHelper.B = Long.MIN_VALUE;
                        return;
                    }
                    if (itemTouchHelper.B == Long.MIN_VALUE) {
                        itemTouchHelper.B = currentTimeMillis;
                    }
                    itemTouchHelper.r.scrollBy(dx, dy);
                    m1_2 baseViewHolder = itemTouchHelper.c;
                    if (baseViewHolder != null) {
                        itemTouchHelper.o(baseViewHolder);
                    }
                    // Any pending s callback is dropped before this runnable is posted again, so
                    // it runs once per animation frame while the drag keeps overflowing.
                    itemTouchHelper.r.removeCallbacks(itemTouchHelper.s);
                    View view2 = itemTouchHelper.r;
                    WeakHashMap weakHashMap = b0_2.a;
                    view2.postOnAnimation(this);
                }
            }
            default -> {
                ((StaggeredGridLayoutManager) target).F0();
            }
        }
    }
}
