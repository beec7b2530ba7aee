package app.analytics;

import android.content.Context;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import app.callback.RetryOnEventListener;
import app.camcorder.CamcorderProvider;
import app.camera.NotifyListener;
import app.camera2.ConnectionManager;
import app.components.ComponentInfo;
import app.meltefen.mix.MessageBus;
import app.modules.ConfigSource;
import app.modules.ResultCallback;
import app.resolver.ConfigResolver;
import app.scene.AppVisibility;
import app.selection.ConfigResult;
import app.summary.SummaryProvider;
import app.galvivik.AnalyticsTracker;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.Response;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Single class implementing several unrelated callback interfaces; the int type picks which flag
 * evaluate() reads, so each static flag instance differs only by that number.
 */
public final class ConstantFlagSupplier implements FlagEvaluator, NotifyListener, SummaryProvider, ErrorCallback, CamcorderProvider, ConfigResolver, ResultCallback {
    public static final ConstantFlagSupplier ADS_ALLOWED_FLAG;
    public static final ConstantFlagSupplier AD_FLAG;
    public static final ConstantFlagSupplier ANALYTICS_ENABLED_FLAG;
    public static final ConstantFlagSupplier ANALYTICS_FLAG;
    public static final ConstantFlagSupplier DATE_SYNC_FLAG;
    public static ConstantFlagSupplier lastInstance = null;
    public static final ConstantFlagSupplier PRODUCT_FLAG;
    public final int type;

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

    public ConstantFlagSupplier(int type)
    {
        this.type = type;
    }

    /**
     * The activity is not stored; this constructor only fixes type at 11, which evaluate() treats
     * as the default branch.
     */
    public ConstantFlagSupplier(MIXTopActivity activity)
    {
        type = 11;
    }

