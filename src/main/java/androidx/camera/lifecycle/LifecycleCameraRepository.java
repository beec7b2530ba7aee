/*
 * Keeps the LifecycleCamera objects of each lifecycle owner and decides whose cameras run. Cameras
 * sit in b under keys built from the owner's identity hash and a camera id. c holds one lifecycle
 * observer per owner, mapped to that owner's keys, and d is a stack whose head is the owner
 * activated last. Registration (b, e) attaches the observer. Binding (a) then activation (f)
 * suspends the old head and starts the new owner; g pops an owner and resumes the next, and j and
 * k tear down. Every method holds lock a and re-enters it when calling another.
 */
package androidx.camera.lifecycle;

import adapter.ActionClickListener;

import androidx.activity.p_2;
import androidx.camera.core.internal.CameraUseCaseAdapter$CameraException;
import androidx.lifecycle.m_2;
import androidx.lifecycle.r_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;

import status.CameraStatus;

import app.task.DateFormatter;

import usecase.HeaderActionCallback;

public final class LifecycleCameraRepository {
    public static final Object f = new Object();
    public static LifecycleCameraRepository g;
    /**
     * The head is the owner whose cameras f started last; f moves an owner to the front, and g
     * removes one and resumes whichever owner then heads the stack.
     */
    public final ArrayDeque<r_2> d = new ArrayDeque<>();
    public final Object a = new Object();
    /**
     * Every key put here by e is also added to its owner's set in c, and j and k remove from both,
     * so the two maps stay in step.
     */
    public final HashMap<a_2, LifecycleCamera> b =
            new HashMap<>();
    public final HashMap<LifecycleCameraRepository$LifecycleCameraRepositoryObserver, Set<a_2>> c =
            new HashMap<>();
    /**
     * Holds the last status passed to a; while its state is 2, a skips the exclusivity check and f
     * neither reorders d nor suspends the current head.
     */
    public CameraStatus e;

    public final void a(LifecycleCamera cameras, final HeaderActionCallback group, final CameraStatus cameraStatus) {
        synchronized (a) {
            boolean empty;
            DateFormatter.checkArgumentFlag(!(empty = group.useCases.isEmpty()));
            e = cameraStatus;
            final r_2 owner = cameras.o();
            // An owner that never went through e has no observer, so binding returns without
            // attaching the use cases.
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver repositoryObserver = c(owner);
            if (repositoryObserver == null) {
                return;
            }
            Set<a_2> keySet = c.get(repositoryObserver);
            if (e == null || e.getState() != 2) {
                for (a_2 cameraKey : keySet) {
                    LifecycleCamera lifecycleCamera = b.get(cameraKey);
                    Objects.requireNonNull(lifecycleCamera);
                    // Only other cameras of the same owner that already hold use cases can
                    // conflict; the camera being bound and idle ones are ignored.
                    if (!lifecycleCamera.equals(cameras)
                            && !lifecycleCamera.r().isEmpty()) {
                        boolean exclusive;
                        // The other camera's group field is read under that camera's own lock b,
                        // inside this repository's lock.
                        synchronized (lifecycleCamera.b) {
                            HeaderActionCallback currentGroup = lifecycleCamera.Z;
                            exclusive = currentGroup == null ? false : currentGroup.exclusive;
                        }
                        if (exclusive || group.exclusive) {
                            throw new IllegalArgumentException(
                                    "Multiple LifecycleCameras with use cases are registered to "
                                            + "the same LifecycleOwner. Please unbind first.");
                        }
                        else {
                            // When neither side is exclusive, the other camera's use cases are
                            // handed to t() so that both can share the owner.
                            lifecycleCamera.t();
                        }
                    }
                }
            }
            try {
                cameras.f(group);
            }
            catch (CameraUseCaseAdapter$CameraException ge) {
                throw new IllegalArgumentException(ge);
            }
            // Cameras start at once only if the owner's lifecycle has reached at least STARTED;
            // otherwise the use cases stay bound until f runs later.
            if (((p_2) owner).b.c.compareTo(m_2.STARTED) >= 0) {
                f(owner);
            }
        }
    }

    public final LifecycleCamera b(MIXCameraMacAddrQRActivity activity,
            final ActionClickListener cameraConfig) {
        synchronized (a) {
            LifecycleCamera lifecycleCamera;
            // The key pairs the activity's identity hash with the config's camera id, the same
            // pair e builds from the camera's owner.
            a_2 cameraId = new a_2(System.identityHashCode(activity),
                    cameraConfig.cameraId);
            DateFormatter.checkArgument(
                    "LifecycleCamera already exists for the given LifecycleOwner and set of cameras"
                    , b.get(cameraId) == null);
            lifecycleCamera = new LifecycleCamera(activity, cameraConfig);
            if (((ArrayList) cameraConfig.getUseCases()).isEmpty()) {
                lifecycleCamera.s();
            }
            // A camera made for a destroyed activity is returned but never entered in b or c, so
            // no observer is attached for it.
            if (activity.b.c == m_2.DESTROYED) {
                return lifecycleCamera;
            }
            e(lifecycleCamera);
            return lifecycleCamera;
        }
    }

    /**
     * Linear scan over all observers; returns the first whose owner equals the argument, or null
     * when none does.
     */
    public final LifecycleCameraRepository$LifecycleCameraRepositoryObserver c(r_2 owner) {
        synchronized (a) {
            Iterator<LifecycleCameraRepository$LifecycleCameraRepositoryObserver> observerItr = c.keySet().iterator();
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer;
            do {
                if (!observerItr.hasNext()) {
                    return null;
                }
                observer = observerItr.next();
            } while (!owner.equals(observer.r));
            return observer;
        }
    }

