/*
 * Runs one of several unrelated actions chosen by kind, each casting target to the type that kind
 * expects, so a target of another type fails with a ClassCastException. The actions touch a
 * Toolbar's action menu, a bottom-sheet holder, connection and logging objects, a fade animator, a
 * drag-scrolling list helper and a StaggeredGridLayoutManager. Kind 18 is the only one that
 * repeats: it scrolls the list while a dragged item overflows its edges, and reposts itself once
 * per animation frame until nothing is left to scroll. Arrow cases never fall through.
 */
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

/**
 * The library roles of app.ui.DeferredSectionUpdate, moved here word for word: kinds that R8 merged
 * into it from appcompat (toolbar overflow popup), material (bottom sheet settling, fast scroller
 * fade), RecyclerView (ItemTouchHelper auto-scroll, StaggeredGridLayoutManager) and Play services
 * (API client connection). No app code builds these kinds; the file stays out of the build, since it
 * reaches into private members of those libraries.
 */
public final class DeferredSectionUpdateLibraryRoles implements Runnable {
    /**
     * Both fields are final, so one instance always performs the same action on the same object.
     */
    public final int kind;
    public final Object target;

    public DeferredSectionUpdateLibraryRoles(r3.g_2 params, j_2 callbacks) {
        this.kind = 7;
        this.target = callbacks;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                Toolbar toolbar = (Toolbar) target;
                // Each step checks for null, so a toolbar with no menu view, or a menu view with
                // no v0, leaves run doing nothing.
                ActionMenuView actionMenuView = toolbar.b;
                if (actionMenuView != null) {
                    k_2 actionBarPopup2 = actionMenuView.v0;
                    if (actionBarPopup2 != null) {
                        actionBarPopup2.l();
                    }
                }
            }
            case 4 -> {
                f_2 bottomSheetHolder = (f_2) target;
                // c is cleared before a branch is chosen, so it ends up false whichever path runs.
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
                // Reads m from the r3.i object held as the handler's target. The message begins
                // with the class name of that logger object itself.
                a_2 debugLog = ((r3.i) commandHandler.target).m;
                debugLog.d(debugLog.getClass().getName() + " disconnecting because it was signed out.");
            }
            case 7 -> throw null;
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
                // State 3 is set before the fade starts, so a second run during the fade finds
                // neither 1 nor 2 and returns without restarting it.
                fadeAnimator.A = 3;
                // The fade starts from the current animated value, so a partly shown view fades to
                // 0 over 500 ms without jumping.
                valueAnimator2.setFloatValues(((Float) valueAnimator2.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator2.setDuration(500);
                valueAnimator2.start();
            }
            case 18 -> {
                c0_2 itemTouchHelper = (c0_2) target;
                // While c is null, nothing happens and the runnable is not posted again.
                if (itemTouchHelper.c != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // B holds when auto-scrolling started, with Long.MIN_VALUE meaning not
                    // started, so the first frame reports 0 ms elapsed.
                    long elapsed = itemTouchHelper.B == Long.MIN_VALUE ? 0L : currentTimeMillis - itemTouchHelper.B;
                    x0 layoutManager = itemTouchHelper.r.getLayoutManager();
                    // A is created once and then reused on later frames.
                    if (itemTouchHelper.A == null) {
                        itemTouchHelper.A = new Rect();
                    }
                    View view = itemTouchHelper.c.a;
                    Rect rect = itemTouchHelper.A;
                    RecyclerView recyclerView = layoutManager.b;
                    // With no RecyclerView attached, every side of the rectangle is zero;
                    // otherwise recyclerView.O(view) fills it.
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
                        // For example, j 10, h -30, A.left 0 and left padding 8 give left -20 and
                        // dx -28. That value is kept because the drag is leftward and dx is
                        // negative.
                        dx = (left - itemTouchHelper.A.left) - itemTouchHelper.r.getPaddingLeft();
                        float deltaX = itemTouchHelper.h;
                        if (!(deltaX < 0.0f) || dx >= 0) {
                            if (deltaX > 0.0f) {
                                // For example, item width 100, left 250, A.right 0, list width 400
                                // and no right padding give 350 - 400 = -50, so dx becomes 0.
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
                        // Despite its name, this variable holds how far the item's top sits past
                        // the top padding, not the padding itself.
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
                    // Only a non-zero overflow becomes a scroll step; m.c receives the list, the
                    // item's size, the overflow and the elapsed time.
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
                    // B is stamped only on the first frame that actually scrolls, so elapsed grows
                    // across consecutive frames.
                    if (itemTouchHelper.B == Long.MIN_VALUE) {
                        itemTouchHelper.B = currentTimeMillis;
                    }
                    itemTouchHelper.r.scrollBy(dx, dy);
                    m1_2 baseViewHolder = itemTouchHelper.c;
                    // c is read again after scrollBy, and o runs only if it is still non-null.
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
            // Every kind without its own case ends here, so for those kinds target must be a
            // StaggeredGridLayoutManager.
            default -> {
                ((StaggeredGridLayoutManager) target).F0();
            }
        }
    }
}
