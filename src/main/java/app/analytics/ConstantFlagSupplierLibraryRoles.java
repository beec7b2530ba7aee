/*
 * Several small roles share one class, and only evaluate depends on type. evaluate reads one
 * Boolean measurement flag chosen by type. collectComponents copies a registrar's components into
 * a new list, and the camcorder methods forward straight to CamcorderProfile. resolveConfig
 * prefers a local config value over a remote one, getSummary gives a preference's display text,
 * and apply returns its argument unchanged.
 */
package app.analytics;

import android.media.CamcorderProfile;
import android.text.TextUtils;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import app.camcorder.CamcorderProvider;
import app.components.ComponentInfo;
import app.modules.ConfigSource;
import app.modules.ResultCallback;
import app.resolver.ConfigResolver;
import app.selection.ConfigResult;
import app.summary.SummaryProvider;
import com.google.android.gms.internal.measurement.a8_2;
import com.google.android.gms.internal.measurement.a9;
import com.google.android.gms.internal.measurement.b8_2;
import com.google.android.gms.internal.measurement.c8_2;
import com.google.android.gms.internal.measurement.m8;
import com.google.android.gms.internal.measurement.n9_2;
import com.google.android.gms.internal.measurement.o8_2;
import com.google.android.gms.internal.measurement.o9_2;
import com.google.android.gms.internal.measurement.p9_2;
import com.google.android.gms.internal.measurement.y8;
import com.google.android.gms.internal.measurement.z8;
import com.google.firebase.components.ComponentRegistrar;
import java.util.List;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The library roles that R8 merged into ConstantFlagSupplier and that no app code builds: the
 * Firebase measurement flag reader (evaluate, FlagEvaluator) and component collector, CameraX's
 * camcorder profile provider, the dynamite module config resolver, the preference summary provider
 * and an identity function. They read library internals that are not part of this project, so
 * they are kept apart here, word for word, and stay out of the build (README).
 */
final class ConstantFlagSupplierLibraryRoles implements FlagEvaluator, NotifyListener, SummaryProvider, ErrorCallback, CamcorderProvider, ConfigResolver, ResultCallback {
    /**
     * Fixed at construction; it selects which flag evaluate reads and is ignored by every other
     * method.
     */
    public final int type;

    ConstantFlagSupplierLibraryRoles(int type) {
        this.type = type;
    }

    // Each instance reads the measurement flag selected by its type.
    @Override
    public Object evaluate() {
        // Types 0 to 4 each read one Boolean flag; any other type, including 5 and the 11 set by
        // the activity constructor, falls to the default branch.
        switch (type) {
            case 0: {
                List flags = AnalyticsFlags.all;
                o9_2 source = (o9_2) n9_2.r.b.b;
                Boolean value = (Boolean) p9_2.a.b();
                // getClass() throws NullPointerException when the flag yields null, so a null
                // never reaches the caller as a valid flag value.
                value.getClass();
                return value;
            }

            case 1: {
                List flags = AnalyticsFlags.all;
                z8 source = (z8) y8.r.b.b;
                Boolean value = (Boolean) a9.a.b();
                value.getClass();
                return value;
            }

            case 2: {
                List flags = AnalyticsFlags.all;
                m8.r.get();
                Boolean value = (Boolean) o8_2.a.b();
                value.getClass();
                return value;
            }

            case 3: {
                List flags = AnalyticsFlags.all;
                m8.r.get();
                Boolean value = (Boolean) o8_2.e.b();
                value.getClass();
                return value;
            }

            case 4: {
                List flags = AnalyticsFlags.all;
                m8.r.get();
                Boolean value = (Boolean) o8_2.d.b();
                value.getClass();
                return value;
            }

            default: {
                b8_2 source = (b8_2) a8_2.r.b.b;
                // Unboxing here also throws on null; the value is then reboxed into a fresh
                // Boolean.
                boolean enabled = (Boolean) c8_2.a.b();
                return new Boolean(enabled);
            }
        }
    }

    public List collectComponents(ComponentRegistrar registrar)
    {
        // The new list keeps the registrar's order, and a registrar with no components gives an
        // empty list.
        ArrayList list = new ArrayList<>();
        for (ComponentInfo component : (List<ComponentInfo>) registrar.getComponents())
        {
            // Fails fast with NullPointerException on a null component instead of adding it to the
            // list.
            component.getClass();
            list.add(component);
        }
        return list;
    }

    @Override
    public CamcorderProfile getCamcorderProfile(int cameraId, int quality)
    {
        // Forwards the pair unchanged; hasCamcorderProfile with the same camera id and quality
        // tells beforehand whether a profile exists.
        return CamcorderProfile.get(cameraId, quality);
    }

    @Override
    public boolean hasCamcorderProfile(int cameraId, int quality)
    {
        return CamcorderProfile.hasProfile(cameraId, quality);
    }

    @Override
    public ConfigResult resolveConfig(Context context, String key, ConfigSource source)
    {
        ConfigResult result = new ConfigResult();
        // The local value is always read first, and the remote source is asked only when it is 0.
        result.localValue = source.getLocalValue(context, key);
        // A nonzero local value wins and marks selection -1 without asking the remote source; the
        // remote value is only fetched when the local one is 0.
        if (result.localValue != 0)
        {
            result.selection = -1;
            return result;
        }
        // Selection stays at its initial value when both values are 0.
        result.remoteValue = source.getRemoteValue(context, key, true);
        if (result.remoteValue != 0)
        {
            // Example: local 0 and remote 3 give selection 1. Local 2 gives selection -1, and
            // remoteValue is never set.
            result.selection = 1;
        }
        return result;
    }

    @Override
    public CharSequence getSummary(Preference preference)
    {
        EditTextPreference textPreference = (EditTextPreference) preference;
        // getText is read twice; an empty or null text shows the not_set string resource instead.
        return TextUtils.isEmpty(textPreference.getText()) ? textPreference.mContext.getString(R.string.not_set) : textPreference.getText();
    }

    @Override
    public Object apply(Object obj)
    {
        // Returns the very same reference, so null maps to null.
        return obj;
    }

}
