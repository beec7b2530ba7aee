package app.analytics;

import android.content.Context;

import java.util.List;

import android.hardware.camera2.CameraCharacteristics;
import compat.CharacteristicsCompat;
import config.CameraOptions;
import config.CameraSettings;
import executor.MainExecutor;
import permission.PermissionCallback;
import permission.PermissionHelper;
import quirk.QuirkSet;
import session.SessionConfig;
import com.google.android.gms.internal.measurement.b7_2;
import com.google.android.gms.internal.measurement.b9_2;
import com.google.android.gms.internal.measurement.c9_2;
import com.google.android.gms.internal.measurement.d9_2;
import com.google.android.gms.internal.measurement.k9_2;
import com.google.android.gms.internal.measurement.l9_2;
import com.google.android.gms.internal.measurement.m8;
import com.google.android.gms.internal.measurement.m9_2;
import com.google.android.gms.internal.measurement.o7_2;
import com.google.android.gms.internal.measurement.o8_2;
import com.google.android.gms.internal.measurement.p7_2;
import com.google.android.gms.internal.measurement.q7_2;
import com.google.android.gms.internal.measurement.t6_2;
import com.google.android.gms.internal.measurement.u6_2;
import com.google.android.gms.internal.measurement.v6_2;
import com.google.android.gms.internal.measurement.z6_2;

/**
 * The library roles that R8 merged into SettingType and that no app code builds: the Firebase
 * measurement flag reader (getValue, ValueSupplier), the permission checker (PermissionCallback)
 * and the CameraX camera2 session-config constructor (kind 17). They read library internals that
 * are not part of this project, so they are kept apart here, word for word, and stay out of the
 * build (README).
 */
final class SettingTypeLibraryRoles implements ValueSupplier, PermissionCallback {
    public final int type;

    @Override
    public Object getValue() {
        // Cases 0, 1, 3 and 4 return a Boolean, case 2 an Integer narrowed from a Long, case 5 a
        // Long; every other type, including 6 and 15, falls to the default Boolean.
        switch (type) {
            case 0: {
                List flags = FlagRegistry.flags;
                l9_2 holder = (l9_2) k9_2.r.b.b;
                Boolean value = (Boolean) m9_2.a.b();
                // getClass throws a NullPointerException if the flag gives null, so callers never
                // receive null from these cases.
                value.getClass();
                return value;
            }
            case 1: {
                List flags = FlagRegistry.flags;
                p7_2 holder = (p7_2) o7_2.r.b.b;
                Boolean value = (Boolean) q7_2.b.b();
                value.getClass();
                return value;
            }
            case 2: {
                List flags = FlagRegistry.flags;
                z6_2.r.get();
                // The cast to int keeps only the low 32 bits of the Long.
                return (int) ((Long) b7_2.m0.b()).longValue();
            }
            case 3: {
                List flags = FlagRegistry.flags;
                m8.r.get();
                Boolean value = (Boolean) o8_2.b.b();
                value.getClass();
                return value;
            }
            case 4: {
                List flags = FlagRegistry.flags;
                u6_2 holder = (u6_2) t6_2.r.b.b;
                Boolean value = (Boolean) v6_2.a.b();
                value.getClass();
                return value;
            }
            case 5: {
                List flags = FlagRegistry.flags;
                z6_2.r.get();
                Long value = (Long) b7_2.a.b();
                value.getClass();
                return value;
            }
            default: {
                c9_2 holder = (c9_2) b9_2.r.b.b;
                boolean booleanValue = (Boolean) d9_2.a.b();
                return new Boolean(booleanValue);
            }
        }
    }

    @Override
    public int onPermissionCheck(Context context, String str) {
        return PermissionHelper.check(context, str);
    }

    @Override
    public int onPermissionCheckWithOption(Context context, String str, boolean option) {
        return PermissionHelper.checkWithOption(context, str, option);
    }

    /**
     * Fixes the selector at 17; the hardware level is read but its value is not kept.
     */
    // the constructor of the SettingType role, moved with it
    public SettingTypeLibraryRoles(SessionConfig sessionConfig, CharacteristicsCompat characteristics, QuirkSet quirks, CameraSettings settings, CameraOptions options) {
        type = 17;
        Integer level = (Integer) characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level != null) {
            level.intValue();
        }
        new QuirkHolder(quirks);
        MainExecutor.post(new androidx.camera.lifecycle.c_2(22, characteristics));
    }
}
