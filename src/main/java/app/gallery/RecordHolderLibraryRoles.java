package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.os.Bundle;
import android.util.Rational;
import android.view.GestureDetector;
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.camera.view.PreviewView;
import androidx.profileinstaller.ProfileInstallReceiver;
import app.camera.ActionEvent;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.camera.NotifyListener;
import app.concurrent.FutureCallback;
import app.media.MediaScanner;
import app.media.ValueHolder;
import app.message.MessageArgs;
import app.message.MessageHandler;
import app.message.MessageId;
import app.message.MessageKey;
import app.message.PendingState;
import app.metadata.ActionEventListener;
import app.metadata.MetadataType;
import app.meltefen.mix.MessageBus;
import app.scene.SceneUtils;
import java.io.Serializable;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.function.Consumer;

/**
 * The library roles that R8 merged into RecordHolder and that no app code builds: RecyclerView's
 * adapter list-update callback (a, b, d, l), CameraX's dynamic range and camera-quirk holders
 * (c, g, m, toDynamicRangeSet, fromCharacteristics, the quirk constructors), CameraX's
 * PreviewView surface request (n), a capture-session future (onFailure, onSuccess), Room's
 * invalidation table versions (onTablesChanged), Firebase's heartbeat records (prepareRecords),
 * the menu lookups (getItem, findItem) and ProfileInstaller's result callback (onResultReceived). They read library internals that are not part of this
 * project, so they are kept here word for word, out of the build.
 */
public class RecordHolderLibraryRoles implements FutureCallback {
    public int kind;

    public Object target;

    @Override
    public void b(int position, int count) {
        ((x2.p0_2) this.target).b.c(position, count);
    }

    @Override
    public DynamicRangeProfiles c() {
        return (DynamicRangeProfiles) this.target;
    }

    @Override
    public void d(int position, int count) {
        ((x2.p0_2) this.target).b.e(position, count);
    }

