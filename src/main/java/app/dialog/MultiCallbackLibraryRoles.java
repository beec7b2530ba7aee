/*
 * One class answers several library callback interfaces, and the kind chosen at construction
 * decides what each call does with the two stored objects. Every method starts by casting target
 * and argument to the types its branch needs, then hands them on to the library calls. The r
 * method also returns a fixed label naming the operation it started. The three constructors shown
 * fix kind to 13, 15 or 19, which r and b read; apply, d and g do not look at kind at all.
 */
package app.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.callback.ActionCallback;
import app.callback.TransferSettingView;
import app.callback.UploadDestinationSettingView;
import app.camera.ActionEvent;
import app.database.LogFileWriter;
import app.ftp.TransferManager;
import app.metadata.ActionHandler;
import app.metadata.DeviceKind;
import app.metadata.MetadataExchangeListener;
import app.metadata.MetadataSettingView;
import app.metadata.ToggleListener;
import app.meltefen.mix.MixNewsData;
import app.galvivik.AnalyticsTracker;
import app.share.DispatchConsumer;
import app.tasks.CallbackTask;
import app.tasks.LoginResultListener;
import app.tasks.GridItemHolder;
import app.tasks.HistoryAdapter;
import app.tasks.KeyValueGroup;
import app.tasks.SectionHeaderView;
import app.tasks.SettingCallback;
import app.tasks.TransferHistoryActivityHolder;
import app.tasks.TransferHistoryItem;
import app.transfer.TransferHelper;

import c0.j1_2;
import c0.q1_2;
import c0.s1_2;
import c0.t1;
import c1.j_2;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ErrorCallback;
import com.google.firebase.FirebaseCommonRegistrar;

import app.analytics.FunctionStep;

import i0.b1_2;
import i0.c1_2;

import v.n1_2;
import v.r0_2;

import x2.m1_2;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The library roles that R8 merged into MultiCallback: CameraX callbacks (future resolvers, the
 * GlRenderer and surface set-up, capture result waits, zoom) and a Firebase component factory. No
 * app code builds a MultiCallback with these kinds, and the library classes they use are not part
 * of this project, so they are kept apart here and stay out of the build (README).
 */
final class MultiCallbackLibraryRoles implements j_2, b1_2, t5.e_2, s1_2, l0.a_2 {
    /**
     * Chooses the branch in b and r; it is final, so an instance keeps one role for its whole
     * life.
     */
    public final int kind;
    /**
     * Cast in every method to the type its branch expects; a value of another type throws
     * ClassCastException at that cast, before any library call is made.
     */
    public final Object target;
    public final Object argument;

    @Override
    public n5.d_2 apply(Object unused) {
        r0_2 slot = (r0_2) target;
        q1_2 task = (q1_2) argument;
        // The input is ignored; slot.b and then task.a run before the result is taken from slot.m,
        // so m sees whatever those two calls left behind.
        slot.b();
        task.a();
        return slot.m();
    }

    @Override
    public void b(c1_2 item) {
        switch (kind) {
            case 3: {
                j1_2 select = (j1_2) target;
                b1_2 callback = (b1_2) argument;
                // getClass on a null select throws NullPointerException here, so the callback is
                // never reached with null.
                select.getClass();
                callback.b(select);
                break;
            }
            // Every kind other than 3 lands here and hands the FunctionStep in target to the
            // callback the same way, after the same null check.
            default: {
                FunctionStep ok = (FunctionStep) target;
                b1_2 span = (b1_2) argument;
                ok.getClass();
                span.b(ok);
                break;
            }
        }
    }

    @Override
    public void d(c0.j_2 request) {
        q0.d_2 ac = (q0.d_2) target;
        t1 filter = (t1) argument;
        ac.getClass();
        s0.f_2 mode;
        // YUV is used only when both the filter check and request.d hold; any other case uses
        // DEFAULT.
        if (!filter.c.a() || !request.d) {
            // For example, filter.c.a() true with request.d false still gives DEFAULT.
            mode = s0.f_2.DEFAULT;
        } else {
            mode = s0.f_2.YUV;
        }
        q0.f_2 controller = ac.a;
        // These two s0.i calls run on every request, before the mode is compared, whatever mode
        // was chosen.
        s0.i.d(controller.a, true);
        s0.i.c(controller.c);
        // Reconfigures the controller only when the mode actually changes.
        if (controller.l != mode) {
            controller.l = mode;
            // k is called with the controller's own m only after l holds the new mode, so it runs
            // with that mode already stored.
            controller.k(controller.m);
        }
    }

