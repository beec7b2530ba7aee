/*
 * Bundles several unrelated roles in one class. The constructor used fixes kind and fills the
 * untyped primary and secondary fields, and every method casts those fields to what its role
 * expects. A bounds callback and a reusable flags object serve the visibility test and the focus
 * search. A listener list and a fragment manager serve the dispatch methods, a wrapped driver and
 * a connection manager serve open and y, and a source and a surface manager serve
 * mergeUseCaseConfigs. No method checks kind, so calling one on an instance built for another role
 * can fail on those casts or on null fields.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Pair;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk;
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk;
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk;
import c0.v1_2;
import app.metadata.preset.MultiModeListAdapter;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;
import androidx.sqlite.SQLite;
import app.callback.CameraImportSettingView;
import app.callback.FileEntry;
import app.callback.FileType;
import app.callback.FileTypeFilter;
import app.callback.FilterPredicate2;
import app.callback.JobIndexMatcher;
import app.callback.SessionListener;
import app.callback.SettingFilterPredicate;
import app.callback.UploadSettingValues;
import app.callback.WeakActivityRef;
import i0.e2_2;
import i0.g2_2;
import i0.h2_2;
import i0.m2_2;
import i0.p0_2;
import i0.p2_2;
import i0.s1_2;
import i0.t_2;
import i0.z_2;
import app.ui.controls.TransferItem;
import java.nio.channels.FileChannel;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;
import jp.co.fenrovex.ic.ctp.R;
import app.camera.ActionEvent;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.camera.ImageItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.importer.CameraDownloadManager;
import app.importer.ImportManager;
import app.ftp.FtpSettingView;
import app.ftp.PresetEntry;
import app.ftp.PresetStore;
import app.ftp.SendPreset;
import app.gallery.CameraSessionManager;
import app.gallery.CameraStatusNotifier;
import app.util.LayoutModes;
import v.b0_2;
import v.d1_2;
import v.g0_2;
import v.j0_2;
import app.media.MediaFileUtils;
import x2.v0_2;
import welranex.FileItemViewHolder;
import welranex.SettingStore;
import welranex.WelraNexListView;

/**
 * The library roles that R8 merged into AccountManager and that no app code builds: CameraX's
 * use-case stream-spec resolution and camera quirks (kinds 7, 8, 15, 19), the RecyclerView bounds
 * check (kind 17), a font request callback, the fragment lifecycle-callbacks dispatcher (kind 1),
 * Room's driver wrapper (kind 18), Play services' string reader and telemetry client (kinds 9, 11)
 * and emoji2's edit-text helper (kind 6). They read library internals that are not part of this
 * project, so they are kept apart here, word for word, and stay out of the build (README).
 */
final class AccountManagerLibraryRoles implements e3.b_2 {
    /**
     * No method reads kind. It records which constructor ran, and the int constructor uses it only
     * to fill the quirk fields for 8.
     */
    public final int kind;
    /**
     * Untyped slot whose content depends on the constructor: the bounds callback for 17, the
     * listener list for 1, the wrapped driver for 18, Resources for 11 and the factory for 9. It
     * is mutable so that cancelPending can clear it.
     */
    public Object primary;
    /**
     * Second untyped slot: the flags object for 17, the fragment manager for 1, the connection
     * manager for 18, the package name for 11 and the API name for 9.
     */
    public Object secondary;