    @Override
    public Set g() {
        DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) this.target;
        Set<Long> supportedProfiles = dynamicRangeProfiles.getSupportedProfiles();
        if (supportedProfiles.isEmpty()) {
            return Collections.emptySet();
        }
        HashSet hashSet = new HashSet(supportedProfiles.size());
        Iterator<Long> it = supportedProfiles.iterator();
        while (it.hasNext()) {
            long profile = it.next().longValue();
            c0.x_2 dynamicRange = (c0.x_2) x.a_2.a.get(Long.valueOf(profile));
            if (dynamicRange != null) {
                hashSet.add(dynamicRange);
            }
        }
        return Collections.unmodifiableSet(hashSet);
    }

    @Override
    public void l(int position, int count, Object payload) {
        ((x2.p0_2) this.target).b.d(position, count, payload);
    }

    @Override
    public void a(int position, int count) {
        ((x2.p0_2) this.target).b.f(position, count);
    }

    /**
     * Lists each tag's dates other than today's, leaving out tags with nothing left, and stores
     * the current time under fire-global.
     */
    public ArrayList prepareRecords() {
        ArrayList arrayList;
        synchronized (this) {
            arrayList = new ArrayList();
            for (Map.Entry<String, ?> entry : ((SharedPreferences) this.target).getAll().entrySet()) {
                if (entry.getValue() instanceof Set) {
                    HashSet hashSet = new HashSet((Set) entry.getValue());
                    hashSet.remove(new app.gallery.RecordHolder(this.kind, this.target).formatDate(System.currentTimeMillis()));
                    if (!hashSet.isEmpty()) {
                        arrayList.add(new x5.a_2(entry.getKey(), new ArrayList(hashSet)));
                    }
                }
            }
            long now = System.currentTimeMillis();
            synchronized (this) {
                ((SharedPreferences) this.target).edit().putLong("fire-global", now).commit();
            }
        }
        return arrayList;
    }

    public z1.g_2 getItem(int id) {
        return null;
    }

    public z1.g_2 findItem(int id) {
        return null;
    }

    @Override
    public Set m(c0.x_2 dynamicRange) {
        DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) this.target;
        // A null profile fails the check on the next line with the message given there.
        Long profile = x.a_2.a(dynamicRange, dynamicRangeProfiles);
        boolean supported = profile != null;
        n5.b_2.b("DynamicRange is not supported: " + dynamicRange, supported);
        return toDynamicRangeSet(dynamicRangeProfiles.getProfileCaptureRequestConstraints(profile));
    }

    @Override
    public void n(c0.t1 request) {
        // Off the required thread, the same request is posted to the view's executor and handled
        // again there.
        if (!com.google.android.gms.internal.measurement.v3_2.o()) {
            o1.d_2.a(((PreviewView) this.target).getContext()).execute(new q0.b_2(this, 28, request));
            return;
        }
        i0.b0_2 camera = request.d;
        ((PreviewView) this.target).k0 = camera.n();
        w0.j_2 viewPort = ((PreviewView) this.target).j0_3;
        Rect rect = camera.n().m();
        viewPort.getClass();
        new Rational(rect.width(), rect.height());
        synchronized (viewPort) {
            viewPort.b = rect;
        }
        request.b(o1.d_2.a(((PreviewView) this.target).getContext()), new g8.r1_2(this, camera, request));
        PreviewView previewView = (PreviewView) this.target;
        w0.i implementation = previewView.r;
        w0.f_2 mode = previewView.b;
        // Swaps the implementation only when the current one is not w0.p_2 or the request needs
        // the other kind; otherwise it is kept.
        if (!(implementation instanceof w0.p_2) || PreviewView.b(request, mode)) {
            PreviewView previewView2 = (PreviewView) this.target;
            w0.i newImplementation;
            if (PreviewView.b(request, previewView2.b)) {
                w0.r_2 surfaceImpl = new w0.r_2(previewView2, previewView2.f0);
                newImplementation = surfaceImpl;
                surfaceImpl.i = false;
                surfaceImpl.k = new AtomicReference<>();
            } else {
                newImplementation = new w0.p_2(previewView2, previewView2.f0);
            }
            previewView2.r = newImplementation;
        }
        PreviewView previewView3 = (PreviewView) this.target;
        w0.c_2 stateObserver = new w0.c_2(camera.n(), previewView3.h0, previewView3.r);
        ((PreviewView) this.target).i0.set(stateObserver);
        camera.b().d(o1.d_2.a(((PreviewView) this.target).getContext()), stateObserver);
        ((PreviewView) this.target).r.e(request, new g8.r1_2(this, stateObserver, camera));
        PreviewView previewView4 = (PreviewView) this.target;
        // The child view is added once; indexOfChild returns -1 only when it is not yet attached.
        if (previewView4.indexOfChild(previewView4.e0) == -1) {
            PreviewView previewView5 = (PreviewView) this.target;
            previewView5.addView(previewView5.e0);
        }
    }

    /**
     * Profile values with no entry in the lookup map are skipped, so the result can be smaller
     * than the input.
     */
    public static Set toDynamicRangeSet(Set set) {
        if (set.isEmpty()) {
            return Collections.emptySet();
        }
        HashSet hashSet = new HashSet(set.size());
        Iterator it = set.iterator();
        while (it.hasNext()) {
            long profile = ((Long) it.next()).longValue();
            c0.x_2 dynamicRange = (c0.x_2) x.a_2.a.get(Long.valueOf(profile));
            if (dynamicRange != null) {
                hashSet.add(dynamicRange);
            }
        }
        return Collections.unmodifiableSet(hashSet);
    }

    public static app.gallery.RecordHolder fromCharacteristics(w.a_2 characteristics) {
        // A null profile set means the camera reports no dynamic range profiles, and the shared
        // default is returned.
        DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) characteristics.a(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
        if (dynamicRangeProfiles == null) {
            return x.c_2.b;
        }
        return new app.gallery.RecordHolder(14, new app.gallery.RecordHolder(15, dynamicRangeProfiles));
    }

    @Override
    public void onFailure(Throwable th) {
        switch (this.kind) {
            case 3:
                synchronized (((v.r0_2) this.target).a) {
                    ((v.r0_2) this.target).d.p();
                    int state = app.util.LayoutModes.ordinalOf(((v.r0_2) this.target).j);
                    // The close step runs only in states 4 to 6 and is skipped when the failure
                    // was a cancellation.
                    if ((state == 4 || state == 5 || state == 6) && !(th instanceof CancellationException)) {
                        ((v.r0_2) this.target).e();
                    }
                }
                return;
            default:
                v.i1_2 session = (v.i1_2) this.target;
                // Pending items are signalled and cleared under the session lock before the
                // session is removed from the registry.
                synchronized (session.a) {
                    if (session.j != null) {
                        Iterator it = session.j.iterator();
                        while (it.hasNext()) {
                            ((i0.s0_2) it.next()).b();
                        }
                        session.j = null;
                    }
                }
                session.t.g();
                v.z0_2 registry = session.b;
                registry.d(session);
                synchronized (registry.b) {
                    ((LinkedHashSet) registry.e).remove(session);
                }
                return;
        }
    }

    // Adds one to the stored version of every table whose index is in tableIds.
    public void onTablesChanged(Set tableIds) {
        androidx.emoji2.text.r_2 none = o9.a_2.a;
        c9.h.e(tableIds, "tableIds");
        if (!tableIds.isEmpty()) {
            n9.a_2 state = (n9.a_2) this.target;
            int done;
            do {
                state.getClass();
                // Compare-and-set retry loop: each pass rebuilds the counts from the latest array
                // and retries if another thread replaced it first.
                Object current = n9.a_2.c.get(state);
                if (current == none) {
                    current = null;
                }
                int[] counts = (int[]) current;
                int length = counts.length;
                int[] updated = new int[length];
                // Example: counts {3,0,5} with tableIds {0,2} gives {4,0,6}.
                for (int index = 0; index < length; index++) {
                    updated[index] = tableIds.contains(Integer.valueOf(index)) ? counts[index] + 1 : counts[index];
                }
                if (current == null) {
                    current = none;
                }
                update: {
                    int sequence;
                    synchronized (state) {
                        AtomicReferenceFieldUpdater updater = n9.a_2.c;
                        Object latest = updater.get(state);
                        if (current != null && !c9.h.a(latest, current)) {
                            done = 0;
                            continue;
                        }
                        if (c9.h.a(latest, updated)) {
                            break update;
                        }
                        updater.set(state, updated);
                        sequence = state.b;
                        // An odd sequence means another writer is already notifying; adding 2
                        // keeps it odd and tells that writer another change came in.
                        if ((sequence & 1) != 0) {
                            sequence += 2;
                            state.b = sequence;
                            break update;
                        }
                        sequence++;
                        state.b = sequence;
                    }
                    // Waits until the sequence is back to the value set here, then makes it even
                    // so the update is closed.
                    while (true) {
                        synchronized (state) {
                            int latestSequence = state.b;
                            if (latestSequence == sequence) {
                                sequence++;
                                state.b = sequence;
                                break;
                            }
                            sequence = latestSequence;
                        }
                    }
                }
                done = 1;
            } while (done == 0);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 3:
                return;
            default:
                return;
        }
    }


    @Override
    public void onResultReceived(int code, Object obj) {
        // Codes 6 to 8 bring a Throwable in obj; any code is passed on as the receiver's result.
        if (6 == code || 7 == code || 8 == code) {
            Throwable th = (Throwable) obj;
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    static final class RecordHolder {
        public int kind;

        public Object target;

    public RecordHolder(k0.h owner) {
        this.kind = 5;
        this.target = new AtomicInteger(0);
    }

    public RecordHolder(byte b, int kind) {
        this.kind = kind;
        switch (kind) {
            case 25:
                this.target = (ExtraSupportedSurfaceCombinationsQuirk) y.a_2.a.c(ExtraSupportedSurfaceCombinationsQuirk.class);
                break;
            case 27:
                this.target = new z1.h(this);
                break;
            case 28:
                this.target = z6.a_2.e;
                break;
            default:
                this.target = (SmallDisplaySizeQuirk) y.a_2.a.c(SmallDisplaySizeQuirk.class);
                break;
        }
    }

    public RecordHolder(int tableCount) {
        this.kind = 22;
        this.target = new n9.a_2(new int[tableCount]);
    }

    public RecordHolder(i0.r1_2 quirks) {
        this.kind = 26;
        this.target = (CaptureSessionOnClosedNotCalledQuirk) quirks.c(CaptureSessionOnClosedNotCalledQuirk.class);
    }

    public RecordHolder(CameraCaptureSession cameraCaptureSession) {
        this.kind = 8;
        this.target = new p7.g_2(cameraCaptureSession, null);
    }

    public RecordHolder(CameraDevice cameraDevice) {
        this.kind = 10;
        cameraDevice.getClass();
        androidx.fragment.app.i compat = new w.b_2();
        cameraDevice.getClass();
        compat.a = cameraDevice;
        compat.b = null;
        this.target = compat;
    }
    }
}
