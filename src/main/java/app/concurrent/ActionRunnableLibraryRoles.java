/*
 * Runs one of many deferred callbacks, chosen by kind, on the objects held in target and payload.
 * Each case casts those two fields to its own types, so a kind built with the wrong objects fails
 * with ClassCastException. The cases cover fragment transition bookkeeping, measurement-service
 * steps, subscriber and latch updates under a shared lock, loops that re-post themselves until a
 * condition ends, a task drain that hands off after sixteen tasks, and RecyclerView change
 * animations. Several kinds post or schedule this same object again, so run() can execute many
 * times. Three constructors set kinds 1, 18 and 27.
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
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.analytics.c2_2;
import app.analytics.e4_2;
import app.analytics.f0_2;
import app.analytics.f1_2;
import app.analytics.i0_2;
import app.analytics.n0_2;
import app.analytics.o_2;
import app.analytics.q3_2;
import app.analytics.q4_2;
import app.analytics.r1_2;
import app.analytics.r3_2;
import app.analytics.s4_2;
import app.analytics.u3_2;
import app.analytics.FunctionStep;
import app.analytics.v4_2;
import app.analytics.v_2;
import app.analytics.w0_2;
import app.analytics.w2_2;
import app.analytics.x4_2;
import app.analytics.z1_2;
import app.analytics.z2_2;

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

import l9.y_2;

import app.camera.AlertDialogHelper;

import s3.x_2;

import app.importer.CameraDownloadManager;

import app.gallery.BrowseCameraView;
import app.gallery.ImageGridView;
import app.gallery.ImageListState;
import app.gallery.ImageThumbCell;
import app.gallery.ImportManager;
import app.gallery.PreviewViewHolder;
import app.gallery.SectionHeaderView;

import x2.c0_2;
import x2.m1_2;
import x2.z_2;

import app.selvivel.SelviVelEditView;

/**
 * The library roles of app.concurrent.ActionRunnable, moved here word for word: kinds and
 * constructors that R8 merged into it from the fragment special-effects runtime, the Play services
 * measurement code and Tasks, material (swipe dismiss), emoji2 (typeface loading) and RecyclerView
 * (item animations, ItemTouchHelper). No app code builds these kinds; the file stays out of the
 * build, since it reaches into internals of those libraries.
 */
public final class ActionRunnableLibraryRoles implements Runnable {
    /**
     * Chooses the case in run(), and is fixed at construction.
     */
    public final int kind;
    /**
     * Not final, because kind 19 replaces it with the next task to run.
     */
    public Object payload;
    /**
     * The object each case acts on, cast differently by each kind.
     */
    public final Object target;

