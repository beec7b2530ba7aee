/*
 * Keeps the app's camera connection in step with the camera core: one shared instance listens for
 * core and camera events, finds paired cameras, and switches core auto-suspend and USB on or off.
 * Each of those two switches has a "wanted" flag and a "paused" flag. The apply methods turn the
 * feature on only when it is wanted and not paused, while the disable and pause methods turn it
 * off at once. initialize must run first with an Activity: it wires the shared WifiConnector,
 * registers the Wi-Fi broadcast receiver and subscribes to events. On a connect event it records
 * settings, starts MIXConnectService and logs analytics. After requestCameraProperties, the update
 * of property 21 triggers a one-time report upload and error-log download.
 */
package app.camera2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.CommandQueue;
import com.fenrovex.eos.DownloadErrorLogCommand;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EOSData;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.Response;
import com.fenrovex.eos.SdkException;
import com.fenrovex.eos.WaitEventRegistry;

import app.analytics.ConstantFlagSupplier;
import app.camera.AppSettings;
import app.camera.CameraModels;
import app.storage.AppPaths;
import app.database.LogFileWriter;
import app.galvivik.AnalyticsManager;
import app.galvivik.AnalyticsTracker;
import app.galvivik.PespUploader;
import app.galvivik.ReportWriter;
import auth.ActionReceiver;
import app.util.LayoutModes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jp.co.fenrovex.ic.cameraconnect.connection.MIXConnectService;
import jp.co.fenrovex.ic.ctp.R;