    public List collectComponents(ComponentRegistrar registrar)
    {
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
            result.selection = 1;
        }
        return result;
    }

    @Override
    public CharSequence getSummary(Preference preference)
    {
        Preference textPreference = (EditTextPreference) preference;
        return TextUtils.isEmpty(null) ? textPreference.mContext.getString(R.string.not_set) : null;
    }

    public void syncDateTimeToCamera()
    {
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        // Sync only runs with an open session on a camera whose noWirelessFlag is clear.
        if (camera != null && camera.sessionOpen && !camera.noWirelessFlag)
        {
            switch (camera.modelCode)
            {
            // Model codes listed here leave without sending the date and time.
            case 57933824:
            case 58982400:
            case 60030976:
            case 60227584:
            case 60293120:
            case 60358656:
            case 60358657:
            case 67174400:
            case 67239936:
            case 67305472:
            case 67436544:
            case 67502080:
            case 67567616:
            case 68157440:
            case 68419584:
            case 68550656:
            case 68616192:
            case 68681728:
            case 1073742356:
            case 1073742360:
            case 1073742372:
            case 1073742374:
            case 1073742375:
            case 1074258372:
                break;

            default:
            {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                TimeZone timezone = TimeZone.getDefault();
                // Both offsets come in milliseconds and are reduced to seconds; for example a raw
                // offset of 3600000 gives 3600.
                int dstSeconds = timezone.getDSTSavings() / 1000;
                int offsetSeconds = timezone.getRawOffset() / 1000;
                Calendar localTime = (Calendar) calendar.clone();
                // Field 13 is Calendar.SECOND, so this shifts the UTC time to local wall time for
                // the range check only; the UTC calendar itself is what gets sent.
                localTime.add(13, offsetSeconds + dstSeconds);
                Calendar earliest = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                earliest.set(2026, 0, 1, 0, 0, 0);
                // Local times before the start of 2026 or after the end of 2050 are not sent.
                if (localTime.compareTo(earliest) < 0)
                {
                    break;
                }
                Calendar latest = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                latest.set(2050, 11, 31, 23, 59, 59);
                if (localTime.compareTo(latest) > 0)
                {
                    break;
                }
                int dstFlag;
                if (timezone.inDaylightTime(calendar.getTime()))
                {
                    // A one-hour DST saving is reported to the camera as flag 1; any other saving
                    // is folded into the sent time instead and the flag stays 0.
                    if (dstSeconds == 3600.0)
                    {
                        dstFlag = 1;
                    } else
                    {
                        calendar.add(13, dstSeconds);
                        dstFlag = 0;
                    }
                } else
                {
                    dstFlag = 0;
                }
                EOSCamera currentCamera = core.connectedCamera;
                int zoneValue;
                if (currentCamera != null && currentCamera.sessionOpen)
                {
                    Response response = currentCamera.properties;
                    if (response != null)
                    {
                        ArrayList children;
                        synchronized (response)
                        {
                            children = response.children;
                        }
                        if (children != null)
                        {
                            // Integer division; an offset of 19800 seconds gives 330 minutes.
                            int offsetMinutes = offsetSeconds / 60;
                            ArrayList values;
                            synchronized (response)
                            {
                                values = response.children;
                            }
                            int size = values.size();
                            int index = 0;
                            // Use the camera's entry whose low 16 bits match the offset in minutes.
                            do
                            {
                                // When no entry matches, the offset in minutes is sent with the
                                // high 16 bits set; for 330 minutes that is 0xffff014a.
                                if (index >= size)
                                {
                                    zoneValue = offsetMinutes | 0xffff0000;
                                    break;
                                }
                                Object entry = values.get(index);
                                index++;
                                zoneValue = (Integer) entry;
                            } while (offsetMinutes != (short) (0xffff & zoneValue));
                        } else
                        {
                            // Without the camera's property list the zone value sent is 0.
                            zoneValue = 0;
                        }
                    } else
                    {
                        zoneValue = 0;
                    }
                } else
                {
                    zoneValue = 0;
                }
                sendDateTimeToCamera(calendar, zoneValue, dstFlag, 0);
                AnalyticsTracker tracker = AnalyticsTracker.instance;
                // The product id is looked up before the enabled check, but the event is logged
                // only when tracking is enabled.
                Integer productId = camera.getUsbProductId(camera.modelCode);
                if (!tracker.enabled)
                {
                    break;
                }
                Bundle bundle = new Bundle();
                // The hex id is also kept as the tracker's last product id.
                bundle.putString("product_id", tracker.lastProductId = String.format("0x%x", productId));
                tracker.logger.logEvent(bundle, "ctp_datetime_auto_sync");
                break;
            }
            }
        }
    }

    public void sendDateTimeToCamera(Calendar calendar, int zoneValue, int dstFlag, int attempt)
    {
        EOSCamera eoscamera = EOSCore.sharedInstance.connectedCamera;
        if (eoscamera != null && eoscamera.sessionOpen)
        {
            // Only the time request carries a listener, which gets the attempt count and zone and
            // DST values so the whole send can be repeated; the zone and DST requests have no
            // callback.
            eoscamera.sendPropertyGet(Response.create(0x1000016, 7, calendar.getTime()), false, new RetryOnEventListener(this, attempt, zoneValue, dstFlag));
            eoscamera.sendPropertyGet(Response.create(0x1000017, 3, zoneValue), false, null);
            eoscamera.sendPropertyGet(Response.create(0x1000018, 3, dstFlag), false, null);
        }
    }

    @Override
    public void onNotify(Context context, String key, Serializable data)
    {
        // Only app life state notifications with a payload are handled; the payload must be an
        // AppVisibility or the cast throws.
        if (data != null && key != null && key.equals("MIX_NOTIFY_APP_LIFE_STATE"))
        {
            AppVisibility state = (AppVisibility) data;
            MessageBus.getInstance().getClass();
            MessageBus.flush();
            state.ordinal();
        }
    }

    @Override
    public void onResult(CameraResult cameraresult)
    {
        // A null result counts as an error just like a nonzero code.
        if (cameraresult != null && cameraresult.code == 0)
        {
            return;
        }
        ConnectionManager.instance.onCameraError();
    }

    static
    {
        // Types 0 to 5 here line up with the branches in evaluate(); changing an order changes
        // which flag a constant reads.
        PRODUCT_FLAG = new ConstantFlagSupplier(0);
        AD_FLAG = new ConstantFlagSupplier(1);
        ANALYTICS_FLAG = new ConstantFlagSupplier(2);
        ADS_ALLOWED_FLAG = new ConstantFlagSupplier(3);
        ANALYTICS_ENABLED_FLAG = new ConstantFlagSupplier(4);
        DATE_SYNC_FLAG = new ConstantFlagSupplier(5);
    }

    @Override
    public Object apply(Object obj)
    {
        return obj;
    }
}