    @Override
    public final void run () {
        switch (this.kind) {
            case 1: {
                ArrayList fragments = (ArrayList)this.payload;
                t0_2 transfer = (t0_2)this.target;
                // The contains check makes a second run a no-op. Only the run that removes the
                // entry goes on to the call below.
                if (fragments.contains(transfer)) {
                    fragments.remove(transfer);
                    a6.d_2.a(transfer.c.D0, transfer.a);
                    return;
                } else {
                    return;
                }
            }
            case 2: {
                // Reads the manager from target and the transfer from payload, which is the
                // reverse of kind 1's layout.
                androidx.fragment.app.k_2 manager = (androidx.fragment.app.k_2)this.target;
                ArrayList fragments = manager.b;
                t0_2 transfer = (t0_2)this.payload;
                // Removing an entry that is absent from either list changes nothing, so repeat
                // runs are harmless.
                fragments.remove(transfer);
                // The transfer is removed from manager.b first and then from manager.c.
                manager.c.remove(transfer);
                return;
            }
            case 4: {
                c2_2 appServices = (c2_2)this.payload;
                // f() runs on every call, including the call that re-queues this runnable.
                appServices.f();
                // When q5.b_2.c() holds, this same runnable is handed to appServices.c().p, and
                // the rest waits for that later run.
                if (q5.b_2.c()) {
                    appServices.c().p(this);
                    return;
                }
                o_2 actionRef = (o_2)this.target;
                // Read and clear c before calling a(), so one pending value triggers a() at most
                // once. A rerun with c at 0 does nothing.
                boolean hadPending = actionRef.c != 0L;
                actionRef.c = 0L;
                if (hadPending) {
                    actionRef.a();
                    return;
                }
                return;
            }
            case 5: {
                // The helper is z1_2's field l, and B() is called on it before the action is read,
                // on both branches.
                q4_2 helper = ((z1_2)this.target).l;
                helper.B();
                g4.e_2 action = (g4.e_2)this.payload;
                // Both branches look up the listener by action.b and end silently when there is
                // none. They differ only in Z versus Y, chosen by whether action.X.a() is null.
                if (action.X.a() == null) {
                    helper.getClass();
                    String name = action.b;
                    x_2.f(name);
                    x4_2 listener = helper.Q(name);
                    if (listener == null) return;
                    helper.Z(action, listener);
                    return;
                } else {
                    helper.getClass();
                    String name = action.b;
                    x_2.f(name);
                    x4_2 listener = helper.Q(name);
                    if (listener == null) return;
                    helper.Y(action, listener);
                    return;
                }
            }
            case 6: {
                w2_2 vh = (w2_2)this.target;
                // g() and then h() run before the bundle is read. Kind 8 starts with the same
                // pair.
                vh.g();
                vh.h();
                Bundle bundle = (Bundle)this.payload;
                String name = bundle.getString("name");
                x_2.c(name);
                r1_2 app = (r1_2)vh.b;
                // When app.b() is false, this only logs and returns, and nothing is cleared.
                if (!app.b()) {
                    w0_2 target = app.e0;
                    r1_2.l(target);
                    target.m0.a("Conditional property not cleared since app measurement is disabled");
                    return;
                } else {
                    // The placeholder wraps the bundle's name with 0L, null and an empty string.
                    s4_2 placeholder = new s4_2(0L, null, name, "");
                    v_2 event;
                    try {
                        v4_2 helper = app.h0;
                        r1_2.j(helper);
                        bundle.getString("app_id");
                        event = helper.I(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true);
                    } catch (IllegalArgumentException ignored) {
                        return;
                    }

                    // Missing bundle keys give Bundle defaults: null strings, 0 for the longs,
                    // false for active.
                    String appId = bundle.getString("app_id");
                    long creationTimestamp = bundle.getLong("creation_timestamp");
                    boolean active = bundle.getBoolean("active");
                    String triggerEventName = bundle.getString("trigger_event_name");
                    long triggerTimeout = bundle.getLong("trigger_timeout");
                    long timeToLive = bundle.getLong("time_to_live");
                    // Gathers the bundle values and the built event into one g4.e_2, which
                    // app.o().z receives.
                    g4.e_2 builder = new g4.e_2(appId, "", placeholder, creationTimestamp, active, triggerEventName, null, triggerTimeout, null, timeToLive, event);
                    app.o().z(builder);
                    return;
                }
            }
            case 7: {
                w2_2 vh = (w2_2)this.target;
                Boolean mode = (Boolean)this.payload;
                // Passes the payload Boolean with true as the second argument. A null payload is
                // passed on as null.
                vh.x(mode, true);
                return;
            }
            case 8: {
                p7.g_2 writer = (p7.g_2)this.payload;
                // The service's field l supplies the r1_2 whose l0 holds the interceptor.
                r1_2 app = ((AppMeasurementDynamiteService)this.target).l;
                w2_2 vh = app.l0;
                r1_2.k(vh);
                vh.g();
                vh.h();
                p7.g_2 writer2 = vh.Y;
                // The check only runs when the interceptor changes, and its condition is that none
                // was set before. Passing the current one again skips it.
                if (writer != writer2) {
                    x_2.h("EventInterceptor already set.", writer2 == null);
                }
                vh.Y = writer;
                return;
            }
            case 9: {
                w2_2 vh = (w2_2)this.payload;
                vh.g();
                // Here target holds the event list and payload holds the w2_2, the reverse of
                // kinds 6 and 7.
                List<e4_2> events = (List<e4_2>)this.target;
                r1_2 app = (r1_2)vh.b;
                f1_2 store = app.Z;
                r1_2.j(store);
                // The stored timestamps, keyed by event id, are read once before the loop.
                SparseArray ids = store.m();
                for (e4_2 event : events) {
                    int id = event.X;
                    // An event is skipped when the stored timestamp for its id is at least
                    // event.r. With 100 stored, r = 100 is skipped and r = 101 is queued. Ids with
                    // nothing stored are always queued.
                    if (ids.contains(id)) {
                        // The id is known to be present from the contains check above.
                        long timestamp = (Long)ids.get(id);
                        if (timestamp >= event.r) {
                            continue;
                        }
                    }
                    vh.E().add(event);
                }
                // F() runs once after all events are queued, even when none were added.
                vh.F();
                return;
            }
            case 10: {
                r1_2 app = (r1_2)((w2_2)this.payload).b;
                n0_2 settings = app.q();
                // The new id comes from target and is stored even when it is unchanged.
                String adId = (String)this.target;
                String oldId = settings.p0;
                // A null old id never counts as a change, so the first assignment does not call
                // l(). Old "a" and new null does count.
                boolean differs = oldId != null && !oldId.equals(adId);
                settings.p0 = adId;
                if (differs) {
                    // q() is fetched again before l() is called on the result.
                    n0_2 refreshed = app.q();
                    refreshed.l();
                    return;
                }
                return;
            }
            case 11: {
                q3_2 vh = (q3_2)this.target;
                // Runs under vh's lock. When helper.x() is true, only the b flag is cleared.
                synchronized (vh) {
                    vh.b = false;
                    r3_2 helper = vh.X;
                    if (!helper.x()) {
                        r1_2 app = (r1_2)helper.b;
                        w0_2 target = app.e0;
                        r1_2.l(target);
                        target.m0.a("Connected to service");
                        i0_2 service = (i0_2)this.payload;
                        // g() runs before Y is set, and t() and v() run only after the new service
                        // is stored.
                        helper.g();
                        helper.Y = service;
                        helper.t();
                        helper.v();
                    }
                    return;
                }
            }
            case 12: {
                q3_2 vh = (q3_2)this.target;
                r3_2 helper = vh.X;
                // Y is cleared on both paths, before the retry is scheduled and before v().
                helper.Y = null;
                p3.b_2 action = (p3.b_2)this.payload;
                // The result code r of the connection result picks the path.
                int reason = action.r;
                // Reason 7777 delays a retry instead of calling v() now. The one-thread pool is
                // created on first need and reused after that.
                if (reason == 7777) {
                    if (helper.f0 == null) {
                        helper.f0 = Executors.newScheduledThreadPool(1);
                    }
                    // The scheduled task is built with this same runnable. The delay, in
                    // milliseconds, is read from f0_2.Z on each scheduling.
                    helper.f0.schedule(new androidx.fragment.app.f_2(9, this), ((Long)f0_2.Z.a(null)).longValue(), TimeUnit.MILLISECONDS);
                    return;
                }
                // Any other reason calls v() at once, with Y already null.
                helper.v();
                return;
            }
            case 13: {
                FunctionStep action = (FunctionStep)this.payload;
                Object obj = action.r;
                JobParameters params = (JobParameters)this.target;
                ((u3_2)((Service)obj)).c(params);
                return;
            }
            case 14:
                // Kinds 14 and 15 lock the same object, so a removal and a latch release never
                // overlap.
                synchronized (((j4.e_2)this.target).c) {
                    // The map and the removal key both come from the pending p7.l_2 stored in
                    // listener.d.
                    j4.e_2 listener = (j4.e_2)this.target;
                    p7.l_2 pending = (p7.l_2)listener.d;
                    p7.g_2 writer = (p7.g_2)pending.X;
                    Map subscribers = (Map)writer.X;
                    j4.b_2 key = (j4.b_2)pending.r;
                    // Removing a key that is absent leaves the map unchanged.
                    subscribers.remove(key);
                    return;
                }
            case 15:
                synchronized (((j4.e_2)this.target).c) {
                    j4.e_2 listener = (j4.e_2)this.target;
                    // Here listener.d holds a FunctionStep whose r is the latch, unlike kind 14,
                    // where d is a p7.l_2.
                    FunctionStep agreement = (FunctionStep)listener.d;
                    j4.g_2 task = (j4.g_2)this.payload;
                    // c() finishes before countDown, so a thread waiting on the latch resumes only
                    // after the task has run.
                    task.c();
                    CountDownLatch latch = (CountDownLatch)agreement.r;
                    latch.countDown();
                    return;
                }
            case 18: {
                SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
                e2.e_2 sheetState = behavior.a;
                // While settling continues, this re-posts itself for the next animation frame. It
                // stops once f() is false or a is null.
                boolean stillSettling = sheetState != null && sheetState.f();
                if (stillSettling) {
                    Object viewRef = this.payload;
                    // The view from the constructor's second argument is where the next frame
                    // callback is posted.
                    View view = (View)viewRef;
                    view.postOnAnimation(this);
                }
                return;
            }
            case 19: {
                p9.h requestRef = (p9.h)this.target;
                // requestRef supplies further tasks through L(), and its X is the dispatcher asked
                // about hand-off.
                l9.s_2 dispatcher = requestRef.X;
                // count starts at zero on every run, so each dispatch of this object gets its own
                // budget of 16 tasks.
                int count = 0;

                // A task that throws is passed to y_2.g, and the loop goes on with the next one
                // from L(). A null from L() ends the loop.
                while (true) {
                    try {
                        Runnable r = (Runnable)this.payload;
                        r.run();
                    } catch (Throwable e) {
                        y_2.g(r8.j_2.b, e);
                    }

                    Runnable next = requestRef.L();
                    if (next == null) break;

                    // Set before the hand-off, so the re-dispatched run begins with the task not
                    // yet run. With K() true, 16 tasks run here and the 17th becomes the payload.
                    this.payload = next;
                    count++;
                    // after 16 tasks, hand the rest back to the dispatcher if it asks for it
                    if (count >= 16 && dispatcher.K()) {
                        // J receives this object, whose payload already holds the next task, so
                        // the drain resumes with that task.
                        dispatcher.J(requestRef, this);
                        break;
                    }
                }
                return;
            }
            case 24: {
                n7.d_2 task = (n7.d_2)this.payload;
                Typeface typeface = (Typeface)this.target;
                // task.r is read when this runs, not when it is posted, so a value set after
                // posting still receives the typeface.
                p1.b_2 iptc = (p1.b_2)task.r;
                // With no r set, the typeface is dropped.
                if (iptc != null) { iptc.i(typeface); }
                return;
            }
            case 25: {
                z2_2 dispatchTask = (z2_2)this.target;
                x2.d_2 task = (x2.d_2)dispatchTask.Z;
                int requestCode = task.g;
                // The result is applied only while task.g still equals the code in dispatchTask.r.
                // Otherwise it is stale and ignored.
                if (requestCode == dispatchTask.r) {
                    List directions = (List)dispatchTask.Y;
                    x2.n_2 record = (x2.n_2)this.payload;
                    // e and f are both set before record.a and task.a() run, so both of those
                    // calls see the new list.
                    task.e = directions;
                    // f is a read-only view of the same list as e, so later changes to e show
                    // through f.
                    List unmodifiable = Collections.unmodifiableList(directions);
                    task.f = unmodifiable;
                    // record receives task.a before task.a() is called.
                    record.a(task.a);
                    task.a();
                    return;
                }
                return;
            }
            case 26: {
                x2.l_2 setup = (x2.l_2)this.target;
                ArrayList pool = (ArrayList)this.payload;
                int i = 0;
                int size = pool.size();
                // The size is read once. Entries added to pool during the loop are not animated
                // but are still cleared below.
                while (i < size) {
                    x2.j_2 changeInfo = (x2.j_2)pool.get(i);
                    // sink and duration are re-read from setup for every entry.
                    List sink = setup.r;
                    long duration = setup.f;
                    m1_2 oldVH = changeInfo.a;
                    View oldView = (View)(oldVH == null ? null : oldVH.a);
                    m1_2 newVH = changeInfo.b;
                    // A null holder skips that half. The old view and the new view animate
                    // independently.
                    View newView = (View)(newVH == null ? null : newVH.a);

                    if (oldView != null) {
                        ViewPropertyAnimator viewPropertyAnimator = oldView.animate().setDuration(duration);
                        // Holders are added to sink as each animation starts, the old one before
                        // the new one for the same entry.
                        sink.add(changeInfo.a);
                        // The old view moves by the position difference and fades out. With c = 10
                        // and e = 40 it shifts 30 px on X.
                        float dx = (float)(changeInfo.e - changeInfo.c);
                        viewPropertyAnimator.translationX(dx);
                        // With d = 20 and f = 5, dy is -15, so the old view moves up by 15 px as
                        // it fades.
                        float dy = (float)(changeInfo.f - changeInfo.d);
                        viewPropertyAnimator.translationY(dy);
                        // Each listener gets setup, the change, the animator and the view, with 0
                        // for the old view and 1 for the new one.
                        viewPropertyAnimator.alpha(0.0f)
                            .setListener(new x2.i(setup, changeInfo, viewPropertyAnimator, oldView, 0))
                            .start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator viewPropertyAnimator = newView.animate();
                        sink.add(changeInfo.b);
                        // The new view returns to zero translation and fades to fully opaque over
                        // the same duration.
                        viewPropertyAnimator.translationX(0.0f)
                            .translationY(0.0f)
                            .setDuration(duration)
                            .alpha(1.0f)
                            .setListener(new x2.i(setup, changeInfo, viewPropertyAnimator, newView, 1))
                            .start();
                    }
                    ++i;
                }
                // Cleared and removed from n only after every animation has started, with each
                // holder added to r first.
                pool.clear();
                setup.n.remove(pool);
                return;
            }
            default: {
                // The constructor for kind 27 stores touchHelper as target and scheduler as
                // payload, and this branch reads them back.
                z_2 scheduler = (z_2)this.payload;
                c0_2 touchHelper = (c0_2)this.target;
                RecyclerView recyclerView = touchHelper.r;
                // When the item animator is running, or any helper in p has l unset, this re-posts
                // itself to the RecyclerView. When all helpers have l set, or p is empty, it
                // stops.
                if (recyclerView != null && recyclerView.t0 && !scheduler.k && scheduler.e.b() != -1) {
                    x2.t0_2 animator = touchHelper.r.getItemAnimator();
                    // No item animator counts as idle.
                    boolean safe = animator == null || !animator.f();
                    if (safe) {
                        ArrayList selectionHelpers = touchHelper.p;
                        int selectionHelperCount = selectionHelpers.size();
                        int idx = 0;
                        while (true) {
                            if (idx >= selectionHelperCount) {
                                touchHelper.m.getClass();
                                return;
                            }
                            z_2 helper = (z_2)selectionHelpers.get(idx);
                            // The first helper with l unset ends the scan and falls through to the
                            // re-post below.
                            if (!helper.l) break;
                            ++idx;
                        }
                    }
                    recyclerView = touchHelper.r;
                    recyclerView.post(this);
                    return;
                }
                return;
            }
        }
    }

    // the manager is not kept
    public ActionRunnableLibraryRoles (androidx.fragment.app.k_2 manager, ArrayList payload, t0_2 transfer) {
        // payload is the list that kind 1 removes the transfer from.
        this.kind = 1;
        this.payload = payload;
        this.target = transfer;
    }

    /**
     * Kind 18 keeps the behavior in target and the view to re-post on in payload. The boolean only
     * selects this overload.
     */
    public ActionRunnableLibraryRoles (SwipeDismissBehavior behavior, View view, boolean overload) {
        this.kind = 18;
        this.target = behavior;
        this.payload = view;
    }

    /**
     * Sets kind 27, which has no case, so run() takes the default branch.
     */
    public ActionRunnableLibraryRoles (c0_2 touchHelper, z_2 scheduler, int overload) {
        this.kind = 27;
        this.target = touchHelper;
        this.payload = scheduler;
    }

}
