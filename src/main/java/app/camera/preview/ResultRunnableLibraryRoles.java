/*
 * Runs one deferred step chosen by kind. run casts target and payload to the types that kind
 * expects and performs the step. Steps include creating a SurfaceTexture and Surface for a
 * request, swapping provider state under a lock, running a task under a thread priority and
 * StrictMode policy, and pruning a set by a capture result. Instances never change, and a target
 * or payload of the wrong type for the kind throws ClassCastException. Any kind not listed, 8
 * through 19 included, falls to the default branch, which expects an r_2 target and a t1 payload.
 */
package app.camera.preview;

import app.galvivik.AnalyticsTracker;
import app.database.AccountManager;
import callback.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.ImageItem;
import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.FileQuery;
import cameraconnect.database.callback.QueryRunner;
import database.AppDatabaseHolder;
import database.DatabaseTask;
import dialog.IptcData;
import app.dialog.IptcEditingItem;
import dialog.LatchCallback;
import app.dialog.MultiCallback;
import app.metadata.preset.FilterPredicate;
import app.gallery.ImageThumbCell;
import app.gallery.ImageViewCallback;
import app.gallery.ImportManager;
import app.gallery.ImportStatus;
import app.gallery.LatchCountdownConsumer;
import app.gallery.LocalImageManager;
import app.gallery.MediaGridView;
import gallery.MetaEditedCallback;
import app.gallery.SortComparator;
import app.camera2.CommandHandler;
import app.model.FileRecord;
import app.tasks.CallbackTask;
import app.transfer.FieldExtractor;
import app.transfer.TransferManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageWriter;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.util.ArrayMap;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.view.PreviewView;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import c0.a1_2;
import c0.q_2;
import c0.t1;

import com.fenrovex.eos.EosItem;

import app.callback.r1_2;

import i0.k2_2;
import i0.w1_2;
import i0.y1_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageInfoAreaView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXIptcDetailInfoView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

import t5.n_2;

import v.b0_2;

import w0.r_2;

import x2.m1_2;
import x2.p0_2;

/**
 * The library roles of app.camera.preview.ResultRunnable, moved here word for word: kinds that R8
 * merged into it from CameraX (surface requests, preview view, Camera2 capture session and camera
 * state, use-case plumbing) and from Play services Tasks. No app code builds these kinds; the file
 * stays out of the build, since it reaches into internals of those libraries.
 */
public final class ResultRunnableLibraryRoles implements Runnable {
    /**
     * zero serves as an array index and one as the counter and loop step below; the one == 1
     * arguments are therefore always true.
     */
    private static final int zero = 0;
    private static final int one = 1;

    /**
     * For kind 7 this is the Callable and for kind 23 the Surface; for the other kinds it is the
     * object the step acts on.
     */
    public final Object target;
    public final int kind;
    public final Object payload;