    /**
     * Any kind other than 8 leaves both slots null, so until they are assigned only null-tolerant
     * methods such as cancelPending can run on such an instance.
     */
    public AccountManagerLibraryRoles(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                // Both quirk lookups are made once, when the instance is built, and not on each
                // use.
                this.primary = (ImageCaptureFailedForSpecificCombinationQuirk) n0.a_2.a.c(ImageCaptureFailedForSpecificCombinationQuirk.class);
                this.secondary = (PreviewGreenTintQuirk) n0.a_2.a.c(PreviewGreenTintQuirk.class);
                return;
        }
    }

    /**
     * Fills boundFlags with the parent and child bounds and the fixed flag value below, then
     * returns a(). The shared boundFlags object is overwritten on each call.
     */
    public final boolean isViewVisible(View view) {
        v7.g_2 boundFlags = (v7.g_2) this.secondary;
        v0_2 callback = (v0_2) this.primary;
        // d() and c() are read as the parent's start and end, and b(view) and a(view) as the
        // child's, in the same order findNextFocusableView uses.
        int parentStart = callback.d();
        int parentEnd = callback.c();
        int childStart = callback.b(view);
        int childEnd = callback.a(view);
        boundFlags.c = parentStart;
        boundFlags.d = parentEnd;
        boundFlags.e = childStart;
        boundFlags.f = childEnd;
        // Setting the flags here also replaces any value an earlier findNextFocusableView call
        // left behind, before a() runs.
        boundFlags.b = 24579;
        return boundFlags.a();
    }

    /**
     * Both outcomes are posted to the handler rather than run on the calling thread. A status of 0
     * carries the typeface, and any other status is passed on as it is.
     */
    public final void onFontRequestResult(v1.c_2 result) {
        // No constructor in this class stores a Handler, so secondary and primary must be assigned
        // before this is called.
        Handler handler = (Handler) this.secondary;
        n7.d_2 callback = (n7.d_2) this.primary;
        int status = result.b;
        if (status == 0) {
            Typeface typeface = result.a;
            handler.post(new l0.h(callback, 24, typeface));
        } else {
            handler.post(new androidx.emoji2.text.i(status, 7, callback));
        }
    }

    /**
     * Attached use cases must each have a stream spec and a resolution, otherwise this throws.
     * Their specs are kept as they are and are only overridden by specs worked out for them below.
     * The maps are linked maps, so results follow the order in which use cases were given.
     */
    public final m0.i mergeUseCaseConfigs(int cameraMode, z_2 cameraInfoInternal, ArrayList newUseCases, ArrayList attachedUseCases, t_2 cameraConfig, Range targetFrameRate, boolean option) {
        // Attached use cases feed three collections at once: the surface descriptions passed to
        // the combination check, a map from each description back to its use case, and the specs
        // they already hold.
        ArrayList attachedSurfaceInfos = new ArrayList();
        String cameraId = cameraInfoInternal.f();
        Map attachedStreamSpecs = new LinkedHashMap();
        Map surfaceInfoToUseCase = new LinkedHashMap();
        // Checks run per use case in list order, and the first failure throws with nothing
        // returned. secondary must be non-null whenever this list has a use case with a spec.
        for (Object attached : attachedUseCases) {
            v1_2 useCase = (v1_2) attached;
            i0.k_2 streamSpec = useCase.h;
            if (streamSpec != null) {
                g0_2 surfaceManager = (g0_2) this.secondary;
                if (surfaceManager != null) {
                    int inputFormat = useCase.g.v();
                    i0.k_2 currentSpec = useCase.h;
                    Size resolution = currentSpec != null ? currentSpec.a : null;
                    if (resolution != null) {
                        i0.b2_2 captureType = useCase.g.l();
                        d1_2 combination = (d1_2) surfaceManager.b.get(cameraId);
                        boolean found = combination != null;
                        n5.b_2.b("No such camera id in supported combination list: ".concat(cameraId), found);
                        i0.l_2 sizeDefinition = combination.l(inputFormat);
                        i0.b2_2 defaultType = g2_2.e;
                        g2_2 surfaceConfig = k0.g_2.p(inputFormat, resolution, sizeDefinition, cameraMode, e2_2.CAPTURE_SESSION_TABLES, captureType);
                        int format = useCase.g.v();
                        i0.k_2 spec = useCase.h;
                        Size size = spec != null ? spec.a : null;
                        Objects.requireNonNull(size);
                        c0.x_2 dynamicRange = streamSpec.c;
                        ArrayList useCaseTypes = u0.d_2.F(useCase);
                        p0_2 options = streamSpec.f;
                        // Options that are not set fall back to defaults: 0 for the integer
                        // option, the spec class's default range for the frame rate and false for
                        // the flag. If the frame range still comes back null, the method throws.
                        int intValue = (Integer) useCase.g.c(m2_2.I, 0);
                        s1_2 config = useCase.g;
                        Range defaultRange = i0.k_2.h;
                        Range frameRange = (Range) config.c(m2_2.J, defaultRange);
                        if (frameRange == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        boolean booleanValue = ((Boolean) useCase.g.c(m2_2.K, Boolean.FALSE)).booleanValue();
                        // This description carries everything that is compared against the new use
                        // cases: surface config, format, size, dynamic range, use-case types,
                        // options and frame settings.
                        i0.e_2 surfaceInfo = new i0.e_2(surfaceConfig, format, size, dynamicRange, useCaseTypes, options, intValue, frameRange, booleanValue);
                        attachedSurfaceInfos.add(surfaceInfo);
                        // This exact description object is the key later used to match attached
                        // specs in the combination result, so the same instance must be used in
                        // both maps.
                        surfaceInfoToUseCase.put(surfaceInfo, useCase);
                        attachedStreamSpecs.put(useCase, streamSpec);
                    } else {
                        throw new IllegalArgumentException("Attached surface resolution cannot be null for already attached use cases.");
                    }
                } else {
                    throw new IllegalStateException("Required value was null.");
                }
            } else {
                throw new IllegalArgumentException("Attached stream spec cannot be null for already attached use cases.");
            }
        }
        // The pair only bundles the two maps. first holds the attached specs and second the
        // description-to-use-case map, and both are unpacked further down.
        Pair pair = new Pair(attachedStreamSpecs, surfaceInfoToUseCase);
        Object second = pair.second;
        Map surfaceInfoMap = (Map) second;
        HashMap configPairs = m0.f_2.w(newUseCases, (p2_2) cameraConfig.c(t_2.k, p2_2.a), (j0_2) this.primary, targetFrameRate);
        String currentCameraId = cameraInfoInternal.f();
        Map newStreamSpecs = new LinkedHashMap();
        int maxFrameRate;
        // With no new use cases nothing is resolved. The attached specs come back unchanged and
        // the frame rate is Integer.MAX_VALUE.
        if (!newUseCases.isEmpty()) {
            LinkedHashMap configToUseCase = new LinkedHashMap();
            LinkedHashMap configToSizes = new LinkedHashMap();
            Rect rect = null;
            // A NullPointerException from m() is tolerated, and the size resolver is then built
            // with a null sensor size.
            try {
                rect = cameraInfoInternal.m();
            } catch (NullPointerException unused) {
            }
            Size sensorSize = rect != null ? j0.f_2.f(rect) : null;
            androidx.camera.lifecycle.e_2 sizeResolver = new androidx.camera.lifecycle.e_2(cameraInfoInternal, sensorSize);
            boolean hasSpecialConfig = false;
            // Merged configs are keys in two linked maps, so new use cases keep the order they
            // were given through resolution and back.
            for (Object added : newUseCases) {
                v1_2 useCase = (v1_2) added;
                m0.e_2 configPair = (m0.e_2) configPairs.get(useCase);
                // A new use case with no entry in configPairs reaches the else branch and stops
                // the whole merge.
                if (configPair != null) {
                    m2_2 mergedConfig = useCase.m(cameraInfoInternal, configPair.a, configPair.b);
                    configToUseCase.put(mergedConfig, useCase);
                    configToSizes.put(mergedConfig, sizeResolver.v(mergedConfig));
                    // One merged config with x() == 2 is enough to set the flag for the whole
                    // resolution pass.
                    if (mergedConfig.x() == 2) {
                        hasSpecialConfig = true;
                    }
                } else {
                    throw new IllegalArgumentException("Required value was null.");
                }
            }
            g0_2 surfaceManager = (g0_2) this.secondary;
            if (surfaceManager == null) {
                throw new IllegalStateException("Required value was null.");
            }
            Set keySet = surfaceInfoMap.keySet();
            ArrayList existingSurfaces = new ArrayList(keySet);
            boolean anyMatching = false;
            for (Object added : newUseCases) {
                if (m0.f_2.A((v1_2) added)) {
                    anyMatching = true;
                    break;
                }
            }
            // configToSizes gets at least one entry for a non-empty newUseCases, even when two use
            // cases produce equal configs, so this check holds inside this branch.
            n5.b_2.b("No new use cases to be bound.", !configToSizes.isEmpty());
            d1_2 combination = (d1_2) surfaceManager.b.get(currentCameraId);
            boolean found = combination != null;
            n5.b_2.b("No such camera id in supported combination list: ".concat(currentCameraId), found);
            // The check receives the existing surfaces, the sizes per new config and the three
            // flags. The three fields of its result are used below as new specs, attached specs
            // and the frame-rate limit.
            h2_2 result = combination.j(cameraMode, existingSurfaces, configToSizes, hasSpecialConfig, anyMatching, option);
            HashMap newSpecs = result.a;
            HashMap attachedSpecs = result.b;
            maxFrameRate = result.c;
            // Every new config must have a spec in the result. A missing spec throws instead of
            // leaving its use case out.
            for (Map.Entry entry : (Set<Map.Entry>) configToUseCase.entrySet()) {
                Object useCase = entry.getValue();
                Object streamSpec = newSpecs.get(entry.getKey());
                if (streamSpec != null) {
                    newStreamSpecs.put(useCase, streamSpec);
                } else {
                    throw new IllegalArgumentException("Required value was null.");
                }
            }
            // Attached specs from the result are applied only for surfaces that were built from
            // attached use cases above; any other keys are ignored.
            for (Map.Entry entry : (Set<Map.Entry>) attachedSpecs.entrySet()) {
                if (surfaceInfoMap.containsKey(entry.getKey())) {
                    Object useCase = surfaceInfoMap.get(entry.getKey());
                    if (useCase != null) {
                        // An attached use case given a revised spec lands in newStreamSpecs, so it
                        // overrides its old spec when the two maps are combined.
                        newStreamSpecs.put(useCase, entry.getValue());
                    } else {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                }
            }
        } else {
            maxFrameRate = Integer.MAX_VALUE;
        }
        Object first = pair.first;
        Map existingSpecs = (Map) first;
        // New specs are added last, so for the same use case they override the attached spec
        // copied first.
        LinkedHashMap allSpecs = new LinkedHashMap(existingSpecs);
        allSpecs.putAll(newStreamSpecs);
        // Example: attached A holds s1, new B resolves to s2 and the result revises A to s1'. The
        // return is {A: s1', B: s2} in that order, because putAll keeps A's original position,
        // together with the check's frame rate.
        return new m0.i(allSpecs, maxFrameRate);
    }

    /**
     * The flag is set before the future is cancelled, so code that checks the flag sees the
     * cancellation even if the interrupt comes late. Safe to call when nothing is pending, and
     * primary is always cleared afterwards.
     */
    public final void cancelPending() {
        // primary must hold the pending object or null. Its two fields are cast, so they must hold
        // an AtomicBoolean and a ScheduledFuture.
        s3.f_2 pending = (s3.f_2) this.primary;
        if (pending != null) {
            ((AtomicBoolean) pending.r).set(true);
            ((ScheduledFuture) pending.X).cancel(true);
        }
        this.primary = null;
    }

    public final void dispatchEnabledChange(boolean onlyRecursive) {
        // When v is null nothing is forwarded and only the local list is checked. The parent is
        // always told with true, whatever onlyRecursive is.
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchEnabledChange(true);
        }
        // No registered callback is expected here; any entry ends the dispatch with an exception.
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchEnabledChange. The parent is always told with true, whatever the
     * argument, and then the local list is checked.
     */
    public final void dispatchStartChange(boolean onlyRecursive) {
        androidx.fragment.app.j0_2 fragmentManager = (androidx.fragment.app.j0_2) this.secondary;
        g.g_2 host = fragmentManager.t.Y;
        androidx.fragment.app.t_2 parent = fragmentManager.v;
        if (parent != null) {
            parent.j().l.dispatchStartChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange: the parent, if any, is told with true, then the local
     * list is walked.
     */
    public final void dispatchResumeChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchResumeChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the pause change: parent first with true, then the
     * local list.
     */
    public final void dispatchPauseChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchPauseChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the save change: parent first with true, then the
     * local list.
     */
    public final void dispatchSaveChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchSaveChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the destroy change: parent first with true, then
     * the local list.
     */
    public final void dispatchDestroyChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchDestroyChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchStartChange, including the host read from the manager, for the
     * attach change.
     */
    public final void dispatchAttachChange(boolean onlyRecursive) {
        androidx.fragment.app.j0_2 fragmentManager = (androidx.fragment.app.j0_2) this.secondary;
        g.g_2 host = fragmentManager.t.Y;
        androidx.fragment.app.t_2 parent = fragmentManager.v;
        if (parent != null) {
            parent.j().l.dispatchAttachChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the detach change: parent first with true, then
     * the local list.
     */
    public final void dispatchDetachChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchDetachChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the create change: parent first with true, then
     * the local list.
     */
    public final void dispatchCreateChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchCreateChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * ":memory:" is passed through unchanged and never gets a file lock. Any other name is
     * resolved to an absolute database path first.
     */
    @Override
    public final e3.a_2 open(String fileName) {
        // Everything runs inside one try so that checked exceptions from the locks or the channel
        // leave through rethrowUnchecked, since open cannot declare them.
        try {
            g1.e_2 connectionManager = (g1.e_2) this.secondary;
            if (!fileName.equals(":memory:")) {
                // Relative names resolve through the configured context's database directory. The
                // file lock and the wrapped driver both receive this absolute path.
                fileName = ((y2.a_2) connectionManager.c).a.getDatabasePath(fileName).getAbsolutePath();
            }
            // The file lock is requested only when both a and b of the connection manager are
            // false and the database is not in memory.
            z2.a_2 exclusiveLock = new z2.a_2(fileName, !connectionManager.a && !connectionManager.b && !fileName.equals(":memory:"));
            // The lock object pairs an in-process lock with a file lock in b. b may be null, and
            // then only the in-process lock guards the open.
            ReentrantLock reentrantLock = exclusiveLock.a;
            // The in-process lock is held across the file lock, the open and the set-up, and it is
            // released in the outer finally on every path.
            reentrantLock.lock();
            try {
                g_2 fileLock = exclusiveLock.b;
                if (fileLock != null) {
                    try {
                        // A failure to take the file lock is reported with the path in an
                        // IllegalStateException, before the wrapped driver is ever called.
                        fileLock.s();
                    } catch (Throwable th) {
                        throw new IllegalStateException("Unable to open database '" + fileName + "'. Was a proper path / name used in Room's database builder?", th);
                    }
                }
                e3.a_2 connection;
                try {
                    // b is true only while the set-up call below is running, so opening again from
                    // within that set-up ends here with this message.
                    if (connectionManager.b) {
                        throw new IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?");
                    }
                    // The wrapped driver in primary receives either the absolute path or
                    // ":memory:" unchanged.
                    connection = ((e3.b_2) this.primary).open(fileName);
                    if (!connectionManager.a) {
                        try {
                            // The flag is cleared in finally, so a failed set-up does not leave
                            // later opens rejected as recursive.
                            connectionManager.b = true;
                            g1.e_2.a(connectionManager, connection);
                        } finally {
                            connectionManager.b = false;
                        }
                    } else {
                        g1.e_2.f(connection);
                        // Write-ahead logging gets synchronous NORMAL, and every other journal
                        // mode gets FULL.
                        if (((y2.a_2) connectionManager.c).g == y2.p_2.WRITE_AHEAD_LOGGING) {
                            SQLite.execSQL(connection, "PRAGMA synchronous = NORMAL");
                        } else {
                            SQLite.execSQL(connection, "PRAGMA synchronous = FULL");
                        }
                        ((androidx.emoji2.text.f_2) connectionManager.d).s(connection);
                    }
                } finally {
                    // Release the file lock whether or not opening succeeded.
                    if (fileLock != null) {
                        // The channel field is cleared even when close() throws, so the lock is
                        // never closed twice.
                        AbstractInterruptibleChannel channel = (FileChannel) fileLock.X;
                        if (channel != null) {
                            try {
                                channel.close();
                            } finally {
                                fileLock.X = null;
                            }
                        }
                    }
                }
                // The connection is returned after the file lock's channel is closed and before
                // the in-process lock is released.
                return connection;
            } finally {
                reentrantLock.unlock();
            }
        } catch (Throwable undeclared) {
            // rethrowUnchecked never returns. The throw keyword only satisfies the compiler's
            // reachability check, and the original throwable propagates with its own type.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the activity change: parent first with true, then
     * the local list.
     */
    public final void dispatchActivityChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchActivityChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the view change: parent first with true, then the
     * local list.
     */
    public final void dispatchViewChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchViewChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the menu change: parent first with true, then the
     * local list.
     */
    public final void dispatchMenuChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchMenuChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the configuration change: parent first with true,
     * then the local list.
     */
    public final void dispatchConfigChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchConfigChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same pattern as dispatchEnabledChange for the low-memory change: parent first with true,
     * then the local list.
     */
    public final void dispatchLowMemoryChange(boolean onlyRecursive) {
        androidx.fragment.app.t_2 parent = ((androidx.fragment.app.j0_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchLowMemoryChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Walks from fromIndex toward toIndex, excluding toIndex. The first child that passes
     * preferredFlags is returned at once. Otherwise the last child that passes acceptableFlags is
     * returned, or null. A flag value of 0 skips that check. Equal indexes return null without
     * looking at any child.
     */
    public final View findNextFocusableView(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
        v7.g_2 boundFlags = (v7.g_2) this.secondary;
        v0_2 callback = (v0_2) this.primary;
        int parentStart = callback.d();
        int parentEnd = callback.c();
        // Example: from 5 to 2 steps by -1 and visits 5, 4 and 3. From 2 to 5 it visits 2, 3 and
        // 4.
        int step = toIndex > fromIndex ? 1 : -1;
        int index = fromIndex;
        View acceptableView = null;
        while (index != toIndex) {
            View child;
            // Either value of callback.a fetches the child with the same call, so the switch does
            // not change which view is checked.
            switch (callback.a) {
                case 0:
                    child = callback.b.u(index);
                    break;
                default:
                    child = callback.b.u(index);
                    break;
            }
            int childStart = callback.b(child);
            int childEnd = callback.a(child);
            // The parent bounds are fixed, but they are written again for each child together with
            // that child's bounds before a() is asked.
            boundFlags.c = parentStart;
            boundFlags.d = parentEnd;
            boundFlags.e = childStart;
            boundFlags.f = childEnd;
            // A child that passes the preferred check returns at once, so later children are never
            // examined.
            if (preferredFlags != 0) {
                boundFlags.b = preferredFlags;
                if (boundFlags.a()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.b = acceptableFlags;
                if (boundFlags.a()) {
                    // Later passing children overwrite earlier ones, so the acceptable result is
                    // the passing child nearest toIndex.
                    acceptableView = child;
                }
            }
            index += step;
        }
        return acceptableView;
    }

    /**
     * Delegates straight to the wrapped driver in primary, so it only works on an instance built
     * with the connection-manager constructor.
     */
    @Override
    public final boolean y() {
        return ((e3.b_2) this.primary).y();
    }

    /**
     * Needs the instance built from a Context, where primary holds Resources and secondary the
     * package name. An identifier of 0 means no such string exists, and null is returned for it.
     */
    public final String getStringResourceByName(String str) {
        // getIdentifier searches only the package held in secondary, so a name defined only in
        // another package returns null.
        int identifier = ((Resources) this.primary).getIdentifier(str, "string", (String) this.secondary);
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.primary).getString(identifier);
    }

    /**
     * The context is passed to s3.x_2.f first, so if that call throws, nothing is stored.
     */
    public AccountManagerLibraryRoles(Context context) {
        this.kind = 11;
        s3.x_2.f(context);
        Resources resources = context.getResources();
        this.primary = resources;
        // The package name is taken from a resource id that belongs to the library, and
        // getStringResourceByName then looks up names within that package.
        this.secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    /**
     * client is not stored. Only the factory and the fixed API name are kept.
     */
    public AccountManagerLibraryRoles(u3.b_2 clientFactory, g4.a0_2 client) {
        this.kind = 9;
        this.secondary = "ClientTelemetry.API";
        this.primary = clientFactory;
    }

    /**
     * The quirk lookup happens at construction. The camera id is kept only inside the object
     * placed in secondary.
     */
    public AccountManagerLibraryRoles(String cameraId) {
        this.kind = 19;
        this.primary = (ExtraSupportedOutputSizeQuirk) y.a_2.a.c(ExtraSupportedOutputSizeQuirk.class);
        this.secondary = new androidx.emoji2.text.r_2(cameraId, 2);
    }

    /**
     * A copy-on-write list lets the dispatch methods iterate over a snapshot while listeners are
     * added or removed, without ConcurrentModificationException.
     */
    public AccountManagerLibraryRoles(androidx.fragment.app.j0_2 fragmentManager) {
        this.kind = 1;
        this.primary = new CopyOnWriteArrayList();
        this.secondary = fragmentManager;
    }

    /**
     * primary is the driver that actually opens connections. secondary supplies the path
     * configuration, the a and b flags and the set-up callbacks that open reads.
     */
    public AccountManagerLibraryRoles(g1.e_2 connectionManager, e3.b_2 actual) {
        this.kind = 18;
        this.secondary = connectionManager;
        this.primary = actual;
    }

    /**
     * secondary starts null and must be set to the surface manager before mergeUseCaseConfigs gets
     * any use case, or that method throws once it reaches the manager.
     */
    public AccountManagerLibraryRoles(j0_2 source) {
        this.kind = 7;
        this.primary = source;
        this.secondary = null;
    }

    /**
     * The flags object starts with b at 0 and is reused by every visibility and focus check on
     * this instance.
     */
    public AccountManagerLibraryRoles(v0_2 callback) {
        this.kind = 17;
        this.primary = callback;
        v7.g_2 boundFlags = new v7.g_2();
        boundFlags.b = 0;
        this.secondary = boundFlags;
    }

    public AccountManagerLibraryRoles(EditText view) {
        this.kind = 6;
        this.primary = view;
        i2.i listener = new i2.i(view);
        this.secondary = listener;
        // The listener is attached before the editable factory is set on the view.
        view.addTextChangedListener(listener);
        // Double-checked so that the shared factory is created once. If the class lookup fails,
        // the factory is still installed.
        if (i2.a_2.b == null) {
            Object lock = i2.a_2.a;
            synchronized (lock) {
                if (i2.a_2.b == null) {
                    i2.a_2 factory = new i2.a_2();
                    try {
                        i2.a_2.c = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, i2.a_2.class.getClassLoader());
                    } catch (Throwable t) {
                    }
                    i2.a_2.b = factory;
                }
            }
        }
        // Every view set up this way receives the same shared factory instance.
        view.setEditableFactory(i2.a_2.b);
    }

    /**
     * Only the topic is kept, and primary stays null.
     */
    public AccountManagerLibraryRoles(b0_2 topic) {
        this.kind = 15;
        this.secondary = topic;
        this.primary = null;
    }

    // Rethrows checked exceptions (such as IOException from channel.close()) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable, checked or not, leaves unchanged,
        // and the method never returns normally.
        throw (T) thrown;
    }
}
