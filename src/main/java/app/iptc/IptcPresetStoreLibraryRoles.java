/*
 * Gathers several small roles in one class that carries an int kind: a flag value source, an empty
 * animation callback, a provider factory and a static mapping from a view mode to a capture type.
 * Only get() uses kind. Each static constant fixes one kind, and so fixes the one flag that get()
 * reads for it. createProvider and mapSourceType ignore kind, and the three animation callbacks do
 * nothing.
 */
package app.iptc;

import android.content.Context;

import usecase.PreviewUseCase;
import usecase.TransferPriority;
import usecase.ViewMode2;

import com.google.android.gms.internal.measurement.b7_2;
import com.google.android.gms.internal.measurement.f7_2;
import com.google.android.gms.internal.measurement.g7;
import com.google.android.gms.internal.measurement.h7_2;
import com.google.android.gms.internal.measurement.j8_2;
import com.google.android.gms.internal.measurement.l8_2;
import com.google.android.gms.internal.measurement.z6_2;

import app.analytics.AnalyticsFlags;
import app.analytics.FlagSupplier;
import app.dialog.IptcData;
import app.metadata.preset.PresetItem;
import app.meltefen.mix.GroupEntry;
import app.meltefen.mix.MixNewsData;
import androidx.camera.lifecycle.e_2;
import animation.AnimationCallback;
import app.storage.AppPaths;
import callback.Callbacks;
import provider.ProviderFactory;
import sorting.KindComparator;
import source.ValueSource;
import xmp.AccessMode;
import xmp.CreateMode;
import xmp.IptcField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import jp.co.fenrovex.ic.cfparse.CFParser;

/**
 * The library roles that R8 merged into IptcPresetStore: measurement flag suppliers (the constants
 * below and get()), a provider factory, an animation callback and a CameraX capture type mapping. No
 * app code uses these, and the library classes they need are not part of this project, so they are
 * kept apart here and stay out of the build (README).
 */
class IptcPresetStoreLibraryRoles implements ValueSource, AnimationCallback, ProviderFactory, FlagSupplier {
    /**
     * Fixed at construction and read only by get(). Values outside 8 to 28 all reach its default
     * branch.
     */
    public final int kind;

    /**
     * Any int is accepted without a check.
     */
    public IptcPresetStoreLibraryRoles(int kind) {
        this.kind = kind;
    }

    /**
     * Each constant fixes the kind that get() switches on. The name prefix gives the type get()
     * returns for it.
     */
    public static final IptcPresetStoreLibraryRoles boolSetting8 = new IptcPresetStore(8);
    public static final IptcPresetStoreLibraryRoles longSetting9 = new IptcPresetStoreLibraryRoles(9);
    public static final IptcPresetStoreLibraryRoles stringSetting10 = new IptcPresetStoreLibraryRoles(10);
    /**
     * Kinds 11, 20, 23, 27 and 28 yield an Integer, although the holder they read stores a Long.
     */
    public static final IptcPresetStoreLibraryRoles intSetting11 = new IptcPresetStoreLibraryRoles(11);
    public static final IptcPresetStoreLibraryRoles stringSetting12 = new IptcPresetStoreLibraryRoles(12);
    public static final IptcPresetStoreLibraryRoles longSetting13 = new IptcPresetStoreLibraryRoles(13);
    public static final IptcPresetStoreLibraryRoles longSetting14 = new IptcPresetStoreLibraryRoles(14);
    public static final IptcPresetStoreLibraryRoles longSetting15 = new IptcPresetStoreLibraryRoles(15);
    public static final IptcPresetStoreLibraryRoles longSetting16 = new IptcPresetStoreLibraryRoles(16);
    public static final IptcPresetStoreLibraryRoles longSetting17 = new IptcPresetStoreLibraryRoles(17);
    public static final IptcPresetStoreLibraryRoles longSetting18 = new IptcPresetStoreLibraryRoles(18);
    public static final IptcPresetStoreLibraryRoles longSetting19 = new IptcPresetStoreLibraryRoles(19);
    public static final IptcPresetStoreLibraryRoles intSetting20 = new IptcPresetStoreLibraryRoles(20);
    /**
     * Kinds 21 and 22 read through j8_2 and l8_2, not through the z6_2 and b7_2 pair used by the
     * other kinds.
     */
    public static final IptcPresetStoreLibraryRoles booleanSetting21 = new IptcPresetStoreLibraryRoles(21);
    public static final IptcPresetStoreLibraryRoles longSetting22 = new IptcPresetStoreLibraryRoles(22);
    public static final IptcPresetStoreLibraryRoles intSetting23 = new IptcPresetStoreLibraryRoles(23);
    public static final IptcPresetStoreLibraryRoles longSetting24 = new IptcPresetStoreLibraryRoles(24);
    public static final IptcPresetStoreLibraryRoles stringSetting25 = new IptcPresetStoreLibraryRoles(25);
    public static final IptcPresetStoreLibraryRoles stringSetting26 = new IptcPresetStoreLibraryRoles(26);
    public static final IptcPresetStoreLibraryRoles intSetting27 = new IptcPresetStoreLibraryRoles(27);
    public static final IptcPresetStoreLibraryRoles intSetting28 = new IptcPresetStoreLibraryRoles(28);
    public static final IptcPresetStoreLibraryRoles intSetting29 = new IptcPresetStoreLibraryRoles(29);

