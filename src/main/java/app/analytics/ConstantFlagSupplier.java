/*
 * Syncs the phone's date, time zone and daylight-saving state to a connected camera, and also
 * serves as a set of typed static instances. syncDateTimeToCamera checks the connection and camera
 * model, builds a UTC calendar, a zone value and a DST flag, then passes them to
 * sendDateTimeToCamera, which issues three property requests. The first request carries a
 * RetryOnEventListener built from this object. onResult answers camera results, and onNotify
 * reacts to the app life-state broadcast. The camera core singleton is the shared state, and its
 * connected camera is re-read before sending.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;


import app.callback.RetryOnEventListener;
import app.camera.NotifyListener;
import app.camera2.ConnectionManager;
import app.meltefen.mix.MessageBus;
import app.scene.AppVisibility;
import app.galvivik.AnalyticsTracker;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

public final class ConstantFlagSupplier implements NotifyListener, ErrorCallback {
    public static final ConstantFlagSupplier ADS_ALLOWED_FLAG;
    public static final ConstantFlagSupplier AD_FLAG;
    public static final ConstantFlagSupplier ANALYTICS_ENABLED_FLAG;
    public static final ConstantFlagSupplier ANALYTICS_FLAG;
    public static final ConstantFlagSupplier DATE_SYNC_FLAG;
    public static ConstantFlagSupplier lastInstance = null;
    public static final ConstantFlagSupplier PRODUCT_FLAG;
    /**
     * Selector set once at construction; the static instances use 0 through 5 and the activity
     * constructor uses 11.
     */
    public final int type;

    public ConstantFlagSupplier(int type)
    {
        this.type = type;
    }

    public ConstantFlagSupplier(MIXTopActivity activity)
    {
        // The activity argument is not kept; only the fixed type is set.
        type = 11;
    }

    public void syncDateTimeToCamera()
    {
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        // Sync runs only with a camera present, its session open and its noWirelessFlag unset;
        // otherwise the method does nothing.
        if (camera != null && camera.sessionOpen && !camera.noWirelessFlag)
        {
            switch (camera.modelCode)
            {
            // Every model code in this list breaks out at once, so those cameras get no automatic
            // sync.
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
                int dstSeconds = timezone.getDSTSavings() / 1000;
                int offsetSeconds = timezone.getRawOffset() / 1000;
                Calendar localTime = (Calendar) calendar.clone();
                // Field 13 is Calendar.SECOND, so localTime is UTC plus the raw offset and DST
                // savings. It is used only for the range checks below.
                localTime.add(13, offsetSeconds + dstSeconds);
                Calendar earliest = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                earliest.set(2026, 0, 1, 0, 0, 0);
                // If the derived local time falls outside the fixed window, nothing is sent or
                // logged.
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
                // A one-hour DST saving is reported as flag 1 with the time left unshifted. Any
                // other saving, for example 1800 s, is folded into the sent time by adding 30
                // minutes, and the flag is 0.
                if (timezone.inDaylightTime(calendar.getTime()))
                {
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
                    // The zone value comes from the camera's list of supported entries in this
                    // property response. The list is read while holding the response's lock.
                    Response response = currentCamera.prop16777239;
                    if (response != null)
                    {
                        ArrayList children;
                        synchronized (response)
                        {
                            children = response.children;
                        }
                        if (children != null)
                        {
                            // The offset is in whole minutes without DST, for example +9 h gives
                            // 32400 s and 540 minutes.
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
                                if (index >= size)
                                {
                                    // With no matching entry, or an empty list, the offset is
                                    // tagged with 0xffff in the high bits: 540 becomes 0xffff021c,
                                    // while a negative offset such as -300 stays -300 because its
                                    // high bits are already set.
                                    zoneValue = offsetMinutes | 0xffff0000;
                                    break;
                                }
                                Object entry = values.get(index);
                                index++;
                                zoneValue = (Integer) entry;
                            } while (offsetMinutes != (short) (0xffff & zoneValue));
                        } else
                        {
                            // With no supported list, no response or no open session, zone value 0
                            // is sent.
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
                // The first send uses attempt 0. The listener created there receives the attempt
                // number along with the zone and DST values.
                sendDateTimeToCamera(calendar, zoneValue, dstFlag, 0);
                AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
                // The product id is looked up from the model code of the camera captured at the
                // start, not the re-read one.
                Integer productId = camera.getUsbProductId(camera.modelCode);
                // With analytics disabled, the sync still happens, but no event is logged.
                if (!tracker.mEnabled)
                {
                    break;
                }
                Bundle bundle = new Bundle();
                // The id is formatted as lowercase hex with a 0x prefix and also stored on the
                // tracker, for example 812 becomes "0x32c".
                bundle.putString("product_id", tracker.productId = String.format("0x%x", productId));
                tracker.mFirebaseAnalytics.logEvent("ctp_datetime_auto_sync", bundle);
                break;
            }
            }
        }
    }

    public void sendDateTimeToCamera(Calendar calendar, int zoneValue, int dstFlag, int attempt)
    {
        EOSCamera eoscamera = EOSCore.sharedInstance.connectedCamera;
        // The camera is re-read here, so a disconnect after the caller's checks results in no
        // requests at all.
        if (eoscamera != null && eoscamera.sessionOpen)
        {
            // Only the time request registers a listener; the zone and DST requests pass none.
            eoscamera.sendPropertyGet(Response.create(0x1000016, 7, calendar.getTime()), false, new RetryOnEventListener(this, attempt, zoneValue, dstFlag));
            eoscamera.sendPropertyGet(Response.create(0x1000017, 3, zoneValue), false, null);
            eoscamera.sendPropertyGet(Response.create(0x1000018, 3, dstFlag), false, null);
        }
    }

    @Override
    public void onNotify(Context context, String key, Serializable data)
    {
        // Only the life-state key with non-null data is handled, and it flushes the default
        // message bus.
        if (data != null && key != null && key.equals("MIX_NOTIFY_APP_LIFE_STATE"))
        {
            AppVisibility state = (AppVisibility) data;
            MessageBus.getDefaultInstance().getClass();
            MessageBus.flush();
            state.ordinal();
        }
    }

    @Override
    public void onResult(CameraResult cameraresult)
    {
        // A null result or a non-zero code triggers applyUsbConnection; code 0 returns without
        // action.
        if (cameraresult != null && cameraresult.code == 0)
        {
            return;
        }
        ConnectionManager.instance.applyUsbConnection();
    }

    /**
     * The static instances are assigned types 0 through 5 in declaration-independent order;
     * lastInstance starts null.
     */
    static
    {
        PRODUCT_FLAG = new ConstantFlagSupplier(0);
        AD_FLAG = new ConstantFlagSupplier(1);
        ANALYTICS_FLAG = new ConstantFlagSupplier(2);
        ADS_ALLOWED_FLAG = new ConstantFlagSupplier(3);
        ANALYTICS_ENABLED_FLAG = new ConstantFlagSupplier(4);
        DATE_SYNC_FLAG = new ConstantFlagSupplier(5);
    }

}