    /**
     * True only when at least one camera of a registered owner has a non-empty r(); unregistered
     * owners give false.
     */
    public final boolean d(r_2 owner) {
        synchronized (a) {
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver repositoryObserver = c(owner);
            if (repositoryObserver == null) {
                return false;
            }
            Iterator keyItr = c.get(repositoryObserver).iterator();
            while (true) {
                if (!keyItr.hasNext()) {
                    return false;
                }
                LifecycleCamera camera = b.get(keyItr.next());
                Objects.requireNonNull(camera);
                if (!camera.r().isEmpty()) {
                    return true;
                }
            }
        }
    }

    public final void e(LifecycleCamera camera) {
        synchronized (a) {
            r_2 owner = camera.o();
            a_2 cameraKey = new a_2(System.identityHashCode(owner),
                    camera.X.cameraId);
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer = c(owner);
            // For a new owner, a fresh set is filled first and then stored in c together with the
            // observer created below.
            Set<a_2> set = observer != null ? c.get(observer) : new HashSet();
            set.add(cameraKey);
            b.put(cameraKey, camera);
            if (observer == null) {
                LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer2 =
                        new LifecycleCameraRepository$LifecycleCameraRepositoryObserver(owner, this);
                c.put(observer2, set);
                ((p_2) owner).b.a(observer2);
            }
        }
    }

    public final void f(r_2 owner) {
        synchronized (a) {
            // An owner whose cameras hold no use cases is neither pushed nor started.
            if (!d(owner)) {
                return;
            }
            if (d.isEmpty()) {
                d.push(owner);
            }
            else {
                // Example: with d = [B, A] and f(A), B's cameras are suspended by h, A is taken
                // out and pushed, giving [A, B], and l(A) starts A.
                if (e == null || e.getState() != 2) {
                    r_2 currentActive = d.peek();
                    if (!owner.equals(currentActive)) {
                        h(currentActive);
                        d.remove(owner);
                        d.push(owner);
                    }
                }
            }
            // Runs even when status state 2 skipped the reordering, so several owners can be
            // running at the same time.
            l(owner);
        }
    }

    public final void g(r_2 owner) {
        synchronized (a) {
            d.remove(owner);
            h(owner);
            if (!d.isEmpty()) {
                // Continuing the example, g(A) leaves [B], suspends A and resumes B through l.
                l(d.peek());
            }
        }
    }

    public final void h(r_2 owner) {
        synchronized (a) {
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver repositoryObserver = c(owner);
            if (repositoryObserver == null) {
                return;
            }
            Iterator keyItr = c.get(repositoryObserver).iterator();
            while (keyItr.hasNext()) {
                LifecycleCamera lifecycleCamera = b.get(keyItr.next());
                Objects.requireNonNull(lifecycleCamera);
                lifecycleCamera.s();
            }
        }
    }

    public final void l(r_2 owner) {
        synchronized (a) {
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver repositoryObserver = c(owner);
            // c(owner) is passed on with no null check, so the owner must be registered; f and g
            // only pass owners that passed d().
            Iterator keyItr = c.get(repositoryObserver).iterator();
            while (keyItr.hasNext()) {
                final LifecycleCamera camera = b.get(keyItr.next());
                Objects.requireNonNull(camera);
                if (!camera.r().isEmpty()) {
                    camera.u();
                }
            }
        }
    }

    public final void j(LifecycleCamera camera) {
        synchronized (a) {
            r_2 owner = camera.o();
            a_2 cameraKey = new a_2(System.identityHashCode
                    (owner), camera.X.cameraId);
            b.remove(cameraKey);
            // Owners are collected first because k removes entries from c, which would break the
            // iteration over c.keySet() below.
            HashSet<r_2> lifecycleOwnerHashSet = new HashSet<>();
            Iterator<LifecycleCameraRepository$LifecycleCameraRepositoryObserver> observerItr = c.keySet().iterator();
            while (observerItr.hasNext()) {
                LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer = observerItr.next();
                if (owner.equals(observer.r)) {
                    Set<a_2> cameraKeys = c.get(observer);
                    cameraKeys.remove(cameraKey);
                    if (cameraKeys.isEmpty()) {
                        lifecycleOwnerHashSet.add(observer.r);
                    }
                }
            }
            Iterator<r_2> lifecycleOwnerIterator = lifecycleOwnerHashSet.iterator();
            while (lifecycleOwnerIterator.hasNext()) {
                k(lifecycleOwnerIterator.next());
            }
        }
    }

    public final void k(r_2 owner) {
        synchronized (a) {
            LifecycleCameraRepository$LifecycleCameraRepositoryObserver observer = c(owner);
            if (observer == null) {
                return;
            }
            // g runs first so that the owner's cameras are still reachable through c and b while
            // they are suspended.
            g(owner);
            Iterator<a_2> keyIterator = c.get(observer).iterator();
            while (keyIterator.hasNext()) {
                b.remove(keyIterator.next());
            }
            c.remove(observer);
            observer.r.d().f(observer);
        }
    }

    public final void i(HashSet<a_2> cameras) {
        synchronized (a) {
            // A null argument means every registered camera key.
            Set<a_2> cameraSet = cameras == null ? b.keySet() : cameras;
            for (a_2 cameraKey : cameraSet) {
                final LifecycleCamera camera = b.get(cameraKey);
                if (camera == null) {
                    continue;
                }
                camera.t();
                g(camera.o());
            }
        }
    }
}