    /**
     * Checks run in this order and the first match wins. A view mode matching several types maps
     * to the earliest one.
     */
    public static capture.CaptureType mapSourceType(ViewMode2 viewMode2) {
        if (viewMode2 instanceof PreviewUseCase) {
            return capture.CaptureType.PREVIEW;
        }
        if (viewMode2 instanceof TransferPriority) {
            return capture.CaptureType.IMAGE_CAPTURE;
        }
        if (video.VideoCaptureChecks.isVideoCapture(viewMode2)) {
            return capture.CaptureType.VIDEO_CAPTURE;
        }
        if (viewMode2 instanceof sharing.SharedStream) {
            return capture.CaptureType.STREAM_SHARING;
        }
        // UNDEFINED is the fallback for a view mode that matches none of the four tests.
        return capture.CaptureType.UNDEFINED;
    }

    @Override
    public provider.Provider createProvider(e_2 charRangeSet) {
        // Fields r, X and Y of the argument are cast, in that order, to Context, String and
        // Callbacks. A field of another type throws ClassCastException, while a null field passes
        // through as null.
        return new providerimpl.ContextProvider((Context) charRangeSet.r, (String) charRangeSet.X, (Callbacks) charRangeSet.Y);
    }

    /**
     * The three animation callbacks are empty, so start, progress and end are all ignored.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onEnd() {
    }

    /**
     * kind selects one flag. Cases returning int narrow the stored Long with a cast, which drops
     * the high bits. Kind 29 and any unlisted kind, including 3, take the default branch.
     */
    @Override
    public Object get() {
        // kind is final, so a given instance always reads the same flag on every call.
        switch (kind) {
            case 8: {
                g7 flagValues = (g7) f7_2.r.b.b;
                // The holder's value is unboxed to boolean and then boxed again, so a null value
                // throws NullPointerException here.
                boolean booleanValue = (Boolean) h7_2.b.b();
                return new Boolean(booleanValue);
            }
            case 9: {
                // Each branch from here on first reads AnalyticsFlags.flags and calls get() on its
                // supplier, and only then reads its own holder.
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                // Long kinds return the boxed value unchanged. A holder that yields another type
                // throws ClassCastException at this cast.
                return (Long) b7_2.b.b();
            }
            case 10: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (String) b7_2.e.b();
            }
            case 11: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                // Narrowing example: a stored 4294967297 (2^32 + 1) comes back as 1, and
                // 2147483648 comes back as -2147483648. A null Long throws NullPointerException at
                // longValue().
                return (int) ((Long) b7_2.o0.b()).longValue();
            }
            case 12: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (String) b7_2.u0.b();
            }
            case 13: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (Long) b7_2.T.b();
            }
            case 14: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (Long) b7_2.L.b();
            }
            case 15: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (Long) b7_2.S.b();
            }
            case 16: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (Long) b7_2.f.b();
            }
            case 17: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (Long) b7_2.E.b();
            }
            case 18: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (Long) b7_2.V.b();
            }
            case 19: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (Long) b7_2.t0.b();
            }
            case 20: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (int) ((Long) b7_2.o.b()).longValue();
            }
            case 21: {
                List allFlags = AnalyticsFlags.flags;
                j8_2.r.get();
                // The boolean is returned boxed, without unboxing, so unlike kind 8 a null value
                // passes through.
                return (Boolean) l8_2.a.b();
            }
            case 22: {
                List allFlags = AnalyticsFlags.flags;
                j8_2.r.get();
                return (Long) l8_2.b.b();
            }
            case 23: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (int) ((Long) b7_2.u.b()).longValue();
            }
            case 24: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (Long) b7_2.e0.b();
            }
            case 25: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (String) b7_2.c0.b();
            }
            case 26: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (String) b7_2.D.b();
            }
            case 27: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (int) ((Long) b7_2.r0.b()).longValue();
            }
            case 28: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                return (int) ((Long) b7_2.w.b()).longValue();
            }
            default: {
                List allFlags = AnalyticsFlags.flags;
                z6_2.r.get();
                // The default reads b7_2.B and narrows it to int in the same way as the other int
                // kinds.
                return (int) ((Long) b7_2.B.b()).longValue();
            }
        }
    }
}