    @Override
    public Object g(b8.l_2 bus) {
        String packageName = (String)target;
        androidx.camera.lifecycle.i context = (androidx.camera.lifecycle.i)argument;
        Context androidContext = (Context)bus.a(Context.class);
        String value;

        // Fields 11 and 10 give the SDK levels as strings; 12 gives the device form factor; all
        // others give the installer. Each falls back to "" when unavailable.
        switch (context.b) {
            case 11: {

                ApplicationInfo info = androidContext.getApplicationInfo();
                if (info != null) {
                    // For example, an app with minSdkVersion 24 yields "24".
                    value = String.valueOf(info.minSdkVersion);
                } else {
                    value = "";
                }
                break;
            }
            case 10: {
                ApplicationInfo info = androidContext.getApplicationInfo();
                if (info != null) {
                    value = String.valueOf(info.targetSdkVersion);
                } else {
                    value = "";
                }
                break;
            }
            case 12: {
                // Checked in order, so the first matching feature wins.
                if (androidContext.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    value = "tv";
                } else if (androidContext.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    value = "watch";
                } else if (androidContext.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    value = "auto";
                } else if (androidContext.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    value = "embedded";
                } else {
                    value = "";
                }
                break;
            }
            // Any context.b other than 10, 11 or 12 reads the installer, so an unexpected field
            // still returns a string.
            default: {

                String installer = androidContext.getPackageManager().getInstallerPackageName(androidContext.getPackageName());
                if (installer != null) {
                    value = FirebaseCommonRegistrar.a(installer);
                } else {
                    // getInstallerPackageName can return null when no installer is recorded, which
                    // leaves the value empty rather than passing null on.
                    value = "";
                }
                break;
            }
        }

        // value is never null here, since every branch above assigns a string; packageName from
        // target is copied into the result unchanged.
        return new f6.a_2(packageName, value);
    }

    @Override
    public Object r(c1.i state) {
        // Every branch passes state on to the work it starts and returns a fixed label string
        // rather than a result of that work.
        switch (kind) {
            case 2: {
                c0.t_2 feature = (c0.t_2) target;
                MIXCameraMacAddrQRActivity self = (MIXCameraMacAddrQRActivity) argument;
                // Start time is taken before queuing, so the measured time includes the wait on
                // the executor.
                Executor executor = feature.d;
                long start = SystemClock.elapsedRealtime();
                executor.execute(new c0.s_2(feature, self, executor, 1, state, start));
                return "CameraX initInternal";
            }
            case 4: {
                // The state is stored for whoever holds the same AtomicReference; the label adds
                // the filter's hashCode, so a hashCode of 123 gives
                // "SurfaceRequest-surface-recreation(123)".
                t1 filter = (t1) target;
                ((AtomicReference) argument).set(state);
                return "SurfaceRequest-surface-recreation(" + filter.hashCode() + ")";
            }
            case 13: {
                q0.d_2 renderer = (q0.d_2) target;
                c0.x_2 future = (c0.x_2) argument;
                Map emptyMap = Collections.emptyMap();
                // Kinds 13 and 15 take the same steps on different target types, and both return
                // the same label.
                renderer.b(new androidx.emoji2.text.l_2(renderer, future, state), new v.h());
                return "Init GlRenderer";
            }
            case 15: {
                r0.e_2 listener = (r0.e_2) target;
                c0.x_2 future = (c0.x_2) argument;
                Map emptyMap = Collections.emptyMap();
                listener.b(new androidx.emoji2.text.l_2(listener, future, state), new v.h());
                return "Init GlRenderer";
            }
            case 18: {
                n1_2 info = (n1_2) target;
                m0.a_2 action = (m0.a_2) argument;
                // The runnable goes to the executor held in info.c, so r returns without waiting
                // for it to run.
                k0.h executor = (k0.h) info.c;
                executor.execute(new androidx.emoji2.text.l_2(info, state, action, 27));
                return "setZoomRatio";
            }
            case 19: {
                i0.z_2 listener = (i0.z_2) target;
                ArrayList pending = (ArrayList) argument;
                v.j_2 resultListener = new v.j_2(state, listener);

                // Recorded in pending before registering, so the list already holds it when the
                // listener can fire.
                pending.add(resultListener);
                listener.e(j0.d_2.d(), resultListener);
                return "waitForCaptureResult";
            }
            // Any kind without its own case above lands here; target must then be a w0.r_2 and
            // argument a Surface.
            default: {
                w0.r_2 stream = (w0.r_2) target;
                Surface surface = (Surface) argument;
                stream.h.a(surface, j0.d_2.d(), new h0.c_2(3, state));
                // Passed as an Object[] to String.format's varargs, the array supplies the two %s
                // values in order: stream.h first, then the surface.
                Object[] info = new Object[2];
                info[0] = stream.h;
                info[1] = surface;
                return String.format("provideSurface[request=%s surface=%s]", info);
            }
        }
    }


    /**
     * Fixes kind to 13 for the GlRenderer init branch of r.
     */
    public MultiCallbackLibraryRoles(q0.d_2 target, c0.x_2 argument) {
        this.kind = 13;
        Map emptyMap = Collections.emptyMap();
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes kind to 15 for the r0 listener init branch of r.
     */
    public MultiCallbackLibraryRoles(r0.e_2 target, c0.x_2 argument) {
        this.kind = 15;
        Map emptyMap = Collections.emptyMap();
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes kind to 19; source is not stored.
     */
    public MultiCallbackLibraryRoles(w0.c_2 source, i0.z_2 target, ArrayList argument) {
        this.kind = 19;
        this.target = target;
        this.argument = argument;
    }
}