    public ResultRunnableLibraryRoles(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                d_2 importStateRunnable = (d_2) this.target;
                t1 eOSGroupFilter = (t1) this.payload;
                // Counts open surfaces; SurfaceReleaseCallback decrements it, so every surface
                // handed out here must reach exactly one release callback.
                importStateRunnable.i_2 += one;
                f_2 actionClickListener = importStateRunnable.a;
                s0.i.d(actionClickListener.a, one == 1);
                s0.i.c(actionClickListener.c);
                int i = actionClickListener.m;
                SurfaceTexture surfaceTexture = new SurfaceTexture(i);
                Size size = eOSGroupFilter.b;
                // The buffer size is set before the Surface is built so frames arrive at the
                // requested size.
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(surfaceTexture);
                k0.c_2 iptcEntry = importStateRunnable.c;
                // The second callback owns the texture and surface and releases them; neither is
                // released on this path.
                eOSGroupFilter.b(iptcEntry, new MultiCallback(importStateRunnable, 14, eOSGroupFilter));
                // b() registers MultiCallback kind 14 before a() is handed the surface, so that
                // callback is in place first.
                eOSGroupFilter.a(surface, iptcEntry, new SurfaceReleaseCallback(importStateRunnable, eOSGroupFilter, surfaceTexture, surface));
                // The frame listener is attached last, on handler d, after the surface has been
                // provided.
                surfaceTexture.setOnFrameAvailableListener(importStateRunnable, importStateRunnable.d);
                break;
            }
            case 1: {
                l_2 cameraSetup = (l_2) this.target;
                ((x1.a_2) ((AtomicReference) this.payload).get()).accept(new c0.h(cameraSetup));
                break;
            }
            case 2: {
                r0.e_2 e_2Var = (r0.e_2) this.target;
                t1 eOSGroupFilter2 = (t1) this.payload;
                // Same open-surface count as case 0, decremented when the r0.d_2 callback runs.
                e_2Var.e += one;
                r0.c_2 c_2Var = e_2Var.a;
                boolean z = eOSGroupFilter2.e;
                Size size2 = eOSGroupFilter2.b;
                s0.i.d(c_2Var.a, one == 1);
                s0.i.c(c_2Var.c);
                // The flag e picks the texture name: n when set, o otherwise.
                int i2 = z ? c_2Var.n : c_2Var.o;
                SurfaceTexture surfaceTexture2 = new SurfaceTexture(i2);
                surfaceTexture2.setDefaultBufferSize(size2.getWidth(), size2.getHeight());
                Surface surface2 = new Surface(surfaceTexture2);
                // Unlike case 0, only one callback is registered here, and the texture is kept on
                // the target afterwards.
                eOSGroupFilter2.a(surface2, e_2Var.c, new r0.d_2(e_2Var, surfaceTexture2, surface2));
                // When e is set, the texture is kept in i_2 with no frame listener; otherwise it
                // goes to j and frames are reported on handler d.
                if (z) {
                    e_2Var.i_2 = surfaceTexture2;
                    break;
                } else {
                    e_2Var.j = surfaceTexture2;
                    surfaceTexture2.setOnFrameAvailableListener(e_2Var, e_2Var.d);
                    break;
                }
            }
            case 3: {
                r0.e_2 e_2Var2 = (r0.e_2) this.target;
                l_2 cameraSetup = (l_2) this.payload;
                // The surface comes from cameraSetup.h, which is given e_2Var2.c and an m0.d_2
                // callback of kind 2 tied to both objects; it is then passed to a.g before being
                // recorded.
                Surface surface3 = cameraSetup.h(e_2Var2.c, new m0.d_2(e_2Var2, 2, cameraSetup));
                e_2Var2.a.g(surface3);
                // Keyed by the request, so a second surface for the same request replaces the
                // first mapping.
                e_2Var2.h.put(cameraSetup, surface3);
                break;
            }
            case 4: {
                n_2 cameraScreen = (n_2) this.target;
                y5.a_2 a_2Var = (y5.a_2) this.payload;
                // b holds the sentinel n_2.d until the first call, so a second call throws.
                if (cameraScreen.b != n_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                androidx.camera.lifecycle.i mVar;
                // Swapping a and b under the lock lets case 5 see either the old state or the new
                // one, never a mix.
                synchronized (cameraScreen) {
                    mVar = cameraScreen.a;
                    cameraScreen.a = null;
                    cameraScreen.b = a_2Var;
                }
                // Only a null check: it throws NullPointerException if a was already null.
                mVar.getClass();
                break;
            }
            case 5: {
                t5.m_2 m_2Var = (t5.m_2) this.target;
                y5.a_2 a_2Var2 = (y5.a_2) this.payload;
                // Until b is set, providers are queued in a; afterwards get() runs right away,
                // while the lock is held.
                synchronized (m_2Var) {
                    if (m_2Var.b == null) {
                        // Example: three calls before b is set leave three providers queued in a
                        // and add nothing to b.
                        m_2Var.a.add(a_2Var2);
                    } else {
                        m_2Var.b.add(a_2Var2.get());
                    }
                }
                break;
            }
            case 6: {
                u5.a_2 a_2Var3 = (u5.a_2) this.target;
                Runnable runnable = (Runnable) this.payload;
                // Priority and StrictMode policy are set on the running thread and stay in force
                // after the task returns.
                Process.setThreadPriority(a_2Var3.c);
                StrictMode.ThreadPolicy threadPolicy = a_2Var3.d;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                // The task runs after both settings are applied, so code inside it runs under
                // policy d; a null d keeps the thread's current policy.
                runnable.run();
                break;
            }
            case 7: {
                Callable callable = (Callable) this.target;
                c1.h hVar = (u5.h) ((CommandHandler) this.payload).target;
                // Any Exception from call() goes to k instead of j; Errors are not caught.
                try {
                    // j receives the return value, null included, while k receives checked and
                    // unchecked exceptions alike.
                    hVar.j(callable.call());
                } catch (Exception e) {
                    hVar.k(e);
                }
                break;
            }
            case 20: {
                v.m_2 m_2Var2 = (v.m_2) this.target;
                i0.m_2 m_2Var3 = (i0.m_2) this.payload;
                v.j_2 j_2Var = m_2Var2.y;
                ((HashSet) j_2Var.b).remove(m_2Var3);
                ((ArrayMap) j_2Var.c).remove(m_2Var3);
                break;
            }
            case 21: {
                v.m_2 m_2Var4 = (v.m_2) this.target;
                c1.i aVar = (c1.i) this.payload;
                // r() is evaluated on this thread before the future is created, so its value is
                // fixed when run executes.
                l0.i.e(CallbackToFutureAdapter.getFuture(new v.i(m_2Var4, m_2Var4.r())), aVar);
                break;
            }
            case 22: {
                v.k_2 k_2Var = (v.k_2) this.target;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) this.payload;
                // Matches are gathered first and removed after the loop, since removing from the
                // set while iterating it throws ConcurrentModificationException.
                HashSet hashSet = new HashSet();
                Iterator it2 = ((HashSet) k_2Var.b).iterator();
                while (it2.hasNext()) {
                    v.l_2 l_2Var = (v.l_2) it2.next();
                    // Each element's a(result) decides whether it leaves the set. Example: of
                    // elements A, B and C, if only B returns true, only B is removed, and A and C
                    // stay for later results.
                    if (l_2Var.a(totalCaptureResult)) {
                        hashSet.add(l_2Var);
                    }
                }
                if (!hashSet.isEmpty()) {
                    ((HashSet) k_2Var.b).removeAll(hashSet);
                    break;
                } else {
                    break;
                }
            }
            case 23: {
                Surface surface4 = (Surface) this.target;
                SurfaceTexture surfaceTexture3 = (SurfaceTexture) this.payload;
                // The Surface is released before the SurfaceTexture it draws into.
                surface4.release();
                surfaceTexture3.release();
                break;
            }
            case 24: {
                b0_2 clickListenerA = (b0_2) this.target;
                String str5 = (String) this.payload;
                clickListenerA.toString();
                LinkedHashMap linkedHashMap = clickListenerA.b.a;
                // An entry with e set is kept with f cleared; otherwise it is removed. L() runs
                // either way, even for an unknown id.
                if (linkedHashMap.containsKey(str5)) {
                    k2_2 usbReceiver = (k2_2) linkedHashMap.get(str5);
                    usbReceiver.f = false;
                    if (!usbReceiver.e) {
                        linkedHashMap.remove(str5);
                    }
                }
                // L() runs after the map change, so it sees the entry already updated or gone.
                // Example: an id whose entry has e false is removed; with e true the entry stays,
                // with f now false.
                clickListenerA.L();
                break;
            }
            case 25:
                ((w1_2) this.target).a((y1_2) this.payload);
                break;
            case 26: {
                a1_2 headerActionCallback = (a1_2) this.target;
                c1.i hVar2 = (c1.i) this.payload;
                try {
                    // Each camera id becomes its own one-id entry, and e and a receive the same
                    // list.
                    String[] allCameraId = ((w.c_2) headerActionCallback.e0_3).b();
                    c9.h.d(allCameraId, "getCameraIdList(...)");
                    int length = allCameraId.length;
                    ArrayList arr = new ArrayList(length);
                    // Example: ids "0" and "1" give two entries, each holding a one-element list
                    // with its own id.
                    for (int i10 = 0; i10 < length; i10 += one) {
                        String[] cameraId = new String[one];
                        c9.h.b(cameraId[zero] = allCameraId[i10]);
                        o8.f_2 f_2Var = new o8.f_2((Object[]) cameraId, true);
                        ArrayList arr2 = new ArrayList(f_2Var);
                        arr.add(new q_2(arr2, null));
                    }
                    o8.i.z(arr, null, null, null, null, 63);
                    // On success e gets the list with a null error and hVar2 completes through a.
                    // On failure both receive the same CameraUnavailableException, and e gets a
                    // null list.
                    headerActionCallback.e(arr, null);
                    hVar2.a(arr);
                    break;
                } catch (CameraAccessExceptionCompat e32) {
                    CameraUnavailableException cameraUnavailableException = new CameraUnavailableException(e32);
                    headerActionCallback.e(null, cameraUnavailableException);
                    hVar2.b(cameraUnavailableException);
                    break;
                }
            }
            case 27: {
                c0.j1_2 directoryItem2 = (c0.j1_2) this.target;
                DialogCancelListener dialogCancelListener2 = (DialogCancelListener) this.payload;
                // i() runs before the flag is cleared and the writer closed; a null writer is
                // skipped.
                directoryItem2.i();
                ((AtomicBoolean) dialogCancelListener2.secondary).set(false);
                ImageWriter imageWriter = (ImageWriter) dialogCancelListener2.primary;
                if (imageWriter != null) {
                    imageWriter.close();
                    break;
                } else {
                    break;
                }
            }
            case 28: {
                MetaEditedCallback metaEditedCallback = (MetaEditedCallback) this.target;
                t1 eOSGroupFilter3 = (t1) this.payload;
                ((PreviewView) metaEditedCallback.target).n0.n(eOSGroupFilter3);
                break;
            }
            default:
                r_2 usbDeviceEvent = (r_2) this.target;
                t1 eOSGroupFilter4 = (t1) this.payload;
                t1 eOSGroupFilter5 = usbDeviceEvent.h;
                // h and g are cleared only when the finished request is the current one, so a
                // stale request leaves newer state alone.
                if (eOSGroupFilter5 != null && eOSGroupFilter5 == eOSGroupFilter4) {
                    usbDeviceEvent.h = null;
                    usbDeviceEvent.g = null;
                }
                r1_2 callbackWrapper = usbDeviceEvent.l;
                // l is invoked at most once and then dropped.
                if (callbackWrapper != null) {
                    // c() runs before l is cleared, so if c() throws, l stays set.
                    callbackWrapper.c();
                    usbDeviceEvent.l = null;
                    break;
                } else {
                    break;
                }
        }
    }
}