public final class ConnectionManager
        implements CameraEventListener {
    /**
     * Built once at class load; every caller shares this object and the WifiConnector it holds.
     */
    public static final ConnectionManager instance;
    public boolean initialized;
    /**
     * Paused state for auto-suspend; while true, applyAutoSuspend leaves the core awake even if
     * autoSuspendEnabled is set.
     */
    public boolean suspendPaused;
    /**
     * Wanted state for auto-suspend, set by enableAutoSuspend and cleared by disableAutoSuspend.
     */
    public boolean autoSuspendEnabled;
    /**
     * Wanted state for USB, paired with usbPaused: USB is enabled only when this is true and
     * usbPaused is false.
     */
    public boolean usbRequested;
    /**
     * Set by requestCameraProperties just before it requests property 21. onEvent clears it on the
     * matching update or on event type 2, so the upload and log download run at most once per
     * request.
     */
    public boolean awaitingPropertyUpdate;
    public boolean usbPaused;
    public int state;
    public WifiConnector wifiConnector;
    public Activity activity;
    /**
     * Set while a menu of the top screen is shown; clearState clears it.
     */
    public boolean menuShown;

    static {
        // Fetches the WifiConnector singleton here so that initialize and finalize work on the
        // same connector other code gets from WifiConnector.getInstance.
        ConnectionManager manager = new ConnectionManager();
        manager.initialized = false;
        manager.wifiConnector = WifiConnector.getInstance();
        manager.state = 1;
        manager.autoSuspendEnabled = false;
        manager.suspendPaused = false;
        manager.usbRequested = false;
        manager.usbPaused = false;
        manager.awaitingPropertyUpdate = false;
        instance = manager;
    }

    /**
     * Connects the first detected camera whose pairing flag is false, but only for the model ids
     * listed in the switch. It does nothing when a camera already has an open session. It also
     * does nothing when a camera object exists but its session is closed.
     */
    public static void connectPairedCamera() {
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera connected = core.connectedCamera;
        if (connected != null && connected.sessionOpen) {
            return;
        }
        // Locking on the class keeps two callers from detecting and connecting at the same time.
        // The earlier unlocked check only short-cuts the common already-connected case.
        synchronized (ConnectionManager.class) {
            if (core.connectedCamera == null) {
                ArrayList list = core.detectCameras();
                int size = list.size();
                int index = 0;
                Map map;
                // Take the first detected camera whose pairing flag is false.
                do {
                    if (index >= size) {
                        return;
                    }
                    Object item = list.get(index);
                    index++;
                    map = (Map) item;
                } while (!map.containsKey("EOS_DETECT_CAMERA_PAREING") || (Boolean) map.get("EOS_DETECT_CAMERA_PAREING"));
                int modelId = (Integer) map.get("EOS_DETECT_CAMERA_MODEL_ID");
                EOSCamera camera = new EOSCamera(null);
                camera.setLockState(modelId);
                camera.modelCode = modelId;
                EOSCamera modelCamera = CameraModels.nsCam;
                // Model ids not listed here return without any connection attempt.
                switch (modelId) {
                    case -2147482840:
                    case -2147482591:
                    case -2147482584:
                    case -2147482544:
                    case -2147482541:
                    case -2147482495:
                    case -2147482475:
                    case -2147482474:
                    case -2147482345:
                    case -2147482344:
                    case 1073742356:
                    case 1073742360:
                    case 1073742372:
                    case 1073742374:
                    case 1073742375:
                        {
                            ConnectionManager manager = instance;
                            EOSCore sharedCore = EOSCore.sharedInstance;
                            // USB is switched off before the connect call.
                            sharedCore.setUsbEnabled(false);
                            String name = (String) map.get("EOS_DETECT_CAMERA_NAME");
                            String macAddress = (String) map.get("EOS_DETECT_CAMERA_MAC_ADDRESS");
                            CameraResult result = sharedCore.connectDevice(
                                    (String) map.get("EOS_DETECT_CAMERA_MAC_ADDRESS"), new ConstantFlagSupplier(13));
                            if (result != null) {
                                String.format("ERROR:connectPairedCameraSync ErrorId:%x Type:%s",
                                        Integer.valueOf(result.code), AppPaths.describe(result.category));
                            }
                            // On success USB stays off. On a null or non-zero result,
                            // applyUsbConnection switches USB back on, but only if it is wanted
                            // and not paused.
                            if (result != null && result.code == 0) {
                                break;
                            }
                            manager.applyUsbConnection();
                            break;
                        }
                    default:
                        return;
                }
            }
            return;
        }
    }

    /**
     * Returns the detected cameras whose pairing flag is false. Entries without the flag, or with
     * a null value, are skipped. The list is empty whenever a camera is already connected, because
     * detection is then skipped.
     */
    public static ArrayList getPairedCameras() {
        ArrayList list = new ArrayList<>();
        EOSCore core = EOSCore.sharedInstance;
        if (core.connectedCamera == null) {
            ArrayList detected = core.detectCameras();
            int size = detected.size();
            int index = 0;
            while (index < size) {
                Object item = detected.get(index);
                index++;
                Map map = (Map) item;
                if (map.containsKey("EOS_DETECT_CAMERA_PAREING")) {
                    Object pairing = map.get("EOS_DETECT_CAMERA_PAREING");
                    if (pairing != null && !(Boolean) pairing) {
                        list.add(map);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Mirror of getPairedCameras that keeps entries whose pairing flag is true, with the same
     * skipping rules and the same empty result while a camera is connected.
     */
    public static ArrayList getPairingCameras() {
        ArrayList list = new ArrayList<>();
        EOSCore core = EOSCore.sharedInstance;
        if (core.connectedCamera == null) {
            ArrayList detected = core.detectCameras();
            int size = detected.size();
            int index = 0;
            while (index < size) {
                Object item = detected.get(index);
                index++;
                Map map = (Map) item;
                if (map.containsKey("EOS_DETECT_CAMERA_PAREING")) {
                    Object pairing = map.get("EOS_DETECT_CAMERA_PAREING");
                    if (pairing != null && (Boolean) pairing) {
                        list.add(map);
                    }
                }
            }
        }
        return list;
    }

    /**
     * True only when the session is open, the model is not one of the three excluded codes, and
     * prop16778360 holds the Integer 1. Any other value, including null or a non-Integer, gives
     * false.
     */
    public static boolean isStatusFlagSet() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            switch (camera.modelCode) {
                case -2147482524:
                case -2147482523:
                case -2147482496:
                    break;
                default:
                    {
                        Object value = camera.prop16778360.getValue();
                        if (value instanceof Integer && ((Integer) value).intValue() == 1) {
                            return true;
                        }
                        break;
                    }
            }
        }
        return false;
    }

    /**
     * With an open session, a set status flag is enough. Otherwise property 1296 must hold a value
     * and modeSetting must read 4, with a null mode counted as 0. A closed or absent session
     * always gives false.
     */
    public static boolean isModeReady() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            if (!isStatusFlagSet()) {
                Response property = camera.getPropertyState(1296);
                boolean available;
                if (property != null) {
                    // Reads are done under the Response object's monitor, the same object the
                    // camera's property state is held in, so the value is read as one step.
                    synchronized (property) {
                        available = property.getValue() != null;
                    }
                } else {
                    available = false;
                }
                if (!available) {
                    return false;
                }
                Response mode = camera.modeSetting;
                int modeValue;
                synchronized (mode) {
                    if (camera.modeSetting.getValue() != null) {
                        modeValue = (Integer) camera.modeSetting.getValue();
                    } else {
                        modeValue = 0;
                    }
                }
                if (modeValue != 4) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Marks auto-suspend as paused and wakes the core if it is suspended. resumeAutoSuspend undoes
     * the pause and re-applies the wanted state.
     */
    public final void pauseAutoSuspend() {
        suspendPaused = true;
        EOSCore core = EOSCore.sharedInstance;
        if (core.suspendState.get()) {
            core.setSuspended(false);
        }
    }

    /**
     * Forces USB off without touching usbRequested, so resumeUsb can turn it back on if it is
     * still wanted.
     */
    public final void pauseUsb() {
        usbPaused = true;
        EOSCore.sharedInstance.setUsbEnabled(Boolean.FALSE);
    }

    @Override
    public final void onEvent(CameraEventAction event) {
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        int eventType = LayoutModes.ordinalOf(event.param);
        String importMethod = "";
        if (eventType != 1) {
            if (eventType != 2) {
                // Acts only on the update whose Response kind is 21, the last property
                // requestCameraProperties asks for, and only while that request is outstanding.
                if (eventType == 37 && awaitingPropertyUpdate && ((Response) event.target).kind == 21) {
                    EOSCamera current = core.connectedCamera;
                    upload: {
                        if (current != null) {
                            String deviceNameKey = current.deviceNameKey;
                            // Both the report upload and the error-log download need a non-empty
                            // device name key. Without one, the flag is still cleared below.
                            if (deviceNameKey != null && !deviceNameKey.isEmpty()) {
                                PespUploader uploader = PespUploader.instance;
                                AppSettings settings = AppSettings.INSTANCE;
                                SharedPreferences preferences = settings.preferences;
                                // A missing preferences object counts as no consent.
                                if (preferences != null ? preferences.getBoolean("ANALYTICS_SET_AGREE_PESP", false) : false) {
                                    new Thread(new ReportWriter(uploader, 1)).start();
                                }
                                AnalyticsManager errorLogs = AnalyticsManager.INSTANCE;
                                SharedPreferences errorPreferences = settings.preferences;
                                if (errorPreferences != null
                                        ? errorPreferences.getBoolean("ANALYTICS_SET_AGREE_ERROR_LOG", false) : false) {
                                    EOSCamera target = core.connectedCamera;
                                    if (target != null && target.sessionOpen) {
                                        // The listed models always get an error-log download;
                                        // model 1073742375 gets one only in connection mode 2. For
                                        // every other model, "break upload" skips straight to
                                        // clearing the flag.
                                        switch (target.modelCode) {
                                            case -2147482544:
                                            case -2147482524:
                                            case -2147482523:
                                            case -2147482496:
                                            case -2147482495:
                                            case -2147482489:
                                            case -2147482479:
                                            case -2147482475:
                                            case -2147482474:
                                            case -2147482473:
                                            case -2147482472:
                                            case -2147482346:
                                            case -2147482345:
                                            case -2147482344:
                                                break;
                                            case 1073742375:
                                                if (target.getConnectionMode() == 2) {
                                                    break;
                                                }
                                                break upload;
                                            default:
                                                break upload;
                                        }
                                        EOSCamera logCamera = core.connectedCamera;
                                        if (logCamera != null && logCamera.sessionOpen) {
                                            // The model code is formatted as eight upper-case hex
                                            // digits, unsigned. For example, 1073742375 gives
                                            // "40000227" and -2147482544 gives "80000450".
                                            String modelId = String.format("%08X", Integer.valueOf(logCamera.modelCode));
                                            String nameKey = logCamera.deviceNameKey;
                                            String deviceName = nameKey == null ? "" : nameKey;
                                            String volumeName = logCamera.volumeName;
                                            String volume = volumeName != null ? volumeName : "";
                                            EOSData.EOSErrorHistory history = logCamera.errorHistory;
                                            // Uses the code of the first stored error, or "000"
                                            // when there is no history or it is empty. The name
                                            // becomes timestamp_model_device_volume_code.bin, with
                                            // an empty part for a null device name or volume.
                                            String errorCode = history != null && history.count > 0 && history.errorHistories.size() > 0
                                                    ? Integer.toString(((EOSData.EOSCameraErrorHistory) history.errorHistories.get(0)).code)
                                                    : "000";
                                            Date time = Calendar.getInstance().getTime();
                                            String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
                                                    .format(time) + "_" + modelId + "_" + deviceName + "_" + volume + "_"
                                                    + errorCode + ".bin";
                                            File file = new File(errorLogs.mLogDir, fileName);
                                            // An existing file of the same name is removed before
                                            // the download is queued to write to that path.
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            String path = file.getPath();
                                            LogFileWriter writer = new LogFileWriter(errorLogs, file, fileName);
                                            CameraResult result = CameraResult.SUCCESS;
                                            try {
                                                // These checks throw SdkException with a result code
                                                // when the session has closed or the path is null.
                                                // Both that and any other exception are caught here,
                                                // so a failure to queue never leaves onEvent.
                                                SdkException.throwIf(!logCamera.sessionOpen, CameraResult.ERROR_10000201);
                                                SdkException.requireNonNullWith(path, CameraResult.ERROR_10000001);
                                                DownloadErrorLogCommand command = new DownloadErrorLogCommand(logCamera);
                                                command.priority = 2;
                                                command.logPath = path;
                                                // The command runs later on the shared CommandQueue;
                                                // the LogFileWriter goes to the WaitEventRegistry
                                                // callback with the camera.
                                                command.callback = new WaitEventRegistry(logCamera, 1, writer);
                                                CommandQueue.INSTANCE.enqueue(command);
                                            } catch (SdkException e) {
                                                result = e.error;
                                            } catch (Exception e) {
                                                result = CameraResult.ERROR_UNKNOWN;
                                            }
                                            int resultCode = result.code;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Cleared whether or not anything was uploaded, so later kind-21 updates are
                    // ignored until requestCameraProperties runs again.
                    awaitingPropertyUpdate = false;
                }
            } else {
                // On event type 2 the pending property request is dropped and the service started
                // on connect is stopped. A failure to stop is swallowed.
                awaitingPropertyUpdate = false;
                if (activity != null) {
                    Intent intent = new Intent(activity, MIXConnectService.class);
                    try {
                        activity.stopService(intent);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        } else {
            // When hasCustomName() is true, the model code is copied onto CameraModels.nsCam. For
            // the listed models, USB_CONNECTED_CC_APP is also stored as true and committed at
            // once.
            if (camera.hasCustomName()) {
                int model = camera.modelCode;
                CameraModels.nsCam.modelCode = model;
                switch (model) {
                    case -2147482524:
                    case -2147482523:
                    case -2147482496:
                    case -2147482495:
                    case -2147482489:
                    case -2147482475:
                    case -2147482474:
                    case -2147482473:
                    case -2147482346:
                    case -2147482345:
                    case -2147482344:
                    case 1073742375:
                        {
                            AppSettings settings = AppSettings.INSTANCE;
                            SharedPreferences.Editor editor = settings.editor;
                            if (editor != null) {
                                editor.putBoolean("USB_CONNECTED_CC_APP", true);
                                settings.editor.commit();
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
            SharedPreferences preferences = AppSettings.INSTANCE.preferences;
            // The date and time are pushed to the camera only when the user setting is on; a
            // missing preferences object counts as off.
            if (preferences != null ? preferences.getBoolean("SETTING_DATE_TIME_AUTO_SYNC", false) : false) {
                new ConstantFlagSupplier(7).syncDateTimeToCamera();
            }
            if (camera.sessionOpen) {
                // The title shows the USB wording when hasCustomName() is true and the Wi-Fi
                // wording otherwise; the camera nickname is the message. A null title or message
                // is simply left out of the intent.
                int titleId = camera.hasCustomName() ? R.string.str_appset_usb_connection_type_title
                        : R.string.str_appset_wifi_connection_type_title;
                String title = activity.getString(titleId);
                String message = camera.nickName;
                if (activity != null) {
                    Intent intent = new Intent(activity, MIXConnectService.class);
                    if (title != null) {
                        intent.putExtra("KEY_TITLE_STR", title);
                    }
                    if (message != null) {
                        intent.putExtra("KEY_MESSAGE_STR", message);
                    }
                    try {
                        activity.startService(intent);
                    } catch (Exception e) {}
                }
            }
            AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
            // The analytics user id is the camera's USB product id in lower-case hex with a 0x
            // prefix, set whenever tracking is on and the session is open.
            if (tracker.mEnabled && camera.sessionOpen) {
                String productId = tracker.productId = String.format("0x%x",
                        Integer.valueOf(camera.getUsbProductId(camera.modelCode)));
                tracker.mFirebaseAnalytics.setUserId(productId);
                // In Wi-Fi tethering mode only the listed models log the connect event. USB
                // connections and Wi-Fi access-point mode always log it.
                if (!camera.hasCustomName() && !AppSettings.INSTANCE.isWirelessConnectionMode()) {
                    switch (camera.modelCode) {
                        case -2147482840:
                        case -2147482591:
                        case -2147482584:
                        case -2147482544:
                        case -2147482541:
                        case -2147482495:
                        case -2147482475:
                        case -2147482474:
                        case -2147482345:
                        case -2147482344:
                        case 1073742356:
                        case 1073742360:
                        case 1073742372:
                        case 1073742374:
                        case 1073742375:
                            break;
                        default:
                            return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("product_id", tracker.productId);
                bundle.putString("connect_type", camera.hasCustomName() ? "USB"
                        : AppSettings.INSTANCE.isWirelessConnectionMode() ? "WIFI_AP" : "WIFI_TETHERING");
                AppSettings settings = AppSettings.INSTANCE;
                // Import-mode ordinal 0 maps to MANUAL and 1 to AUTO. Any other ordinal leaves
                // import_method as the empty string set at the top of onEvent.
                int ordinal = settings.getImportFileMode().ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        importMethod = "AUTO";
                    }
                } else {
                    importMethod = "MANUAL";
                }
                bundle.putString("import_method", importMethod);
                bundle.putString("auto_upload", settings.isAutoUploadEnabled() ? "ON" : "OFF");
                tracker.mFirebaseAnalytics.logEvent("ctp_connect_camera", bundle);
            }
        }
    }

    /**
     * Outside connection modes 3 and 5, this sets awaitingPropertyUpdate and requests a fixed set
     * of properties, plus 16778401 for some models, with property 21 last. That final request is
     * the update onEvent waits for. In modes 3 and 5 only property 21 is requested and the flag
     * stays unset, so no upload follows.
     */
    public final void requestCameraProperties() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            int mode = camera.getConnectionMode();
            if (mode != 3 && mode != 5) {
                this.awaitingPropertyUpdate = true;
                camera.requestProperty(101, true, null);
                camera.requestProperty(16777235, true, null);
                camera.requestProperty(16, true, null);
                camera.requestProperty(16778313, true, null);
                camera.requestProperty(16778314, true, null);
                camera.requestProperty(16778315, true, null);
                switch (camera.modelCode) {
                    case -2147482475:
                    case -2147482474:
                    case -2147482346:
                    case -2147482345:
                    case -2147482344:
                        {
                            camera.requestProperty(16778401, true, null);
                            break;
                        }
                    case 1073742375:
                        // For this model, 16778401 is requested only in connection mode 2, the
                        // same condition onEvent uses for its error-log download.
                        if (camera.getConnectionMode() == 2) {
                            camera.requestProperty(16778401, true, null);
                        }
                        break;
                    default:
                        break;
                }
                camera.requestProperty(21, true, null);
                return;
            }
            camera.requestProperty(21, true, null);
        }
    }

    @Override
    public final void finalize() {
        EventDispatcher.instance.removeListener(this);
        if (this.activity != null) {
            Intent intent = new Intent(this.activity, MIXConnectService.class);
            try {
                this.activity.stopService(intent);
            }
            catch (Exception e) {}
        }
        this.activity = null;
        this.wifiConnector.finalize();
    }

    /**
     * Runs only once; later calls are ignored even with a different context. The context must be an
     * Activity.
     */
    public final void initialize(Context context) {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // The cast fails with ClassCastException if the context is not an Activity, after
        // initialized has already been set.
        Activity baseActivity = this.activity = (Activity) context;
        this.state = 1;
        WifiConnector connector = this.wifiConnector;
        CommandHandler listener = new CommandHandler(1, this);
        connector.context = baseActivity;
        BroadcastReceiver receiver = connector.wifiReceiver;
        // An existing receiver is reused, so a connector that already has one keeps it. The
        // receiver's actions go to the connector, and CommandHandler kind 1 on this manager
        // becomes its listener.
        connector.wifiReceiver = receiver == null ? new ActionReceiver(6, connector) : receiver;
        connector.wifiManager = (WifiManager) context.getSystemService("wifi");
        connector.wifiListener = listener;
        // Above API level 33 the three-argument registerReceiver passes a receiver flag. Both
        // branches register the same four Wi-Fi actions.
        if (Build.VERSION.SDK_INT <= 33) {
            BroadcastReceiver wifiReceiver = connector.wifiReceiver;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.SCAN_RESULTS");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            context.registerReceiver(wifiReceiver, filter);
        } else {
            BroadcastReceiver wifiReceiver = connector.wifiReceiver;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.SCAN_RESULTS");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            context.registerReceiver(wifiReceiver, filter, 4);
        }
        connector.phase = 1;
        EventDispatcher dispatcher = EventDispatcher.instance;
        // Removing first keeps the manager from being subscribed twice; it is then added for both
        // core and camera events.
        dispatcher.removeListener(this);
        dispatcher.addListener(EosEventType.EOS_CORE_EVENT, this);
        dispatcher.addListener(EosEventType.EOS_CAMERA_EVENT, this);
        // Auto-suspend starts out not wanted, and the core is woken if it was suspended.
        disableAutoSuspend();
    }

    /**
     * Clears the pause, then re-applies; the core is suspended only if auto-suspend is also wanted
     * and the app is in wireless connection mode.
     */
    public final void resumeAutoSuspend() {
        this.suspendPaused = false;
        applyAutoSuspend();
    }


    public final void clearState() {
        this.menuShown = false;
    }

    public final void resumeUsb() {
        this.usbPaused = false;
        applyUsbConnection();
    }

    /**
     * Only turns suspension on, and only when it is not already on. Turning it off is left to
     * pauseAutoSuspend and disableAutoSuspend.
     */
    public final void applyAutoSuspend() {
        if (AppSettings.INSTANCE.isWirelessConnectionMode() && !this.suspendPaused && this.autoSuspendEnabled) {
            EOSCore core = EOSCore.sharedInstance;
            if (!core.suspendState.get()) {
                core.setSuspended(true);
            }
        }
    }

    public final void enableAutoSuspend() {
        this.autoSuspendEnabled = true;
        applyAutoSuspend();
    }

    /**
     * Only ever enables USB. For example, enableUsbConnection while paused sets usbRequested but
     * does nothing; a later resumeUsb then enables it.
     */
    public final void applyUsbConnection() {
        if (!this.usbPaused && this.usbRequested) {
            EOSCore.sharedInstance.setUsbEnabled(Boolean.TRUE);
        }
    }

    public final void enableUsbConnection() {
        this.usbRequested = true;
        applyUsbConnection();
    }

    /**
     * Clears the wanted state for auto-suspend and wakes the core if it is currently suspended.
     */
    public final void disableAutoSuspend() {
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        if (camera != null) {
            boolean sessionOpen = camera.sessionOpen;
        }
        this.autoSuspendEnabled = false;
        if (core.suspendState.get()) {
            core.setSuspended(false);
        }
    }

    /**
     * Clears the wanted state and forces USB off, so a later resumeUsb does not turn it back on.
     */
    public final void disableUsbConnection() {
        this.usbRequested = false;
        EOSCore.sharedInstance.setUsbEnabled(Boolean.FALSE);
    }

    /** Whether the connected camera is recording (what the browse and import code wait out). */
    public static boolean isCameraSessionActive() {
        return control.CameraState.isRecording();
    }
}
