/*
 * Models one camera connection: identity fields from a detection map, the latest value of each
 * camera property in a Response holder, the volume list and the item database. openSession finds
 * the matching camera in the SDK's camera list by MAC address or USB product id, registers
 * handlePropertyEvent, handleObjectEvent and handleCameraStateEvent as SDK callbacks with this
 * object as context, opens the session and loads volumes; closeSession undoes these steps. The
 * static handlers turn SDK events into commands queued on CommandQueue.INSTANCE, or into
 * CameraEventAction dispatches through EventDispatcher. Most public operations first require
 * sessionOpen, turn failures into a CameraResult (the SdkException's error or ERROR_UNKNOWN) and
 * queue a command whose callback reports completion. Download methods set the item's quality or
 * resolution level to 2 before queuing, reset it on failure, and refuse while activeDownloadCount
 * or activeThumbCount is above zero.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import callback.DownloadListener;
import callbacks.PropertyResultCallback;
import app.importer.DownloadResultHandler;
import imagedownload.ImageDownloadListener;
import tasks.TaskCallback;
import usb.UsbDeviceHolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class EOSCamera {
    /**
     * Static, so one value applies to every EOSCamera. When false, getPropertyState answers only
     * its first switch and returns null for every other id, so storePropertyValue,
     * storePropertyList and notifyPropertyChanged ignore those ids, and openSession does not
     * create the flash-setting ref.
     */
    public static boolean supportsFlashSettings;
    /**
     * Subdirectory names under the app's files directory: openSession creates each one that is
     * missing and clearCachedFiles deletes each one that exists. Both loops run over a fixed count
     * of four, so the array needs at least four entries. imageDirPath and secondImageDirPath are
     * built from separate literals, so renaming an entry here does not move those paths.
     */
    public static final String[] thumbnailDirNames = {"EOSThumbImage", "EOSImage", "EOSImageSecond", "EOSCAssistImage"};
    /**
     * Shared by all cameras: object event 531 appends each ObjectTransferRequestCommand it queues,
     * and camera state event 804 empties the list.
     */
    public static final ArrayList pendingCommands = new ArrayList<>();
    /**
     * Filled lazily by getMetadataSpecVersion, and only for the five model codes it lists.
     */
    public String metadataSpecVersion;
    /**
     * SDK reference of the camera chosen in openSession, and the ref the event handlers are
     * registered on; 0 when no session exists. closeSession unregisters the handlers, closes the
     * session, releases the ref and zeroes it. A failed openSession also zeroes it.
     */
    public long sessionRef;
    public long reserveRef;
    /**
     * Created by EdsCreateFlashSettingRef in openSession, which also registers handlePropertyEvent
     * on it; 0 when not created. closeSession removes that handler and releases the ref before
     * zeroing it.
     */
    public long flashSettingRef;
    /**
     * Read and replaced under this object's monitor by getItemDatabase, getActiveItemDatabase and
     * closeItemDatabase. Set to null by closeItemDatabase and by closeSession.
     */
    public EOSItemDatabase itemDatabase;
    /**
     * One holder shared by property ids 16778322 and 16778363 in getPropertyState. Whichever id is
     * requested first creates it with that id and kind (13 or 14), and a later request for the
     * other id returns that same object.
     */
    public Response extraProperty;
    /** Camera facts the usage report (app.galvivik.ReportWriter) reads; null/unknown until the camera reports them. */
    public final Response lensAttachState = new Response(0, 3);
    public String lensName;
    public int batteryLevel = Integer.MAX_VALUE;
    public String batteryName;
    public Response ccApiUsageCount;
    /**
     * The JPEG sizes the camera can send (a list of EOSData.EOSAbailableImageData), read by
     * app.gallery.PreviewLoadTask; null while the camera has not reported them.
     */
    public Response availableImageData;
    public String modelName = null;
    public String macAddress = null;
    public String nickName = null;
    public String usbId = null;
    /**
     * Written by setCachedField under id 16, where the value must be a non-null Integer;
     * Integer.MAX_VALUE until then.
     */
    public int limit = Integer.MAX_VALUE;
    /**
     * Set true by object events 514 and 515, and back to false by closeSession.
     */
    public boolean itemsLoaded = false;
    /**
     * openSession sets both to the files directory plus /EOSImage and /EOSImageSecond. A download
     * method writes to the second path when its second-directory flag is true, and to this one
     * otherwise, unless it is given an explicit destination. Both are null before a session opens.
     */
    public String imageDirPath = null;
    public String secondImageDirPath = null;
    /**
     * Three states, where null means not yet known. checkFlashSupport returns it for model codes
     * -2147482345, -2147482344 and 1073742375, sets it to FALSE in connection mode 5, and
     * otherwise leaves it null while its capability query is pending.
     */
    public Boolean flashSupported = null;
    public String volumeName;
    public String deviceNameKey;
    public String productName;
    public String serialNumber;
    public String ownerName;
    /**
     * Volatile because SDK callbacks and other threads read it without holding a lock. openSession
     * sets it true only after the session is open and the volumes are loaded, and closeSession
     * clears it in a finally block. Most public operations check it first and stop with
     * ERROR_10000201 when it is false.
     */
    public volatile boolean sessionOpen;
    /**
     * List of VolumeHandle, null until loadVolumes runs; loadVolumes supplies a LinkedList.
     * refreshVolume removes an entry and appends its replacement, so the order can change during a
     * session. closeSession clears the list and nulls the field.
     */
    public List volumes;
    /**
     * Cached by findCurrentVolume, which keeps the previous value when no volume label matches.
     */
    public VolumeHandle currentVolume;
    /**
     * Keyed by custom function id. storePropertyValue puts here each EOSCustomFunction received
     * for property 9, replacing any earlier entry with the same id.
     */
    public final SparseArray cameraEventListeners;
    /**
     * Read and changed only inside synchronized(this) blocks. syncWithCamera raises it and
     * sendSyncCommand lowers it; their comments give the exact rules.
     */
    public int busyCount;
    public int cameraStatus;
    /**
     * Read from camera property 16777217 in openSession, and stays -1 when that read fails. Many
     * methods switch on it, and -1 matches none of their cases: getConnectionMode then returns 1,
     * getTransferMode returns 15 and checkFlashSupport returns false.
     */
    public int modelCode;
    public int deviceStatus = -1;
    /**
     * Holder created with property id 0.
     */
    public final Response modeSetting = new Response(0, 3);
    /**
     * Each propN field holds the last value the camera reported for property id N. It is created
     * once in the constructor and never replaced; later code changes only its value or children.
     * getPropertyState maps ids to these holders, storePropertyValue writes their value and
     * storePropertyList writes their children. Holders served by getPropertyState's second switch
     * are reachable only while supportsFlashSettings is true.
     */
    public final Response prop1024;
    public final Response prop16778277;
    public final Response prop1025;
    public final Response prop1027;
    public final Response prop1028;
    public final Response prop1029;
    public final Response prop1030;
    public final Response prop1026;
    public final Response prop256;
    public final Response prop262;
    public final Response prop1031;
    public final Response prop1034;
    public final Response prop8;
    public final Response prop1280;
    public final Response prop16777238;
    public final Response prop16777240;
    public final Response prop16777239;
    public final Response prop16778289;
    public final Response prop1296;
    public final Response prop1281;
    public final Response prop1294;
    public final Response prop16777282;
    public final Response prop9;
    public final Response prop16778261;
    public final Response prop16778511;
    public final Response prop1046;
    public final Response prop16778275;
    public final Response prop16778291;
    public final Response prop16778302;
    public final Response prop16780931;
    public final Response prop16778296;
    public final Response prop16778274;
    public final Response prop16778311;
    public final Response prop12;
    public final Response prop1092;
    public final Response prop16778317;
    public final Response prop16778279;
    public final Response prop16778280;
    public final Response prop16778281;
    public final Response prop16778303;
    public final Response prop16778304;
    public final Response prop16777768;
    public final Response prop16778305;
    public final Response prop16778321;
    public final Response prop16778324;
    public final Response prop16778128;
    public final Response prop16778129;
    public final Response prop16778130;
    public final Response prop16778131;
    public final Response prop16778132;
    public final Response prop16778133;
    public final Response prop16778134;
    public final Response prop16778328;
    public final Response prop16778329;
    public final Response prop16778331;
    public final Response prop16777241;
    public final Response prop16778339;
    public final Response prop16778341;
    public final Response prop16778342;
    public final Response prop16778343;
    public final Response prop16778346;
    public final Response prop16778347;
    public final Response prop16778351;
    public final Response prop16778357;
    public final Response prop16777254;
    public final Response prop1143;
    public final Response prop16778360;
    public final Response prop16778361;
    public final Response prop16778362;
    public final Response prop16778366;
    public final Response prop1151;
    public final Response prop1152;
    public final Response prop1155;
    public final Response prop16777736;
    public final Response prop16777737;
    public final Response prop16780932;
    public final Response prop1183;
    public final Response prop16778372;
    public final Response prop16778373;
    public final Response prop16778374;
    public final Response prop16778375;
    public final Response prop16778376;
    public final Response prop16778377;
    public final Response prop16778378;
    public final Response prop16778379;
    public final Response prop16778380;
    public final Response prop16778381;
    public final Response prop16778382;
    public final Response prop16778383;
    public final Response prop16778384;
    public final Response prop16778385;
    public final Response prop16778386;
    public final Response prop16778387;
    public final Response prop16778388;
    public final Response prop16778389;
    public final Response prop16778390;
    public final Response prop16778391;
    public final Response prop16778392;
    public final Response prop16778393;
    public final Response prop16778394;
    public final Response prop16778419;
    public final Response prop16778402;
    public final Response prop16778417;
    public final Response prop16778415;
    public final Response prop16778422;
    public final Response prop16778436;
    public final Response prop16778437;
    public final Response prop17827014;
    public final Response prop16778439;
    public final Response prop16778443;
    public final Response prop8193;
    public final Response prop8195;
    public final Response prop8197;
    public final Response prop8198;
    public final Response prop8199;
    public final Response prop8200;
    public final Response prop8202;
    public final Response prop8203;
    public final Response prop8205;
    public final Response prop8206;
    public final Response prop8208;
    public final Response prop8209;
    public final Response prop8210;
    public final Response prop8211;
    public final Response prop8212;
    public final Response prop8217;
    public final Response prop8218;
    public final Response prop8219;
    public final Response prop8221;
    public final Response prop8222;
    public final Response prop8226;
    public final Response prop8227;
    public final Response prop8228;
    public final Response prop8230;
    public final Response prop8231;
    public final Response prop8214;
    public final Response prop8232;
    public final Response prop8233;
    public final Response prop8215;
    public final Response prop8234;
    public final Response prop8213;
    public final Response prop8216;
    public final Response prop8235;
    public final Response prop8236;
    public final Response prop8237;
    public final Response prop8238;
    public final Response prop8239;
    public final Response prop8240;
    public final Response prop8241;
    public final Response prop8242;
    public final Response prop8243;
    public final Response prop16778272;
    public CameraCommandHandler handler1;
    public CameraCommandHandler handler2;
    public CameraCommandHandler handler3;
    public CameraCommandHandler handler5;
    public CameraCommandHandler handler7;
    public CameraCommandHandler handler8;
    /**
     * Count of batch jobs that startCommandBatch started in modes 1 and 3. The single-item image,
     * full-image, file, resized and preview downloads refuse with 268435975 while it is above
     * zero.
     */
    public final AtomicInteger activeDownloadCount;
    /**
     * Raised by startCommandBatch in modes 1, 2 and 4; downloadThumb refuses with 268435975 while
     * it is above zero.
     */
    public final AtomicInteger activeThumbCount;
    /**
     * setCachedField writes these history and counter objects under ids 16778313, 16778314,
     * 16778315, 16778320 and 16778401; they are null until then.
     */
    public EOSData.EOSErrorHistory errorHistory;
    public EOSData.EOSLensExchangeHistory lensExchangeHistory;
    public EOSData.EOSStroboExchangeHistory stroboExchangeHistory;
    public EOSData.EOSShutterReleaseCounter shutterReleaseCounter;
    public EOSData.EOSLensPzaExchangeHistory lensPzaExchangeHistory;
    public final Response prop1541;
    /**
     * When true, getConnectionMode returns 3 for any model, isUnsupportedCommand returns false,
     * and openSession skips reading the MAC address list.
     */
    public boolean noWirelessFlag;
    public final Response prop1536;
    public final Response prop1537;
    public final Response prop16778755;
    public final Response prop16778756;
    public final Response prop1792;
    public final Response prop1793;
    public final Response prop1794;
    /**
     * Written by setCachedField under id 1104.
     */
    public String cachedString;

    /**
     * Reads identity from the detection map when one is given; a null map leaves modelName,
     * macAddress, nickName and usbId null. Each value is cast to String, so a value of another
     * type under one of these keys throws ClassCastException.
     */
    public EOSCamera(Map map) {
        if (map != null) {
            modelName = (String) map.get("EOS_DETECT_CAMERA_NAME");
        }
        if (map != null) {
            macAddress = (String) map.get("EOS_DETECT_CAMERA_MAC_ADDRESS");
        }
        if (map != null) {
            nickName = (String) map.get("EOS_DETECT_CAMERA_NICK_NAME");
        }
        if (map != null) {
            // usbId stays null when the key is absent. Whether it is set and non-empty later
            // decides whether openSession attaches the USB device and closeSession detaches it.
            usbId = map.containsKey("EOS_DETECT_CAMERA_USB_ID") ? (String) map.get("EOS_DETECT_CAMERA_USB_ID") : null;
        }
        volumeName = null;
        deviceNameKey = null;
        productName = null;
        serialNumber = null;
        ownerName = null;
        sessionOpen = false;
        volumes = null;
        currentVolume = null;
        cameraEventListeners = new SparseArray<>();
        busyCount = 0;
        cameraStatus = -1;
        modelCode = -1;
        // Each holder gets its property id and a second argument, mostly 3, which is passed
        // through unchanged. The fields are final, so these objects last as long as the camera.
        prop1024 = new Response(1024, 3);
        prop16778277 = new Response(16778277, 3);
        prop1025 = new Response(1025, 3);
        prop1027 = new Response(1027, 3);
        prop1028 = new Response(1028, 3);
        prop1029 = new Response(1029, 3);
        prop1030 = new Response(1030, 3);
        prop1026 = new Response(1026, 3);
        prop256 = new Response(256, 3);
        prop262 = new Response(262, 3);
        prop1031 = new Response(1031, 3);
        prop1034 = new Response(1034, 3);
        prop8 = new Response(8, 3);
        prop1280 = new Response(1280, 5);
        prop16777238 = new Response(16777238, 7);
        prop16777240 = new Response(16777240, 3);
        prop16777239 = new Response(16777239, 3);
        prop16778289 = new Response(16778289, 3);
        prop1296 = new Response(1296, 3);
        prop1281 = new Response(1281, 3);
        prop1294 = new Response(1294, 3);
        prop16777282 = new Response(16777282, 2);
        prop9 = new Response(9, 2);
        prop16778261 = new Response(16778261, 3);
        prop16778511 = new Response(16778511, 3);
        prop1046 = new Response(1046, 3);
        prop16778275 = new Response(16778275, 1);
        prop16778291 = new Response(16778291, 3);
        prop16778302 = new Response(16778302, 3);
        prop16780931 = new Response(16780931, 10);
        prop16778296 = new Response(16778296, 3);
        prop16778274 = new Response(16778274, 3);
        prop16778311 = new Response(16778311, 3);
        prop12 = new Response(12, 4);
        prop1092 = new Response(1092, 3);
        prop16778317 = new Response(16778317, 2);
        prop16778279 = new Response(16778279, 3);
        prop16778280 = new Response(16778280, 3);
        prop16778281 = new Response(16778281, 3);
        prop16778303 = new Response(16778303, 3);
        prop16778304 = new Response(16778304, 3);
        prop16777768 = new Response(16777768, 2);
        prop16778305 = new Response(16778305, 12);
        prop16778321 = new Response(16778321, 3);
        prop16778324 = new Response(16778324, 3);
        prop16778128 = new Response(16778128, 3);
        prop16778129 = new Response(16778129, 3);
        prop16778130 = new Response(16778130, 3);
        prop16778131 = new Response(16778131, 3);
        prop16778132 = new Response(16778132, 3);
        prop16778133 = new Response(16778133, 3);
        prop16778134 = new Response(16778134, 3);
        prop16778328 = new Response(16778328, 3);
        prop16778329 = new Response(16778329, 3);
        prop16778331 = new Response(16778331, 3);
        prop16777241 = new Response(16777241, 3);
        prop16778339 = new Response(16778339, 3);
        prop16778341 = new Response(16778341, 3);
        prop16778342 = new Response(16778342, 3);
        prop16778343 = new Response(16778343, 3);
        prop16778346 = new Response(16778346, 3);
        prop16778347 = new Response(16778347, 3);
        prop16778351 = new Response(16778351, 3);
        prop16778357 = new Response(16778357, 3);
        prop16777254 = new Response(16777254, 3);
        prop1143 = new Response(1143, 3);
        prop16778360 = new Response(16778360, 3);
        prop16778361 = new Response(16778361, 3);
        prop16778362 = new Response(16778362, 3);
        prop16778366 = new Response(16778366, 3);
        prop1151 = new Response(1151, 3);
        prop1152 = new Response(1152, 3);
        prop1155 = new Response(1155, 3);
        prop16777736 = new Response(16777736, 3);
        prop16777737 = new Response(16777737, 3);
        prop16780932 = new Response(16780932, 3);
        prop1183 = new Response(1183, 3);
        prop16778372 = new Response(16778372, 3);
        prop16778373 = new Response(16778373, 3);
        prop16778374 = new Response(16778374, 3);
        prop16778375 = new Response(16778375, 3);
        prop16778376 = new Response(16778376, 3);
        prop16778377 = new Response(16778377, 3);
        prop16778378 = new Response(16778378, 3);
        prop16778379 = new Response(16778379, 3);
        prop16778380 = new Response(16778380, 3);
        prop16778381 = new Response(16778381, 3);
        prop16778382 = new Response(16778382, 3);
        prop16778383 = new Response(16778383, 3);
        prop16778384 = new Response(16778384, 3);
        prop16778385 = new Response(16778385, 3);
        prop16778386 = new Response(16778386, 3);
        prop16778387 = new Response(16778387, 3);
        prop16778388 = new Response(16778388, 3);
        prop16778389 = new Response(16778389, 3);
        prop16778390 = new Response(16778390, 3);
        prop16778391 = new Response(16778391, 3);
        prop16778392 = new Response(16778392, 3);
        prop16778393 = new Response(16778393, 3);
        prop16778394 = new Response(16778394, 1);
        prop16778419 = new Response(16778419, 3);
        prop16778402 = new Response(16778402, 3);
        prop16778417 = new Response(16778417, 3);
        prop16778415 = new Response(16778415, 3);
        prop16778422 = new Response(16778422, 3);
        prop16778436 = new Response(16778436, 3);
        prop16778437 = new Response(16778437, 3);
        prop17827014 = new Response(17827014, 15);
        prop16778439 = new Response(16778439, 3);
        prop16778443 = new Response(16778443, 3);
        prop8193 = new Response(8193, 3);
        prop8195 = new Response(8195, 3);
        prop8197 = new Response(8197, 3);
        prop8198 = new Response(8198, 3);
        prop8199 = new Response(8199, 3);
        prop8200 = new Response(8200, 3);
        prop8202 = new Response(8202, 3);
        prop8203 = new Response(8203, 3);
        prop8205 = new Response(8205, 3);
        prop8206 = new Response(8206, 3);
        prop8208 = new Response(8208, 3);
        prop8209 = new Response(8209, 3);
        prop8210 = new Response(8210, 3);
        prop8211 = new Response(8211, 3);
        prop8212 = new Response(8212, 3);
        prop8217 = new Response(8217, 3);
        prop8218 = new Response(8218, 3);
        prop8219 = new Response(8219, 3);
        prop8221 = new Response(8221, 3);
        prop8222 = new Response(8222, 3);
        prop8226 = new Response(8226, 3);
        prop8227 = new Response(8227, 3);
        prop8228 = new Response(8228, 3);
        prop8230 = new Response(8230, 3);
        prop8231 = new Response(8231, 3);
        prop8214 = new Response(8214, 3);
        prop8232 = new Response(8232, 3);
        prop8233 = new Response(8233, 3);
        prop8215 = new Response(8215, 3);
        prop8234 = new Response(8234, 3);
        prop8213 = new Response(8213, 3);
        prop8216 = new Response(8216, 3);
        prop8235 = new Response(8235, 3);
        prop8236 = new Response(8236, 3);
        prop8237 = new Response(8237, 3);
        prop8238 = new Response(8238, 3);
        prop8239 = new Response(8239, 3);
        prop8240 = new Response(8240, 3);
        prop8241 = new Response(8241, 3);
        prop8242 = new Response(8242, 3);
        prop8243 = new Response(8243, 3);
        prop16778272 = new Response(16778272, 3);
        handler1 = null;
        handler2 = null;
        handler3 = null;
        handler5 = null;
        handler7 = null;
        handler8 = null;
        // Both counters start at zero, so downloads are allowed until a batch starts.
        activeDownloadCount = new AtomicInteger(0);
        activeThumbCount = new AtomicInteger(0);
        errorHistory = null;
        lensExchangeHistory = null;
        stroboExchangeHistory = null;
        shutterReleaseCounter = null;
        lensPzaExchangeHistory = null;
        new SparseArray<>();
        prop1541 = new Response(1541, 3);
        noWirelessFlag = false;
        prop1536 = new Response(1536, 3);
        prop1537 = new Response(1537, 3);
        prop16778755 = new Response(16778755, 3);
        prop16778756 = new Response(16778756, 11);
        prop1792 = new Response(1792, 3);
        prop1793 = new Response(1793, 3);
        prop1794 = new Response(1794, 3);
        cachedString = null;
    }

    /**
     * Sends a failed command's result to listeners as camera event action 34, targeted at
     * command.camera. The one pair that is dropped is result code 41222 from a command whose class
     * simple name is exactly EOSDownloadThumbCommand. Because the match is by simple name, a
     * subclass with a different name is not filtered.
     */
    public static void notifyError(CameraResult result, CameraTaskBase command) {
        if (result.code == 41222 && command.getClass().getSimpleName().equals("EOSDownloadThumbCommand")) {
            return;
        }
        CameraEventAction action = new CameraEventAction(34, 1, result);
        EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, command.camera, action);
    }

    /**
     * Marks the volume whose SDK handle equals ref as ready. When the camera's item database
     * belongs to that volume, it also queues a RatingLoadCommand over the database items. Only the
     * first matching volume is handled, and ref is released at the end even when no volume
     * matched.
     */
    public static void finishObjectDownload(EOSCamera camera, long ref) {
        List volumes = camera.volumes;
        if (volumes == null) {
            // Volumes are not loaded yet, retry shortly
            new Handler().postDelayed(new DispatchRunnable(1, ref, camera), 10L);
            return;
        }
        for (VolumeHandle volume : (List<VolumeHandle>) volumes) {
            if (volume.handle != ref) {
                continue;
            }
            synchronized (volume) {
                volume.ready = true;
            }
            EOSItemDatabase database = camera.itemDatabase;
            if (database != null && database.volume.handle == ref) {
                // The rating load targets EOSCore's connected camera, which need not be the camera
                // passed in. If that camera is null or its session is closed, the checks throw
                // ERROR_10000201 and the empty catch skips the load without notice.
                EOSCamera connectedCamera = EOSCore.sharedInstance.connectedCamera;
                try {
                    CameraResult notOpen = CameraResult.ERROR_10000201;
                    SdkException.requireNonNullWith(connectedCamera, notOpen);
                    SdkException.throwIf(!connectedCamera.sessionOpen, notOpen);
                    RatingLoadCommand command = new RatingLoadCommand(connectedCamera, database.items);
                    command.checkCache = true;
                    command.callback = new ProgressCallback(6, database);
                    CommandQueue.INSTANCE.enqueue(command);
                } catch (Exception e) {
                }
            }
            break;
        }
        // Reached on every path except the early retry, so ref is released once per call that gets
        // past the volume check.
        SDK.EdsRelease(ref);
    }

    /**
     * Deletes each of the four cache directories that exists by running "rm -R" as a child
     * process. Runtime.exec returns once the process starts, so deletion may still be in progress
     * when this method returns, and every error is ignored. closeSession calls it unless
     * EOSCore.keepCachedFiles is set.
     */
    public static void clearCachedFiles() {
        Runtime runtime = Runtime.getRuntime();
        for (int i = 0; i < 4; i++) {
            try {
                File dir = new File(EOSCore.sharedInstance.appContext.getFilesDir(), thumbnailDirNames[i]);
                if (dir.exists()) {
                    runtime.exec("rm -R " + dir.getPath());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * SDK callback that openSession registers by name through EdsSetCameraStateEventHandler, so
     * its name and parameter list must not change. obj is the EOSCamera passed as context at
     * registration, and value depends on the event. Events not listed are ignored.
     */
    public static void handleCameraStateEvent(int event, int value, Object obj) {
        EosEventType eventType = EosEventType.EOS_CAMERA_EVENT;
        switch (event) {
            // Event 769 closes the session directly on the callback thread; closeSession returns
            // at once if it is already closed.
            case 769:
                ((EOSCamera) obj).closeSession();
                return;
            case 770: {
                // Events 770, 773, 777, 785, 798, 799 and 806 are forwarded unchanged as camera
                // event actions 35, 37, 36, 72, 69, 70 and 75, with the event value boxed as the
                // payload.
                CameraEventAction action = new CameraEventAction(35, 1, Integer.valueOf(value));
                EventDispatcher.instance.dispatch(eventType, (EOSCamera) obj, action);
                return;
            }
            case 771: {
                CameraCommand command = new SessionStateCommand((EOSCamera) obj, 1);
                command.priority = 2;
                CommandQueue.INSTANCE.enqueue(command);
                return;
            }
            case 773: {
                CameraEventAction action = new CameraEventAction(37, 1, Integer.valueOf(value));
                EventDispatcher.instance.dispatch(eventType, (EOSCamera) obj, action);
                return;
            }
            case 777: {
                CameraEventAction action = new CameraEventAction(36, 1, Integer.valueOf(value));
                EventDispatcher.instance.dispatch(eventType, (EOSCamera) obj, action);
                return;
            }
            case 785: {
                CameraEventAction action = new CameraEventAction(72, 1, Integer.valueOf(value));
                EventDispatcher.instance.dispatch(eventType, (EOSCamera) obj, action);
                return;
            }
            case 795: {
                // Unlike most events, 795 runs its command synchronously on the callback thread
                // through run() with setImmediate(true) instead of queuing it. The three index
                // fields are set to -1 and value becomes the command's value.
                StateChangeCommand command = new StateChangeCommand((EOSCamera) obj);
                command.value = value;
                command.startIndex = -1;
                command.endIndex = -1;
                command.count = -1;
                command.priority = 2;
                command.callback = new CameraCommandHandler(7);
                command.setImmediate(true);
                command.run();
                return;
            }
            case 798: {
                CameraEventAction action = new CameraEventAction(69, 1, Integer.valueOf(value));
                EventDispatcher.instance.dispatch(eventType, (EOSCamera) obj, action);
                return;
            }
            case 799: {
                CameraEventAction action = new CameraEventAction(70, 1, Integer.valueOf(value));
                EventDispatcher.instance.dispatch(eventType, (EOSCamera) obj, action);
                return;
            }
            case 801: {
                EOSCamera camera = (EOSCamera) obj;
                SDK.ObjectContainer container = new SDK.ObjectContainer();
                SDK.EdsGetBleAddress(camera.sessionRef, container);
                ((Long) container.getObject()).longValue();
                CameraCommandHandler handler = new CameraCommandHandler(9);
                CameraEventAction action = new CameraEventAction(73, 1, handler);
                EventDispatcher.instance.dispatch(eventType, camera, action);
                return;
            }
            case 802: {
                // Event 802 queues a bare CameraTaskBase whose callback is a CameraEventAction
                // built from the event value and the camera, so that callback does the work when
                // the queue reaches the task.
                CameraCommand command = new CameraTaskBase((EOSCamera) obj);
                command.priority = 2;
                command.callback = new CameraEventAction(value, 0, obj);
                CommandQueue.INSTANCE.enqueue(command);
                return;
            }
            case 803: {
                EOSCamera camera = (EOSCamera) obj;
                // Like 795, event 803 runs its query command at once on the callback thread rather
                // than through the queue.
                CameraStateQueryCommand command = new CameraStateQueryCommand(camera);
                command.progressCallback = new ProgressCallback(null, 0);
                command.callback = new WaitEventRegistry(obj, camera, 9, false);
                command.run();
                return;
            }
            case 804: {
                // Event 804 empties the shared pendingCommands list for every camera, then tells
                // listeners with action 47 and no payload.
                pendingCommands.clear();
                CameraEventAction action = new CameraEventAction(47, 1, null);
                EventDispatcher.instance.dispatch(eventType, (EOSCamera) obj, action);
                return;
            }
            case 806: {
                CameraEventAction action = new CameraEventAction(75, 1, Integer.valueOf(value));
                EventDispatcher.instance.dispatch(eventType, (EOSCamera) obj, action);
                return;
            }
            default:
                return;
        }
    }

    /**
     * SDK callback for object events, registered by name in openSession; ref is an SDK object
     * reference. Most cases queue a command whose callback receives ref, then call SDK.EdsRelease
     * on ref before returning. The default branch releases any nonzero ref of an event it does not
     * handle.
     */
    public static void handleObjectEvent(int event, long ref, Object obj) {
        // Placed under EOS_CHANGE_INFO in the action-56 map sent for events 514 and 515.
        Integer changeInfo = 512;
        EosEventType eventType = EosEventType.EOS_CAMERA_EVENT;
        switch (event) {
            case 514: {
                EOSCamera camera = (EOSCamera) obj;
                // Events 514, 533 and 534 are ignored while the session is closed.
                if (!camera.sessionOpen) {
                    return;
                }
                // Keeps the storage id from the last successful volume-info read, and is compared
                // after the loop. It stays 0 when the volume list is empty or every read fails.
                int storageId = 0;
                for (VolumeHandle volume : (List<VolumeHandle>) camera.volumes) {
                    SDK.ObjectContainer container = new SDK.ObjectContainer();
                    // The same ref is queried once for every volume in the list.
                    if (SDK.EdsGetVolumeInfo(ref, container) == 0) {
                        storageId = ((SDK.VolumeInfo) container.getObject()).mStorageID;
                        // Storage ids match when they are equal apart from the lowest bit. For
                        // example, 65536 and 65537 both become 65536 after & ~1, so either id
                        // attaches this ref to the same volume.
                        if ((volume.index & ~1) == (storageId & ~1)) {
                            volume.handle = ref;
                            volume.setVolumeInfo((SDK.VolumeInfo) container.getObject());
                            // A directory-tree load is queued only when an item database exists
                            // and its volume index is 0 or equals the new storage id. The
                            // DirectoryTreeEventHandler callback receives the ref.
                            if (camera.getItemDatabase() != null && (camera.getItemDatabase().volume.index == 0
                                    || camera.getItemDatabase().volume.index == storageId)) {
                                CameraCommand command = new EOSDirectoryTreeCommand(camera, ref, 0L);
                                command.callback = new DirectoryTreeEventHandler(camera, ref, obj);
                                CommandQueue.INSTANCE.enqueue(command);
                            }
                        }
                    }
                }
                // Set even when no volume matched the ref.
                camera.itemsLoaded = true;
                // The change notification (action 56 carrying the database and the change info)
                // goes out only when the loaded database's volume index equals the last storage id
                // read.
                if (camera.getActiveItemDatabase() != null && camera.getActiveItemDatabase().volume.index == storageId) {
                    HashMap map = new HashMap<>();
                    map.put("EOS_ITEM_DATABASE", camera.getActiveItemDatabase());
                    map.put("EOS_CHANGE_INFO", changeInfo);
                    CameraEventAction action = new CameraEventAction(56, 1, map);
                    EventDispatcher.instance.dispatch(eventType, obj, action);
                }
                SDK.EdsRelease(ref);
                return;
            }
            case 515: {
                EOSCamera camera = (EOSCamera) obj;
                // Event 515 notifies listeners first. It then queues a directory-tree load that
                // passes ref as the third constructor argument and 0 as the second, with
                // ItemRequestHandler mode 1 as the callback.
                camera.itemsLoaded = true;
                if (camera.getActiveItemDatabase() != null) {
                    HashMap map = new HashMap<>();
                    map.put("EOS_ITEM_DATABASE", camera.getActiveItemDatabase());
                    map.put("EOS_CHANGE_INFO", changeInfo);
                    CameraEventAction action = new CameraEventAction(56, 1, map);
                    EventDispatcher.instance.dispatch(eventType, obj, action);
                }
                CameraCommand command = new EOSDirectoryTreeCommand(camera, 0L, ref);
                command.callback = new ItemRequestHandler(1, ref, obj);
                CommandQueue.INSTANCE.enqueue(command);
                SDK.EdsRelease(ref);
                return;
            }
            case 516: {
                // Event 516 builds the same command type with an extra false argument, and uses a
                // CameraCommandHandler with code 0 as the callback.
                CameraCommand command = new EOSDirectoryTreeCommand((EOSCamera) obj, 0L, ref, false);
                command.callback = new CameraCommandHandler(0);
                CommandQueue.INSTANCE.enqueue(command);
                SDK.EdsRelease(ref);
                return;
            }
            case 517: {
                // Events 517, 518, 519, 529 and 535 queue a bare CameraTaskBase. The work is
                // carried by its callback (ItemRequestHandler modes 0, 2 or 3,
                // ItemAttributeUpdateHandler or ImportInfoHandler), which receives ref and the
                // camera.
                CameraCommand command = new CameraTaskBase((EOSCamera) obj);
                command.callback = new ItemRequestHandler(0, ref, obj);
                CommandQueue.INSTANCE.enqueue(command);
                SDK.EdsRelease(ref);
                return;
            }
            case 518: {
                CameraCommand command = new CameraTaskBase((EOSCamera) obj);
                command.callback = new ItemAttributeUpdateHandler(ref, obj);
                CommandQueue.INSTANCE.enqueue(command);
                SDK.EdsRelease(ref);
                return;
            }
            case 519: {
                // While EOSCore.suppressObjectTransfer is set, event 519 queues nothing and only
                // releases its ref.
                if (EOSCore.suppressObjectTransfer) {
                    SDK.EdsRelease(ref);
                    return;
                }
                CameraCommand command = new CameraTaskBase((EOSCamera) obj);
                command.callback = new ItemRequestHandler(2, ref, obj);
                CommandQueue.INSTANCE.enqueue(command);
                SDK.EdsRelease(ref);
                return;
            }
            case 520: {
                TransferCommand command = new TransferCommand((EOSCamera) obj);
                command.objectRef = ref;
                if (ref != 0L) {
                    // The retain offsets the EdsRelease at the end of this case, so the command's
                    // objectRef keeps a reference after this method returns. A zero ref skips the
                    // retain but is still passed to EdsRelease.
                    SDK.EdsRetain(ref);
                }
                command.target = null;
                command.priority = 3;
                command.callback = new CameraCommandHandler(6);
                CommandQueue.INSTANCE.enqueue(command);
                SDK.EdsRelease(ref);
                return;
            }
            case 526: {
                EOSCamera camera = (EOSCamera) obj;
                Looper looper = EOSCore.getEventLooper();
                Handler handler = new Handler(looper);
                // Retain and release together leave the count unchanged. DispatchRunnable
                // receives the ref 10 ms later on the event looper.
                SDK.EdsRetain(ref);
                SDK.EdsRelease(ref);
                handler.postDelayed(new DispatchRunnable(0, ref, camera), 10L);
                return;
            }
            case 529: {
                CameraCommand command = new CameraTaskBase((EOSCamera) obj);
                command.callback = new ImportInfoHandler(obj);
                CommandQueue.INSTANCE.enqueue(command);
                SDK.EdsRelease(ref);
                return;
            }
            case 531: {
                ObjectTransferRequestCommand command = new ObjectTransferRequestCommand((EOSCamera) obj,
                        EnumSet.of(CommandType.CameraCommand, CommandType.RequestObjectTransferMaCommand));
                command.objectRef = ref;
                // Kept in the shared pendingCommands list, which event 804 clears.
                pendingCommands.add(command);
                command.callback = new DirectoryItemEventHandler(ref, obj);
                CommandQueue.INSTANCE.enqueue(command);
                SDK.EdsRelease(ref);
                return;
            }
            case 532: {
                SDK.ObjectContainer container = new SDK.ObjectContainer();
                if (SDK.EdsGetDirectoryItemInfo(ref, container) == 0) {
                    SDK.DirectoryItemInfo info = (SDK.DirectoryItemInfo) container.getObject();
                }
                SDK.EdsRelease(ref);
                return;
            }
            case 533: {
                EOSCamera camera = (EOSCamera) obj;
                if (!camera.sessionOpen) {
                    return;
                }
                // refreshVolume releases ref when the ref's object id can be read. The handle it
                // returns is the entry that was replaced in the volume list, and that handle is
                // dispatched as action 51.
                VolumeHandle volume = camera.refreshVolume(ref);
                if (volume != null) {
                    CameraEventAction action = new CameraEventAction(51, 1, volume);
                    EventDispatcher.instance.dispatch(eventType, obj, action);
                }
                return;
            }
            case 534: {
                EOSCamera camera = (EOSCamera) obj;
                if (!camera.sessionOpen) {
                    return;
                }
                VolumeHandle volume = camera.refreshVolume(ref);
                if (volume != null) {
                    if (camera.getActiveItemDatabase() != null && camera.getActiveItemDatabase().volume != null) {
                        String label = camera.getActiveItemDatabase().volume.label;
                        // The active database is closed only when its volume label is the same
                        // String object as the refreshed volume's label. Either way, listeners
                        // then get action 52 with that volume.
                        if (label != null && label == volume.label) {
                            camera.closeItemDatabase();
                        }
                    }
                    CameraEventAction action = new CameraEventAction(52, 1, volume);
                    EventDispatcher.instance.dispatch(eventType, obj, action);
                }
                return;
            }
            case 535: {
                CameraCommand command = new CameraTaskBase((EOSCamera) obj);
                command.callback = new ItemRequestHandler(3, ref, obj);
                CommandQueue.INSTANCE.enqueue(command);
                return;
            }
            default:
                // Unhandled events release a nonzero ref; a zero ref is skipped.
                if (ref != 0L) {
                    SDK.EdsRelease(ref);
                }
                return;
        }
    }

    /**
     * SDK callback for property events, registered by name on both the camera ref and the
     * flash-setting ref. Event 257 fetches the property's value and events 258 and 272 fetch its
     * description; other events are ignored.
     */
    public static void handlePropertyEvent(int event, int propertyId, int param, Object obj) {
        CameraTaskBase command;
        if (event == 257) {
            GetPropertyCommand getCommand = new GetPropertyCommand((EOSCamera) obj, propertyId, param);
            command = getCommand;
            command.priority = 2;
            command.callback = new CameraCommandHandler(4);
            // Property 8193 is fetched at once on the callback thread and flagged as a flash
            // property. It returns before the session check below, so it runs even when the
            // session is closed.
            if (propertyId == 8193) {
                command.setImmediate(true);
                getCommand.flashProperty = true;
                command.run();
                return;
            }
        } else if (event == 258 || event == 272) {
            PropertyDescCommand descCommand = new PropertyDescCommand((EOSCamera) obj);
            command = descCommand;
            descCommand.propertyId = propertyId;
            command.priority = 2;
            command.callback = new CameraCommandHandler(5);
        } else {
            command = null;
        }
        if (command != null) {
            // With the session closed, the command is cancelled and completed rather than queued,
            // so nothing reaches the queue for a closed session.
            if (!((EOSCamera) obj).sessionOpen) {
                command.cancel();
                command.onComplete(true);
                return;
            }
            CommandQueue.INSTANCE.enqueue(command);
        }
    }


    /**
     * Delivers result to callback and ignores a null callback. When EOSCore.isSubHandlerActive()
     * is true, the call is moved to the main thread: it runs inline if already there, otherwise it
     * is posted as a CommandRunnable and runs after this method returns. Otherwise it runs on the
     * current thread.
     */
    public static void dispatchResult(ErrorCallback callback, CameraResult result) {
        if (callback != null) {
            if (EOSCore.isSubHandlerActive()) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onResult(result);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new CommandRunnable(callback, result, 0));
                return;
            }
            callback.onResult(result);
        }
    }

    /**
     * Returns false for the model codes listed first. For 1073742360 and 1073742375 it returns
     * false only when getConnectionMode() is 5, which for those codes needs noWirelessFlag false
     * and prop1281 holding 2. Every other code returns true, including -1 before openSession reads
     * the model.
     */
    public boolean isStateUnsupported() {
        switch (modelCode) {
            case -2147483287:
            case -2147483248:
            case -2147483112:
            case -2147483056:
            case -2147483039:
            case -2147483031:
            case -2147483007:
            case -2147483003:
            case -2147482844:
            case -2147482521:
            case 60227584:
            case 60358656:
            case 60358657:
            case 67174400:
            case 67239936:
            case 67305472:
            case 67436544:
            case 67502080:
            case 68157440:
            case 68419584:
            case 68550656:
            case 68616192:
            case 68681728:
            case 1073742356:
            case 1073742372:
            case 1073742374:
            case 1074258372:
                break;
            case 1073742360:
            case 1073742375:
                int mode = getConnectionMode();
                if (mode != 5) {
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Maps a property id to its holder. The first switch always answers. Ids it does not know
     * reach the second switch only while supportsFlashSettings is true, and unknown ids give null,
     * which callers such as storePropertyValue and notifyPropertyChanged treat as "ignore".
     */
    public final Response getPropertyState(int propertyId) {
        switch (propertyId) {
            case 8:
                return prop8;
            case 9:
                return prop9;
            case 12:
                return prop12;
            case 256:
                return prop256;
            case 262:
                return prop262;
            case 1024:
                return prop1024;
            case 1025:
                return prop1025;
            case 1026:
                return prop1026;
            case 1027:
                return prop1027;
            case 1028:
                return prop1028;
            case 1029:
                return prop1029;
            case 1030:
                return prop1030;
            case 1031:
                return prop1031;
            case 1034:
                return prop1034;
            case 1046:
                return prop1046;
            case 1092:
                return prop1092;
            case 1183:
                return prop1183;
            case 1280:
                return prop1280;
            case 1281:
                return prop1281;
            case 1294:
                return prop1294;
            case 1296:
                return prop1296;
            case 1536:
                return prop1536;
            case 1537:
                return prop1537;
            case 1792:
                return prop1792;
            case 1793:
                return prop1793;
            case 1794:
                return prop1794;
            case 16777282:
                return prop16777282;
            case 16778261:
                return prop16778261;
            case 16778274:
                return prop16778274;
            case 16778319:
                // A fresh holder is built from nickName on every call, so a value set on the
                // returned object is not kept. For this reason storePropertyValue writes id
                // 16778319 into nickName instead.
                return Response.create(16778319, 4, nickName);
            case 16778755:
                return prop16778755;
            case 16778756:
                return prop16778756;
            default:
                break;
        }
        // The remaining properties are only served while supportsFlashSettings is set
        if (!supportsFlashSettings) {
            return null;
        }
        switch (propertyId) {
            case 21:
                // As with 16778319, id 21 returns a new holder on each call, here built from
                // deviceNameKey, which setCachedField fills under the same id 21.
                return Response.create(21, 4, deviceNameKey);
            case 1143:
                return prop1143;
            case 1151:
                return prop1151;
            case 1152:
                return prop1152;
            case 1155:
                return prop1155;
            case 1541:
                return prop1541;
            case 8193:
                return prop8193;
            case 8195:
                return prop8195;
            case 8197:
                return prop8197;
            case 8198:
                return prop8198;
            case 8199:
                return prop8199;
            case 8200:
                return prop8200;
            case 8202:
                return prop8202;
            case 8203:
                return prop8203;
            case 8205:
            // 16778519 shares prop8205's holder, so storePropertyValue's 0/1 value for 16778519
            // and any value stored under 8205 overwrite each other in one object.
            case 16778519:
                return prop8205;
            case 8206:
                return prop8206;
            case 8208:
                return prop8208;
            case 8209:
                return prop8209;
            case 8210:
                return prop8210;
            case 8211:
                return prop8211;
            case 8212:
                return prop8212;
            case 8213:
                return prop8213;
            case 8214:
                return prop8214;
            case 8215:
                return prop8215;
            case 8216:
                return prop8216;
            case 8217:
                return prop8217;
            case 8218:
                return prop8218;
            case 8219:
                return prop8219;
            case 8221:
                return prop8221;
            case 8222:
                return prop8222;
            case 8226:
                return prop8226;
            case 8227:
                return prop8227;
            case 8228:
                return prop8228;
            case 8230:
                return prop8230;
            case 8231:
                return prop8231;
            case 8232:
                return prop8232;
            case 8233:
                return prop8233;
            case 8234:
                return prop8234;
            case 8235:
                return prop8235;
            case 8236:
                return prop8236;
            case 8237:
                return prop8237;
            case 8238:
                return prop8238;
            case 8239:
                return prop8239;
            case 8240:
                return prop8240;
            case 8241:
                return prop8241;
            case 8242:
                return prop8242;
            case 8243:
                return prop8243;
            case 16777238:
                return prop16777238;
            case 16777239:
                return prop16777239;
            case 16777240:
                return prop16777240;
            case 16777241:
                return prop16777241;
            case 16777254:
                return prop16777254;
            case 16777736:
                return prop16777736;
            case 16777737:
                return prop16777737;
            case 16777768:
                return prop16777768;
            case 16778128:
                return prop16778128;
            case 16778129:
                return prop16778129;
            case 16778130:
                return prop16778130;
            case 16778131:
                return prop16778131;
            case 16778132:
                return prop16778132;
            case 16778133:
                return prop16778133;
            case 16778134:
                return prop16778134;
            case 16778272:
                return prop16778272;
            case 16778275:
                return prop16778275;
            case 16778277:
                return prop16778277;
            case 16778279:
                return prop16778279;
            case 16778280:
                return prop16778280;
            case 16778281:
                return prop16778281;
            case 16778289:
                return prop16778289;
            case 16778291:
                return prop16778291;
            case 16778296:
                return prop16778296;
            case 16778302:
                return prop16778302;
            case 16778303:
                return prop16778303;
            case 16778304:
                return prop16778304;
            case 16778305:
                return prop16778305;
            case 16778311:
                return prop16778311;
            case 16778317:
                return prop16778317;
            case 16778321:
                return prop16778321;
            case 16778322:
                if (extraProperty == null) {
                    extraProperty = new Response(16778322, 13);
                }
                return extraProperty;
            case 16778324:
                return prop16778324;
            case 16778328:
                return prop16778328;
            case 16778329:
                return prop16778329;
            case 16778331:
                return prop16778331;
            case 16778339:
                return prop16778339;
            case 16778341:
                return prop16778341;
            case 16778342:
                return prop16778342;
            case 16778343:
                return prop16778343;
            case 16778346:
                return prop16778346;
            case 16778347:
                return prop16778347;
            case 16778351:
                return prop16778351;
            case 16778357:
                return prop16778357;
            case 16778360:
                return prop16778360;
            case 16778361:
                return prop16778361;
            case 16778362:
                return prop16778362;
            case 16778363:
                if (extraProperty == null) {
                    extraProperty = new Response(16778363, 14);
                }
                return extraProperty;
            case 16778366:
                return prop16778366;
            case 16778372:
                return prop16778372;
            case 16778373:
                return prop16778373;
            case 16778374:
                return prop16778374;
            case 16778375:
                return prop16778375;
            case 16778376:
                return prop16778376;
            case 16778377:
                return prop16778377;
            case 16778378:
                return prop16778378;
            case 16778379:
                return prop16778379;
            case 16778380:
                return prop16778380;
            case 16778381:
                return prop16778381;
            case 16778382:
                return prop16778382;
            case 16778383:
                return prop16778383;
            case 16778384:
                return prop16778384;
            case 16778385:
                return prop16778385;
            case 16778386:
                return prop16778386;
            case 16778387:
                return prop16778387;
            case 16778388:
                return prop16778388;
            case 16778389:
                return prop16778389;
            case 16778390:
                return prop16778390;
            case 16778391:
                return prop16778391;
            case 16778392:
                return prop16778392;
            case 16778393:
                return prop16778393;
            case 16778394:
                return prop16778394;
            case 16778402:
                return prop16778402;
            case 16778415:
                return prop16778415;
            case 16778417:
                return prop16778417;
            case 16778419:
                return prop16778419;
            case 16778422:
                return prop16778422;
            case 16778436:
                return prop16778436;
            case 16778437:
                return prop16778437;
            case 16778439:
                return prop16778439;
            case 16778443:
                return prop16778443;
            case 16778511:
                return prop16778511;
            case 16780931:
                return prop16780931;
            case 16780932:
                return prop16780932;
            case 17827014:
                return prop17827014;
            default:
                return null;
        }
    }

    /**
     * Queues or runs a GetPropertyCommand for propertyId. With sync true it returns the result of
     * CommandQueue.runSync. Otherwise it returns SUCCESS once the command is queued, and the
     * outcome reaches callback later through ResultCallbackAdapter mode 1. A closed session gives
     * ERROR_10000201 and any other exception ERROR_UNKNOWN.
     */
    public CameraResult requestProperty(int propertyId, boolean sync, PropertyResultCallback callback) {
        CameraResult result = CameraResult.SUCCESS;
        CameraResult error;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            CameraCommand command = new GetPropertyCommand(this, propertyId);
            command.priority = 2;
            command.callback = new ResultCallbackAdapter(this, callback, 1);
            if (sync) {
                return CommandQueue.INSTANCE.runSync(command);
            }
            CommandQueue.INSTANCE.enqueue(command);
            return result;
        } catch (SdkException e) {
            error = e.error;
        } catch (Exception e) {
            error = CameraResult.ERROR_UNKNOWN;
        }
        return error;
    }

    /**
     * Returns 0 here for every item; a camera type can override it.
     */
    public Long getPropertyDefault(EosItem item) {
        return 0L;
    }

    /**
     * Returns the first element of the int[] in prop16777282, read under the holder's monitor, or
     * 0 while no value is stored. The stored array must have at least one element.
     * downloadDirectoryTree treats a nonzero result as requiring the volume to be ready.
     */
    public int getFirstPropertyValue() {
        int value;
        synchronized (prop16777282) {
            if (prop16777282.getValue() == null) {
                return 0;
            }
            value = ((int[]) prop16777282.getValue())[0];
        }
        return value;
    }

    /**
     * Chooses a mode from the model code. It returns 3 whenever noWirelessFlag is set, then 2, 4,
     * 6 or 7 for the listed codes, 5 for codes that break out of the switch, and 1 for any other
     * code. Example: 1073742360 with prop1281 holding 2 breaks and returns 5, while with prop1281
     * unset it returns 2. syncWithCamera, sendSyncCommand, checkFlashSupport and
     * isStateUnsupported treat 5 specially.
     */
    public int getConnectionMode() {
        if (noWirelessFlag) {
            return 3;
        }
        switch (modelCode) {
            case -2147482591:
            case -2147482588:
            case -2147482573:
            case -2147482544:
            case -2147482541:
            case -2147482524:
            case -2147482523:
            case -2147482520:
            case -2147482496:
            case -2147482495:
            case -2147482489:
            case -2147482475:
            case -2147482474:
            case -2147482472:
            case -2147482346:
            case -2147482345:
            case -2147482344:
            case 1042:
            case 2065:
            case 2066:
            case 57933824:
            case 58982400:
            case 60030976:
            case 60293120:
            case 67567616:
                return 2;
            case -2147482521:
                return 6;
            case -2147482479:
                return 7;
            case -2147482473:
            case 2049:
            case 2052:
            case 2053:
            case 2056:
            case 60227584:
            case 60358656:
            case 60358657:
            case 67174400:
            case 67239936:
            case 67305472:
            case 67436544:
            case 67502080:
            case 68157440:
            case 68419584:
            case 68550656:
            case 68616192:
            case 68681728:
                return 4;
            case 1073742356:
            case 1073742372:
            case 1073742374:
            case 1074258372:
                break;
            case 1073742360:
            case 1073742375: {
                Response property = prop1281;
                // The stored value must be an Integer; the null checks only cover the unset case.
                if (property != null && property.getValue() != null && ((Integer) property.getValue()).intValue() == 2) {
                    break;
                }
                return 2;
            }
            default:
                return 1;
        }
        return 5;
    }

    /**
     * -2147482840 gives 2, the ten codes in the inner test give 6, and any other code gives 15.
     * For example, modelCode -1 before the session reads it gives 15.
     */
    public int getTransferMode() {
        int model = modelCode;
        if (model != -2147482840) {
            if (model != 67174400 && model != 67239936 && model != 67305472 && model != 67436544 && model != 67502080
                    && model != 68419584 && model != 68550656 && model != 68616192 && model != 60358656
                    && model != 60358657) {
                return 15;
            }
            return 6;
        }
        return 2;
    }

    /**
     * The SDK status is not checked. An empty container gives 0; otherwise its int value is
     * returned.
     */
    public int getUsbProductId(int ref) {
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        SDK.EdsGetDeviceUsbProductID(ref, container);
        if (container.getObject() != null) {
            return container.getInt();
        }
        return 0;
    }

    /**
     * Fixed at 8 here; a subclass can override it.
     */
    public int getMaxDownloadCount() {
        return 8;
    }

    /**
     * prop16777238 must hold a Date or null; it is null until the camera reports it.
     */
    public Date getLastModifiedDate() {
        return (Date) prop16777238.getValue();
    }

    /**
     * Queues a directory-tree load for volume. It refuses with INVALID_OPERATION when the current
     * item database already reports loaded, with code 268435970 for a null volume, and with
     * 268436227 when getFirstPropertyValue() is nonzero and the volume is not ready. The command
     * is built by reflection, so if findClass returns null the NullPointerException becomes
     * ERROR_UNKNOWN. SUCCESS means the command was queued, not that it finished.
     */
    public final CameraResult downloadDirectoryTree(VolumeHandle volume) {
        CameraResult result = CameraResult.SUCCESS;
        CameraResult error;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            EOSItemDatabase database = itemDatabase;
            SdkException.throwIf(database != null && database.loaded, CameraResult.INVALID_OPERATION);
            SdkException.requireNonNullWith(volume, new CameraResult(1, 268435970));
            boolean ready = volume.isReady();
            SdkException.throwIf(getFirstPropertyValue() != 0 && !ready, new CameraResult(1, 268436227));
            Class commandClass = findClass("com.fenrovex.eos.EOSDirectoryTreeCommand");
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = EOSCamera.class;
            // The constructor lookup needs the exact list (EOSCamera, long, long); the chained
            // assignment fills slots 2 and 1 with long.class.
            parameterTypes[2] = parameterTypes[1] = long.class;
            CameraCommand command = (EOSDirectoryTreeCommand) commandClass.getConstructor(parameterTypes)
                    .newInstance(this, volume.handle, 0L);
            command.priority = 2;
            // The ready flag read above is passed by value to the completion handler.
            command.callback = new DownloadCompletionHandler(this, volume, ready);
            CommandQueue.INSTANCE.enqueue(command);
            return result;
        } catch (SdkException e) {
            error = e.error;
        } catch (Exception e) {
            error = CameraResult.ERROR_UNKNOWN;
        }
        return error;
    }

    /**
     * True for every format except the five listed, including EOS_FORMAT_UNKNOWN's neighbours not
     * named here; item must not be null.
     */
    public boolean isRawFormat(EosItem item) {
        FileFormat format = item.format;
        return format != FileFormat.EOS_FORMAT_UNKNOWN && format != FileFormat.EOS_FORMAT_CRM
                && format != FileFormat.EOS_FORMAT_MOV && format != FileFormat.EOS_FORMAT_CRW
                && format != FileFormat.EOS_FORMAT_AVI;
    }

    /**
     * True only when usbId is set and not empty. openSession and closeSession apply the same test
     * inline to decide on USB attach and detach.
     */
    public final boolean hasCustomName() {
        String usbId = this.usbId;
        if (usbId != null) {
            return !usbId.equals("");
        }
        return false;
    }

    /**
     * Returns SUCCESS at once in connection mode 5. Otherwise, under this object's monitor, it
     * runs a UiLockCommand with argument 0 synchronously when busyCount is 0, and just raises
     * busyCount when it is not. Example: busyCount 0 runs the command and returns its result;
     * busyCount 2 becomes 3 and SUCCESS returns without contacting the camera.
     */
    public final CameraResult syncWithCamera() {
        CameraResult normalized = CameraResult.SUCCESS;
        if (getConnectionMode() == 5) {
            return normalized;
        }
        CameraResult error;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            CameraCommand command = new UiLockCommand(this, 0);
            command.callback = new ShotCountCallback(this);
            synchronized (this) {
                int count = busyCount;
                if (count == 0) {
                    // runSync is called while this monitor is held, so closeSession,
                    // getItemDatabase and other code synchronized on this wait until the command
                    // finishes.
                    normalized = CommandQueue.INSTANCE.runSync(command);
                } else {
                    count++;
                    busyCount = count;
                }
                return normalized;
            }
        } catch (SdkException e) {
            error = e.error;
        } catch (Exception e) {
            error = CameraResult.ERROR_UNKNOWN;
        }
        return error;
    }

    /**
     * Tells listeners which holder changed, with action 38; ids that getPropertyState does not
     * serve are ignored.
     */
    public final void notifyPropertyChanged(int propertyId) {
        Response property = getPropertyState(propertyId);
        if (property != null) {
            CameraEventAction action = new CameraEventAction(38, 1, property);
            EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this, action);
        }
    }

    /**
     * Runs an EOSDownloadInfoCommand for ref directly on the calling thread rather than queuing
     * it. Every failure is ignored, including a closed session.
     */
    public void requestObjectInfo(long ref) {
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            EOSDownloadInfoCommand command = new EOSDownloadInfoCommand(this, ref);
            command.priority = 2;
            command.callback = new CameraCommandHandler(this, 2);
            command.setImmediate(false);
            command.run();
        } catch (Exception e) {
        }
    }

    public void setFlagValue(Boolean flag) {
    }

    /**
     * Told whether a camera item is being imported (DialogCancelListener.startDownload); as for
     * setFlagValue and setState, a camera type that needs to know overrides it.
     */
    public void setImportActive(Boolean active) {
    }

    public void setState(int state) {
    }

    public boolean isGroupedObjectListSupported() {
        return false;
    }

    /**
     * Under this monitor, clears the current database's notify listener and drops the reference;
     * does nothing when there is no database. Needs an open session, otherwise it returns
     * ERROR_10000201.
     */
    public final CameraResult closeItemDatabase() {
        CameraResult normalized = CameraResult.SUCCESS;
        CameraResult error;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            synchronized (this) {
                EOSItemDatabase database = this.itemDatabase;
                if (database != null) {
                    database.setNotifyListener(null);
                    this.itemDatabase = null;
                }
                return normalized;
            }
        } catch (SdkException e) {
            error = e.error;
        } catch (Exception e) {
            error = CameraResult.ERROR_UNKNOWN;
        }
        return error;
    }

    /**
     * Stores a value the camera reported into the plain field chosen by id; unknown ids are
     * ignored. The value must have the field's type, and a non-null Integer for id 16, otherwise
     * the cast or unboxing throws to the caller.
     */
    public final void setCachedField(int fieldType, Object value) {
        switch (fieldType) {
            case 16:
                limit = (Integer) value;
                return;
            case 21:
                deviceNameKey = (String) value;
                return;
            case 101:
                productName = (String) value;
                return;
            case 1037:
                serialNumber = (String) value;
                return;
            case 1104:
                cachedString = (String) value;
                return;
            case 16777235:
                ownerName = (String) value;
                return;
            case 16778313:
                errorHistory = (EOSData.EOSErrorHistory) value;
                return;
            case 16778314:
                lensExchangeHistory = (EOSData.EOSLensExchangeHistory) value;
                return;
            case 16778315:
                stroboExchangeHistory = (EOSData.EOSStroboExchangeHistory) value;
                return;
            case 16778320:
                shutterReleaseCounter = (EOSData.EOSShutterReleaseCounter) value;
                return;
            case 16778401:
                lensPzaExchangeHistory = (EOSData.EOSLensPzaExchangeHistory) value;
                return;
            default:
                return;
        }
    }

    /**
     * Creates a CameraState starting at 0 for property 1280 when none is stored, then sets its
     * current state. Errors are ignored.
     */
    public final void setLockState(int state) {
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            SdkException.requireNonNullWith(prop1280, CameraResult.NOT_SUPPORTED);
            if (prop1280.getValue() == null) {
                prop1280.setValue(new CameraState(0));
            }
            ((CameraState) prop1280.getValue()).counter.set(state);
            // Called after the counter is set, so live view reads the new state.
            LiveViewController.instance.updateState();
        } catch (Exception e) {
        }
    }

    /**
     * Converts a raw property value into the form kept in its holder, choosing by id; ids without
     * a holder are ignored. The branches before the final setValue each store a converted form and
     * return. All other ids store value unchanged.
     */
    public final void storePropertyValue(int propertyId, Object value) {
        Response property = getPropertyState(propertyId);
        if (property != null) {
            if (propertyId == 1280) {
                // Property 1280 gets a CameraState built around the raw value, replacing any state
                // that setLockState created.
                property.setValue(new CameraState(value));
                return;
            }
            if (propertyId != 16778275 && propertyId != 16778394) {
                if (propertyId == 17827014) {
                    // The value must be a non-null Long; it is stored wrapped in LongValue.
                    long longValue = (Long) value;
                    property.setValue(new LongValue(longValue));
                    return;
                }
                if (propertyId == 16778319) {
                    // This id's holder is rebuilt from nickName on each lookup, so the value is
                    // kept in nickName; a null value throws NullPointerException here.
                    nickName = value.toString();
                    return;
                }
                if (propertyId == 16778305) {
                    // The array is read as four little-endian ints, so it needs at least 16 bytes
                    // or ByteBuffer throws BufferUnderflowException. The holder then gets a
                    // CameraCommandHandler with code 10.
                    byte[] data = (byte[]) value;
                    CameraCommandHandler handler = new CameraCommandHandler(10);
                    ByteBuffer buffer = ByteBuffer.wrap(data);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    buffer.getInt();
                    buffer.getInt();
                    buffer.getInt();
                    buffer.getInt();
                    property.setValue(handler);
                    return;
                }
                if (propertyId == 16777768) {
                    // The int codes become a FileFormat[] through ProgressCallback's target field.
                    int[] formatCodes = (int[]) value;
                    property.setValue((FileFormat[]) new ProgressCallback(formatCodes).target);
                    return;
                }
                if (propertyId == 16778322) {
                    byte[] data = (byte[]) value;
                    IntPair pair = new IntPair();
                    pair.first = 0;
                    pair.second = 0;
                    ByteBuffer buffer = ByteBuffer.wrap(data);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // Two little-endian ints come from the first 8 bytes; for example, bytes 01 00
                    // 00 00 02 00 00 00 give first 1 and second 2.
                    pair.first = buffer.getInt();
                    pair.second = buffer.getInt();
                    property.setValue(pair);
                    return;
                }
                if (propertyId == 16778363) {
                    byte[] data = (byte[]) value;
                    IntTriple triple = new IntTriple();
                    triple.first = 0;
                    triple.second = 0;
                    triple.third = 0;
                    ByteBuffer buffer = ByteBuffer.wrap(data);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // Three little-endian ints are read, so at least 12 bytes are needed.
                    triple.first = buffer.getInt();
                    triple.second = buffer.getInt();
                    triple.third = buffer.getInt();
                    property.setValue(triple);
                    return;
                }
                if (propertyId == 16778519) {
                    // Stores 1 when value is a non-null even Integer and 0 otherwise: 4 gives 1, 5
                    // gives 0 and null gives 0. The holder is prop8205, which this id shares.
                    property.setValue(value != null && (((Integer) value).intValue() & 1) == 0 ? 1 : 0);
                    return;
                }
                if (propertyId == 1792) {
                    prop1792.setValue(value);
                    return;
                }
                if (propertyId == 1793) {
                    prop1793.setValue(value);
                    return;
                }
                if (propertyId == 1794) {
                    prop1794.setValue(value);
                    return;
                }
                property.setValue(value);
                if (propertyId == 9) {
                    // After it is stored, property 9's value is also registered in
                    // cameraEventListeners under its function id, so it must be an
                    // EOSCustomFunction.
                    EOSData.EOSCustomFunction function = (EOSData.EOSCustomFunction) value;
                    cameraEventListeners.put(function.functionId, function);
                    return;
                }
                if (propertyId == 1046) {
                    ((Integer) value).intValue();
                    return;
                }
            } else {
                ((Integer) value).intValue();
                // For 16778275 and 16778394 the value must be a non-null Integer; the holder gets
                // a new CameraCommandHandler with code 12.
                property.setValue(new CameraCommandHandler(12));
            }
        }
    }

    /**
     * Sends the holder's current value to the camera with a SetPropertyCommand built from its kind
     * and sub-kind; a null value gives ERROR_10000001. Kind 1296 is queued at priority 1 and all
     * others at 2. With sync true the runSync result is returned; otherwise SUCCESS returns once
     * queued, and the outcome arrives through ResultCallbackAdapter mode 0.
     */
    public CameraResult sendPropertyGet(Response property, boolean sync, ErrorCallback callback) {
        CameraResult result = CameraResult.SUCCESS;
        CameraResult error;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            CameraResult invalidParameter = CameraResult.ERROR_10000001;
            SdkException.requireNonNullWith(property.getValue(), invalidParameter);
            CameraCommand command = new SetPropertyCommand(this, property.kind, property.subKind, property.getValue());
            command.priority = property.kind != 1296 ? 2 : 1;
            command.callback = new ResultCallbackAdapter(this, callback, 0);
            if (sync) {
                return CommandQueue.INSTANCE.runSync(command);
            }
            CommandQueue.INSTANCE.enqueue(command);
            return result;
        } catch (SdkException e) {
            error = e.error;
        } catch (Exception e) {
            error = CameraResult.ERROR_UNKNOWN;
        }
        return error;
    }

    /**
     * Stores the list of values the camera allows for a property into the holder's children, under
     * the holder's monitor. A null list, for any id, reaches the last branch and sets children to
     * null. flag must be a non-null Integer whenever it is reached.
     */
    public final void storePropertyList(Object propertyList, int propertyId, Object flag) {
        Response property = getPropertyState(propertyId);
        if (property != null) {
            int index = 0;
            // For these two ids each list element must be an Integer; it is replaced by a new
            // CameraCommandHandler with code 12.
            if (propertyList != null && (propertyId == 16778275 || propertyId == 16778394)) {
                ArrayList values = new ArrayList<>();
                ArrayList input = (ArrayList) propertyList;
                int size = input.size();
                while (index < size) {
                    Object item = input.get(index);
                    index++;
                    ((Integer) item).intValue();
                    values.add(new CameraCommandHandler(12));
                }
                synchronized (property) {
                    property.children = values;
                }
            } else if (propertyList != null && propertyId == 17827014) {
                ArrayList values = new ArrayList<>();
                ArrayList input = (ArrayList) propertyList;
                int size = input.size();
                while (index < size) {
                    Object item = input.get(index);
                    index++;
                    // The elements must be Long values; each becomes a LongValue.
                    values.add(new LongValue(((Long) item).longValue()));
                }
                synchronized (property) {
                    property.children = values;
                }
            } else {
                if (propertyList != null && propertyId == 8205) {
                    ArrayList values = (ArrayList) propertyList;
                    synchronized (property) {
                        property.children = values;
                    }
                    // The 8205 list is stored as given and returns before the flag check.
                    return;
                }
                if (propertyList != null && propertyId == 16778519) {
                    // A non-null list for 16778519 is not written to children: one element or
                    // fewer returns here, and a longer list falls through to the flag check.
                    if (((ArrayList) propertyList).size() <= 1) {
                        synchronized (property) {
                        }
                        return;
                    }
                } else {
                    ArrayList values = (ArrayList) propertyList;
                    synchronized (property) {
                        property.children = values;
                    }
                }
            }
            ((Integer) flag).intValue();
            synchronized (property) {
            }
        }
    }

    public void onPropertyUpdated(int propertyId) {
    }

    /**
     * Counterpart of syncWithCamera, returning SUCCESS at once in connection mode 5. Under this
     * monitor it runs a UiLockCommand with argument 1 synchronously when busyCount is 1, or when
     * busyCount is above 1 and commandType is 2; otherwise it lowers a positive busyCount by one.
     * Examples: count 1 with any type runs the command; count 3 with type 0 becomes 2; count 3
     * with type 2 runs the command and stays 3; count 0 does nothing.
     */
    public CameraResult sendSyncCommand(int commandType) {
        CameraResult normalized = CameraResult.SUCCESS;
        if (getConnectionMode() == 5) {
            return normalized;
        }
        CameraResult error;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            CameraCommand command = new UiLockCommand(this, 1);
            command.callback = new CameraEventAction(this, commandType);
            synchronized (this) {
                int count = busyCount;
                if (count != 1 && (count <= 0 || commandType != 2)) {
                    if (count > 0) {
                        busyCount = count - 1;
                    }
                } else {
                    normalized = CommandQueue.INSTANCE.runSync(command);
                }
                return normalized;
            }
        } catch (SdkException e) {
            error = e.error;
        } catch (Exception e) {
            error = CameraResult.ERROR_UNKNOWN;
        }
        return error;
    }

    /**
     * Finds the volume whose label equals the ref's volume label, ignoring case, and replaces it
     * with a new VolumeHandle built from the ref's object id and info, appended at the end of the
     * list. If several labels match, the last one wins. It returns the old handle, or null when
     * volumes is null or nothing matches. ref is released only when its object id could be read.
     */
    public final VolumeHandle refreshVolume(long volumeRef) {
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        List volumes = this.volumes;
        VolumeHandle target = null;
        if (volumes == null) {
            return null;
        }
        SDK.ObjectContainer idContainer = new SDK.ObjectContainer();
        if (SDK.EdsGetObjectID(volumeRef, idContainer) == 0) {
            if (SDK.EdsGetVolumeInfo(volumeRef, container) == 0) {
                SDK.VolumeInfo info = (SDK.VolumeInfo) container.getObject();
                for (VolumeHandle handle : (List<VolumeHandle>) this.volumes) {
                    if (handle.label.equalsIgnoreCase(info.mVolumeLabel)) {
                        target = handle;
                    }
                }
                if (target != null) {
                    // The replacement's index is the SDK object id, whereas loadVolumes uses the
                    // storage id.
                    VolumeHandle replacement = new VolumeHandle(idContainer.getInt(), volumeRef);
                    replacement.setVolumeInfo(info);
                    int index = this.volumes.indexOf(target);
                    // The list must support remove and add; loadVolumes supplies a LinkedList.
                    this.volumes.remove(index);
                    this.volumes.add(replacement);
                }
            }
            SDK.EdsRelease(volumeRef);
        }
        return target;
    }

    /**
     * Opens an SDK session with the camera matching this object. It attaches USB when usbId is
     * non-empty, picks the camera from the SDK list, registers the three event handlers, opens the
     * session and loads volumes. It then reads the model code, MAC addresses and model name,
     * creates the cache directories and, when allowed, the flash-setting ref. It fails with
     * INVALID_OPERATION if the session is already open, and on any error the block after the
     * catches undoes what this call set up.
     */
    public CameraResult openSession() {
        CameraResult result = CameraResult.SUCCESS;
        boolean flashHandlerSet = false;
        boolean usbAttached = false;
        boolean handlersSet = false;
        try {
            SdkException.throwIf(sessionOpen, CameraResult.INVALID_OPERATION);
            sessionOpen = false;
            String usbId = this.usbId;
            if (usbId != null && !usbId.isEmpty()) {
                usbAttached = true;
                SdkException.checkSdkResult(EOSUSBAdapter.INSTANCE.openDevice2());
            }
            SDK.ObjectContainer container = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetCameraList(container));
            long cameraList = container.getLong();
            SdkException.checkSdkResult(SDK.EdsGetChildCount(cameraList, container));
            int childCount = container.getInt();
            long cameraRef = 0L;
            // With EOSCore.remoteModeFlag set, no child is tested or released, so the loop ends
            // holding the last child's ref. With zero children, cameraRef stays 0 and the
            // not-found error below is thrown.
            for (int index = 0; index < childCount; index++) {
                SdkException.checkSdkResult(SDK.EdsGetChildAtIndex(cameraList, index, container));
                cameraRef = container.getLong();
                if (EOSCore.remoteModeFlag) {
                    continue;
                }
                // Keep the child that matches this camera by MAC address or USB product id
                if ((SDK.EdsGetUPnPDeviceInfo(cameraRef, container) != 0
                        || !((SDK.UPnPDeviceInfo) container.getObject()).mMacAddress.equals(this.macAddress))
                        && (SDK.EdsGetUSBDeviceInfo(cameraRef, container) != 0
                        || ((SDK.USBDeviceInfo) container.getObject()).mProductId
                        != Integer.parseInt(this.usbId, 16))) {
                    // When the USB test is reached, usbId is parsed as hex: "32D1" gives 13009. A
                    // null or non-hex usbId throws NumberFormatException, which ends as
                    // ERROR_UNKNOWN.
                    SDK.EdsRelease(cameraRef);
                    cameraRef = 0L;
                    continue;
                }
                break;
            }
            if (cameraRef == 0L) {
                CameraResult notFound = new CameraResult(1, 268435711);
                SdkException exception = new SdkException(notFound.toString());
                exception.error = notFound;
                throw exception;
            }
            // Stored before the handlers are registered, so closeSession and the failure cleanup
            // can find the ref to unregister from.
            sessionRef = cameraRef;
            SdkException.checkSdkResult(SDK.EdsSetPropertyData(cameraRef, 16777216, 8929, 9, 3155));
            // The SDK calls these handlers by class path and static method name, with this object
            // as context. Renaming handlePropertyEvent, handleObjectEvent or
            // handleCameraStateEvent stops event delivery. closeSession and the failure cleanup
            // unregister them by passing a null method name.
            SdkException.checkSdkResult(SDK.EdsSetPropertyEventHandler(cameraRef, 256, "com/fenrovex/eos/EOSCamera",
                    "handlePropertyEvent", this));
            SdkException.checkSdkResult(SDK.EdsSetObjectEventHandler(cameraRef, 512, "com/fenrovex/eos/EOSCamera",
                    "handleObjectEvent", this));
            SdkException.checkSdkResult(SDK.EdsSetCameraStateEventHandler(cameraRef, 768, "com/fenrovex/eos/EOSCamera",
                    "handleCameraStateEvent", this));
            // Lets the failure cleanup know that the handlers were registered.
            handlersSet = true;
            SdkException.checkSdkResult(SDK.EdsOpenSession(cameraRef));
            // Volumes load before sessionOpen becomes true, so object events 514, 533 and 534 that
            // arrive in between are dropped by their session checks.
            loadVolumes();
            sessionOpen = true;
            SDK.EdsGetBleAddress(cameraRef, container);
            ((Long) container.getObject()).longValue();
            if (SDK.EdsGetPropertyData(cameraRef, 16777217, 0, container) == 0) {
                // Read before the model checks below, which depend on it; on a failed read
                // modelCode stays -1.
                modelCode = (Integer) container.getObject();
            }
            if (SDK.EdsGetPropertyData(cameraRef, 7, 0, container) == 0) {
                volumeName = (String) container.getObject();
            }
            if (!noWirelessFlag) {
                int model = modelCode;
                // The MAC list is not read for the ten model codes tested first, nor when the
                // property read fails. Codes 1073742356, 1073742360, 1073742372, 1073742374 and
                // 1073742375 read property 96 with parameter 1; all others use 0.
                if (model != 57933824 && model != 58982400 && model != 60227584 && model != 67174400
                        && model != 67239936 && model != 67305472 && model != 67436544 && model != 67502080
                        && model != 60358656 && model != 60358657 && SDK.EdsGetPropertyData(cameraRef, 96,
                        model != 1073742356 && model != 1073742360 && model != 1073742372 && model != 1073742374
                        && model != 1073742375 ? 0 : 1, container) == 0) {
                    String previousMac = this.macAddress;
                    if (previousMac != null) {
                        // Because the known address is cleared first, macAddress ends null if
                        // every slot is all zero.
                        this.macAddress = null;
                    }
                    ArrayList addresses = new ArrayList<>();
                    byte[] data = (byte[]) container.getObject();
                    // Up to three 6-byte MAC addresses; the previously known one goes first
                    for (int slot = 0; slot <= 2; slot++) {
                        // Each slot is 6 bytes, so data must hold at least 18 bytes. Formatter
                        // treats a negative Byte as unsigned for %X, so -85 prints as AB.
                        Object[] octets = new Object[6];
                        int offset = slot * 6;
                        octets[0] = data[offset];
                        octets[1] = data[offset + 1];
                        octets[2] = data[offset + 2];
                        octets[3] = data[offset + 3];
                        octets[4] = data[offset + 4];
                        octets[5] = data[offset + 5];
                        String address = String.format("%02X:%02X:%02X:%02X:%02X:%02X", octets);
                        // All-zero slots are skipped.
                        if (!Arrays.equals(Arrays.copyOfRange(data, offset, offset + 6), new byte[]{0, 0, 0, 0, 0, 0})) {
                            if (address.equals(previousMac)) {
                                addresses.add(0, address);
                            } else {
                                addresses.add(address);
                            }
                        }
                    }
                    if (!addresses.isEmpty()) {
                        this.macAddress = (String) addresses.get(0);
                    }
                }
            }
            if (SDK.EdsGetPropertyData(cameraRef, 2, 0, container) == 0) {
                // When this read succeeds, the camera's reported name replaces the one from the
                // detection map.
                modelName = (String) container.getObject();
            }
            for (int index = 0; index < 4; index++) {
                try {
                    File dir = new File(EOSCore.sharedInstance.appContext.getFilesDir(), thumbnailDirNames[index]);
                    if (!dir.exists()) {
                        // mkdir creates only the last level, so the files directory must already
                        // exist; failures are ignored.
                        dir.mkdir();
                    }
                } catch (Exception e) {
                }
            }
            EOSCore core = EOSCore.sharedInstance;
            imageDirPath = core.appContext.getFilesDir().getPath() + "/EOSImage";
            secondImageDirPath = core.appContext.getFilesDir().getPath() + "/EOSImageSecond";
            Boolean flashSupport = checkFlashSupport();
            // The flash-setting ref is created only when supportsFlashSettings is set and
            // checkFlashSupport does not return FALSE. A null answer, as returned while its
            // capability query is pending, counts as supported.
            if (supportsFlashSettings && (flashSupport == null || flashSupport)) {
                SdkException.checkSdkResult(SDK.EdsCreateFlashSettingRef(cameraRef, container));
                long flashRef = container.getLong();
                // Retain followed by release leaves the count as EdsCreateFlashSettingRef returned
                // it; closeSession does the final release.
                SDK.EdsRetain(flashRef);
                this.flashSettingRef = flashRef;
                SDK.EdsRelease(flashRef);
                // prop8193 gets the value 4 as soon as the ref exists.
                prop8193.setValue(4);
                SdkException.checkSdkResult(SDK.EdsSetPropertyEventHandler(flashRef, 256, "com/fenrovex/eos/EOSCamera",
                        "handlePropertyEvent", this));
                flashHandlerSet = true;
            }
        } catch (SdkException e) {
            result = e.error;
            // closeSession returns at once while sessionOpen is still false, which holds for any
            // failure before sessionOpen is set above, so the block below does the cleanup itself.
            // For example, when EdsOpenSession fails, the handlers registered above are removed
            // there and sessionRef is zeroed.
            closeSession();
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
            closeSession();
        }
        // Runs after every failure. It unregisters handlers only when they were set, zeroes both
        // refs, and detaches the USB device if this call attached it.
        if (!sessionOpen) {
            if (handlersSet) {
                long ref = sessionRef;
                if (ref != 0L) {
                    SDK.EdsSetPropertyEventHandler(ref, 256, "com/fenrovex/eos/EOSCamera", null, this);
                    SDK.EdsSetObjectEventHandler(sessionRef, 512, "com/fenrovex/eos/EOSCamera", null, this);
                    SDK.EdsSetCameraStateEventHandler(sessionRef, 768, "com/fenrovex/eos/EOSCamera", null, this);
                }
            }
            if (flashHandlerSet) {
                long flashRef = this.flashSettingRef;
                if (flashRef != 0L) {
                    SDK.EdsSetPropertyEventHandler(flashRef, 256, "com/fenrovex/eos/EOSCamera", null, this);
                }
            }
            sessionRef = 0L;
            this.flashSettingRef = 0L;
            if (usbAttached) {
                EOSUSBAdapter adapter = EOSUSBAdapter.INSTANCE;
                UsbDeviceHolder deviceHolder = adapter.getDeviceHolder();
                if (deviceHolder != null) {
                    SDK.EdsDetachedCameraUSB();
                    deviceHolder.release();
                    adapter.deviceHolder = null;
                }
            }
        }
        return result;
    }

    /**
     * Fills the volume list from the session's children, reusing an existing list. A child whose
     * handle is already listed gets its info refreshed; otherwise a new VolumeHandle keyed by
     * storage id is appended. Each child ref whose info could be read is released after use, and
     * the list is stored even when the child count cannot be read.
     */
    public void loadVolumes() {
        SDK.ObjectContainer container = new SDK.ObjectContainer();
        List volumeList = this.volumes;
        if (volumeList == null) {
            volumeList = new LinkedList<>();
        }
        if (SDK.EdsGetChildCount(sessionRef, container) == 0) {
            int childCount = container.getInt();
            for (int i = 0; i < childCount; i++) {
                if (SDK.EdsGetChildAtIndex(sessionRef, i, container) == 0) {
                    long volRef = container.getLong();
                    if (SDK.EdsGetVolumeInfo(volRef, container) == 0) {
                        // The loop ends in one of two ways: a handle match refreshes that entry,
                        // or reaching the end appends a new one. Both then release volRef and
                        // break.
                        Iterator iterator = volumeList.iterator();
                        while (true) {
                            if (iterator.hasNext()) {
                                VolumeHandle next = (VolumeHandle) iterator.next();
                                if (next.handle != volRef) {
                                    continue;
                                }
                                next.setVolumeInfo((SDK.VolumeInfo) container.getObject());
                            } else {
                                VolumeHandle found = new VolumeHandle(((SDK.VolumeInfo) container.getObject()).mStorageID, volRef);
                                found.setVolumeInfo((SDK.VolumeInfo) container.getObject());
                                volumeList.add(found);
                            }
                            SDK.EdsRelease(volRef);
                            break;
                        }
                    }
                }
            }
        }
        this.volumes = volumeList;
    }

    /**
     * Deletes local files downloaded for item and resets its state. Mode 1 does both parts. Mode 3
     * deletes the name and alternateName files and sets quality back to 1. Mode 2 deletes the
     * extraInfo file and sets the resolution level back to 1. Other modes do nothing. It needs an
     * open session and a nonzero dataHandle, and all errors are ignored.
     */
    public final void deleteDownloadedFiles(int mode, EosItem item) {
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            SdkException.requireNonNullWith(item, new CameraResult(1, 268435971));
            SdkException.throwIf(item.dataHandle == 0L, new CameraResult(1, 268435971));
            if (mode == 3 || mode == 1) {
                if (item.getName() != null) {
                    new File(item.getName()).delete();
                    synchronized (item) {
                        item.name = null;
                    }
                    item.setQuality(1);
                }
                if (item.getAlternateName() != null) {
                    new File(item.getAlternateName()).delete();
                    synchronized (item) {
                        item.alternateName = null;
                    }
                    item.setQuality(1);
                }
            }
            if ((mode == 2 || mode == 1) && item.getExtraInfo() != null) {
                new File(item.getExtraInfo()).delete();
                synchronized (item) {
                    item.extraInfo = null;
                }
                item.setResolutionLevel(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized, and does nothing when no session is open. It pauses live view, cancels all
     * queued commands and drops the volumes. It unregisters the SDK handlers before closing and
     * releasing the session ref, then releases the flash and reserve refs and detaches USB if
     * usbId is set. It clears the cache unless EOSCore.keepCachedFiles is set and forgets the item
     * database. Exceptions are swallowed, and the finally block still marks the session closed.
     */
    public synchronized void closeSession() {
        if (!sessionOpen) {
            return;
        }
        try {
            hasCustomName();
            LiveViewController.instance.pause();
            // Queued commands are cancelled before any ref below is released, so no queued work
            // starts against a released session.
            CommandQueue.INSTANCE.cancelTypes(EnumSet.of(CommandType.CommandALL));
            List volumes = this.volumes;
            if (volumes != null) {
                volumes.clear();
                this.volumes = null;
            }
            long ref = sessionRef;
            if (ref != 0L) {
                // Handlers are removed before EdsCloseSession and EdsRelease, so no event reaches
                // the static handlers for a ref that is being released.
                SDK.EdsSetPropertyEventHandler(ref, 256, "com/fenrovex/eos/EOSCamera", null, this);
                SDK.EdsSetObjectEventHandler(sessionRef, 512, "com/fenrovex/eos/EOSCamera", null, this);
                SDK.EdsSetCameraStateEventHandler(sessionRef, 768, "com/fenrovex/eos/EOSCamera", null, this);
                SDK.EdsCloseSession(sessionRef);
                SDK.EdsRelease(sessionRef);
                sessionRef = 0L;
            }
            long flashRef = flashSettingRef;
            if (flashRef != 0L) {
                SDK.EdsSetPropertyEventHandler(flashRef, 256, "com/fenrovex/eos/EOSCamera", null, this);
                SDK.EdsRelease(flashSettingRef);
                flashSettingRef = 0L;
            }
            sessionOpen = false;
            long reserve = reserveRef;
            if (reserve != 0L) {
                SDK.EdsRelease(reserve);
                reserveRef = 0L;
            }
            String usbId = this.usbId;
            if (usbId != null && !usbId.isEmpty()) {
                EOSUSBAdapter adapter = EOSUSBAdapter.INSTANCE;
                UsbDeviceHolder usbHolder = adapter.getDeviceHolder();
                if (usbHolder != null) {
                    SDK.EdsDetachedCameraUSB();
                    usbHolder.release();
                    adapter.deviceHolder = null;
                }
            }
            if (!EOSCore.keepCachedFiles) {
                clearCachedFiles();
            }
            itemDatabase = null;
            itemsLoaded = false;
        } catch (Exception e) {
        } finally {
            sessionOpen = false;
        }
    }

    /**
     * Checks the session, then delegates to startCommandBatch. Any exception here, including the
     * session check's SdkException, becomes ERROR_UNKNOWN rather than keeping its own code.
     */
    public final CameraResult sendCommandByType(int mode, boolean blocking, ErrorCallback callback) {
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            return startCommandBatch(mode, blocking, callback);
        } catch (Exception e) {
            return CameraResult.ERROR_UNKNOWN;
        }
    }

    /**
     * Starts a batch job over item lists for the command types chosen by mode. Mode 1 covers ten
     * types, including thumbnails and WAV info. Mode 3 covers eight image types without thumbnails
     * or WAV info. Mode 2 covers thumbnails only and mode 4 WAV info only, and other modes give an
     * empty list. The matching counters rise first, so single downloads refuse meanwhile. The
     * batch then runs through CommandQueue.runBlocking with a TaskCallback carrying the camera,
     * mode and callback.
     */
    public final CameraResult startCommandBatch(int mode, boolean blocking, ErrorCallback callback) {
        CameraResult normalized = CameraResult.SUCCESS;
        ArrayList cmdTypes = new ArrayList<>();
        CameraResult error;
        try {
            if (mode == 1) {
                cmdTypes.add(CommandType.DownloadImageCommand);
                cmdTypes.add(CommandType.DownloadThumbCommand);
                cmdTypes.add(CommandType.DownloadResizeImageCommand);
                cmdTypes.add(CommandType.DownloadPreviewCommand);
                cmdTypes.add(CommandType.DownloadMpfImageCommand);
                cmdTypes.add(CommandType.StartTranscodeCommand);
                cmdTypes.add(CommandType.DownloadTranscodedBlock);
                cmdTypes.add(CommandType.DownloadRawDispImageCommand);
                cmdTypes.add(CommandType.DownloadSubImageCommand);
                cmdTypes.add(CommandType.GetWavInfoCommand);
                synchronized (this) {
                    // Mode 1 raises both counters together under this monitor.
                    activeDownloadCount.getAndIncrement();
                    activeThumbCount.getAndIncrement();
                }
            } else if (mode == 3) {
                cmdTypes.add(CommandType.DownloadImageCommand);
                cmdTypes.add(CommandType.DownloadResizeImageCommand);
                cmdTypes.add(CommandType.DownloadPreviewCommand);
                cmdTypes.add(CommandType.StartTranscodeCommand);
                cmdTypes.add(CommandType.DownloadTranscodedBlock);
                cmdTypes.add(CommandType.DownloadMpfImageCommand);
                cmdTypes.add(CommandType.DownloadRawDispImageCommand);
                cmdTypes.add(CommandType.DownloadSubImageCommand);
                activeDownloadCount.getAndIncrement();
            } else if (mode == 2) {
                cmdTypes.add(CommandType.DownloadThumbCommand);
                activeThumbCount.getAndIncrement();
            } else if (mode == 4) {
                cmdTypes.add(CommandType.GetWavInfoCommand);
                activeThumbCount.getAndIncrement();
            }
            Looper eventLooper = EOSCore.getEventLooper();
            Handler eventHandler = new Handler(eventLooper);
            DownloadResizeCallback batchCallback = new DownloadResizeCallback(this, eventHandler);
            batchCallback.callback = cmdTypes;
            // The blocking flag is passed on as the callback's overwrite field.
            batchCallback.overwrite = blocking;
            ItemListTask batch = new ItemListTask(batchCallback);
            TaskCallback taskWrapper = new TaskCallback();
            taskWrapper.camera = this;
            taskWrapper.mode = mode;
            taskWrapper.callback = callback;
            batch.callback = taskWrapper;
            CommandQueue.INSTANCE.runBlocking(batch);
            return normalized;
        } catch (SdkException ex) {
            error = ex.error;
            if (mode == 1) {
                synchronized (this) {
                    activeDownloadCount.getAndDecrement();
                    activeThumbCount.getAndDecrement();
                }
            } else if (mode == 3) {
                activeDownloadCount.getAndDecrement();
            } else if (mode == 2) {
                activeThumbCount.getAndDecrement();
            }
        } catch (Exception ex) {
            error = CameraResult.ERROR_UNKNOWN;
        }
        return error;
    }

    /**
     * Queues a full image download for item. The item's quality must be 1 or 4, otherwise the call
     * fails with 268435972, and quality is set to 2 before the remaining checks. A non-null
     * destPath is the exact target; otherwise the file goes to the second or first image
     * directory. The command class comes from createClass, so a subclass can supply its own.
     */
    public final void downloadImage(EosItem item, String destPath, boolean toSecondDir, boolean overwrite,
            ImageDownloadListener listener, DownloadListener actionListener) {
        CameraResult result = CameraResult.SUCCESS;
        int failedState = 4;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            SdkException.requireNonNullWith(item, new CameraResult(1, 268435971));
            int state = item.getQuality();
            SdkException.throwIf(state != 1 && state != 4, new CameraResult(1, 268435972));
            item.setQuality(2);
            // A running batch refuses single downloads with 268435975. Because quality is already
            // 2 at this point, the reset after the catch blocks puts it back.
            if (activeDownloadCount.get() > 0) {
                SdkException.checkSdkResult(268435975);
            }
            EOSDownloadImageCommand command = (EOSDownloadImageCommand) createClass("com.fenrovex.eos.EOSDownloadImageCommand", item)
                    .getConstructor(EOSCamera.class, EosItem.class).newInstance(this, item);
            command.setListener(actionListener);
            command.priority = 3;
            if (destPath != null) {
                command.destinationPath = destPath;
            } else {
                command.directoryPath = toSecondDir ? secondImageDirPath : imageDirPath;
            }
            command.callback = new DownloadImageCallback(this, command, destPath, toSecondDir, listener);
            CommandQueue.INSTANCE.enqueue(command);
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
        int code = result.code;
        // Failure reset: quality returns to 1 when no downloaded file name exists and to 4 when
        // one does; a failure with name already set gives 4. The 268435972 refusal is excluded
        // because it left quality as it was.
        if (code != 0 && code != 268435972 && item != null) {
            item.setQuality(item.getName() == null && item.getAlternateName() == null ? 1 : failedState);
        }
    }

    /**
     * Same checks and failure reset as downloadImage, but queues a DownloadMpfImageCommand into
     * the chosen image directory, with completion handler code 4.
     */
    public final void downloadFullImage(EosItem item, boolean asSecond, DownloadResultHandler callback) {
        CameraResult result = CameraResult.SUCCESS;
        int failedState = 4;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            SdkException.requireNonNullWith(item, new CameraResult(1, 268435971));
            int state = item.getQuality();
            SdkException.throwIf(state != 1 && state != 4, new CameraResult(1, 268435972));
            item.setQuality(2);
            if (activeDownloadCount.get() > 0) {
                SdkException.checkSdkResult(268435975);
            }
            DownloadMpfImageCommand command = new DownloadMpfImageCommand(this, item, null,
                    EnumSet.of(CommandType.CameraCommand, CommandType.DownloadMpfImageCommand));
            command.directoryPath = asSecond ? secondImageDirPath : imageDirPath;
            command.priority = 3;
            command.callback = new DownloadCompletionHandler(this, command, asSecond, callback, 4);
            CommandQueue.INSTANCE.enqueue(command);
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
        int code = result.code;
        if (code != 0 && code != 268435972 && item != null) {
            item.setQuality(item.getName() == null && item.getAlternateName() == null ? 1 : failedState);
        }
    }

    /**
     * Accepts only items whose file extension is CR2 or CR3 in any case, otherwise it fails with
     * 268435979. The quality checks and failure reset are those of downloadImage. The listed model
     * codes get DownloadRawAsJpegCommand and the others DownloadPreviewCommand, and both are held
     * as EOSDownloadImageCommand.
     */
    public void downloadImageFile(EosItem item, boolean preferSecondDir, DownloadResultHandler callback) {
        CameraResult result = CameraResult.SUCCESS;
        int failedState = 4;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            SdkException.requireNonNullWith(item, new CameraResult(1, 268435971));
            String extension = EosItem.getFileExtension(item.fileName);
            SdkException.throwIf(!extension.equalsIgnoreCase("CR2") && !extension.equalsIgnoreCase("CR3"),
                    new CameraResult(1, 268435979));
            int state = item.getQuality();
            SdkException.throwIf(state != 1 && state != 4, new CameraResult(1, 268435972));
            item.setQuality(2);
            if (activeDownloadCount.get() > 0) {
                SdkException.checkSdkResult(268435975);
            }
            EOSDownloadImageCommand command;
            switch (modelCode) {
                case -2147482840:
                case -2147482807:
                case -2147482800:
                case -2147482619:
                case -2147482618:
                case -2147482616:
                case -2147482601:
                case -2147482591:
                case -2147482588:
                case -2147482584:
                case -2147482573:
                case -2147482571:
                case -2147482570:
                case -2147482569:
                case -2147482544:
                case -2147482541:
                case -2147482524:
                case -2147482523:
                case -2147482521:
                case -2147482520:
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
                case 1042:
                case 2049:
                case 2052:
                case 2053:
                case 2056:
                case 2065:
                case 2066:
                case 1073742360:
                case 1073742375:
                    // For example, modelCode 2049 takes this branch, while -1 before the model is
                    // read takes the default.
                    command = new DownloadRawAsJpegCommand(this, item, null);
                    break;
                default:
                    command = new DownloadPreviewCommand(this, item, null);
                    break;
            }
            command.directoryPath = preferSecondDir ? secondImageDirPath : imageDirPath;
            command.priority = 3;
            command.callback = new DownloadCompletionHandler(this, command, preferSecondDir, callback, 3);
            CommandQueue.INSTANCE.enqueue(command);
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
        int code = result.code;
        if (code != 0 && code != 268435972 && item != null) {
            item.setQuality(item.getName() == null && item.getAlternateName() == null ? 1 : failedState);
        }
    }

    /**
     * Refuses items whose isResizeUnsupported() is true with 268435976, before the quality check.
     * It then builds EOSDownloadResizeImageCommand by reflection; a missing class ends as
     * ERROR_UNKNOWN and resets quality.
     */
    public final void downloadResizedImage(EosItem item, boolean toSecondDir, DownloadResultHandler callback) {
        CameraResult result = CameraResult.SUCCESS;
        int failedState = 4;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            SdkException.requireNonNullWith(item, new CameraResult(1, 268435971));
            SdkException.throwIf(item.isResizeUnsupported(), new CameraResult(1, 268435976));
            int state = item.getQuality();
            SdkException.throwIf(state != 1 && state != 4, new CameraResult(1, 268435972));
            item.setQuality(2);
            if (activeDownloadCount.get() > 0) {
                SdkException.checkSdkResult(268435975);
            }
            EOSDownloadResizeImageCommand command = (EOSDownloadResizeImageCommand) findClass("com.fenrovex.eos.EOSDownloadResizeImageCommand")
                    .getConstructor(EOSCamera.class, EosItem.class).newInstance(this, item);
            command.directoryPath = toSecondDir ? secondImageDirPath : imageDirPath;
            command.priority = 3;
            command.callback = new DownloadResizeCallback(this, command, toSecondDir, callback);
            CommandQueue.INSTANCE.enqueue(command);
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
        int code = result.code;
        if (code != 0 && code != 268435972 && item != null) {
            item.setQuality(item.getName() == null && item.getAlternateName() == null ? 1 : failedState);
        }
    }

    /**
     * Only the listed model codes may use it. With convert true the file must be CR3 or HIF,
     * otherwise 268435971, and convert becomes the command's withRaw. The quality checks and
     * failure reset follow downloadImage.
     */
    public final void downloadPreview(EosItem item, boolean convert, boolean toSecondDir, boolean unusedFlag,
            DownloadResultHandler callback) {
        CameraResult result = CameraResult.SUCCESS;
        int failedState = 4;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            SdkException.requireNonNullWith(item, new CameraResult(1, 268435971));
            switch (modelCode) {
                case -2147482591:
                case -2147482588:
                case -2147482584:
                case -2147482573:
                case -2147482571:
                case -2147482570:
                case -2147482569:
                case -2147482544:
                case -2147482541:
                case -2147482524:
                case -2147482523:
                case -2147482521:
                case -2147482520:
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
                case 1042:
                case 2049:
                case 2052:
                case 2053:
                case 2056:
                case 2065:
                case 2066:
                case 1073742360:
                case 1073742375:
                    break;
                default:
                    // Any code not listed, including -1, fails with 268435975, the same code used
                    // for a running batch.
                    SdkException.checkSdkResult(268435975);
                    break;
            }
            if (convert) {
                String extension = EosItem.getFileExtension(item.fileName);
                SdkException.throwIf(!(extension.equalsIgnoreCase("CR3") || extension.equalsIgnoreCase("HIF")),
                        new CameraResult(1, 268435971));
            }
            int state = item.getQuality();
            SdkException.throwIf(state != 1 && state != 4, new CameraResult(1, 268435972));
            item.setQuality(2);
            if (activeDownloadCount.get() > 0) {
                SdkException.checkSdkResult(268435975);
            }
            DownloadSubImageCommand command = new DownloadSubImageCommand(this, item, null);
            command.withRaw = convert;
            command.directoryPath = toSecondDir ? secondImageDirPath : imageDirPath;
            command.priority = 3;
            command.callback = new DownloadCompletionHandler(this, command, toSecondDir, callback, 2);
            CommandQueue.INSTANCE.enqueue(command);
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
        int code = result.code;
        if (code != 0 && code != 268435972 && item != null) {
            item.setQuality(item.getName() == null && item.getAlternateName() == null ? 1 : failedState);
        }
    }

    /**
     * Queues or runs a thumbnail download. It checks the item's resolutionLevel, read under the
     * item's monitor, where the image methods check quality; the level must be 1 or 4.
     * highPriority gives priority 1, otherwise 2. With sync the runSync result is returned,
     * otherwise SUCCESS once queued. On failure the level returns to 1 without extraInfo and to 4
     * with it.
     */
    public final CameraResult downloadThumb(EosItem item, boolean sync, boolean highPriority, boolean rejected,
            ErrorCallback callback) {
        CameraResult result = CameraResult.SUCCESS;
        int failedState = 4;
        try {
            SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
            SdkException.requireNonNullWith(item, new CameraResult(1, 268435971));
            boolean busy;
            synchronized (item) {
                int state = item.resolutionLevel;
                busy = state != 1 && state != 4;
            }
            SdkException.throwIf(busy, new CameraResult(1, 268435972));
            // Checked after the level, so a busy item reports 268435972 even when rejected is
            // true.
            SdkException.throwIf(rejected, new CameraResult(1, 268435974));
            int normalPriority = 2;
            item.setResolutionLevel(2);
            if (activeThumbCount.get() > 0) {
                SdkException.checkSdkResult(268435975);
            }
            EOSDownloadThumbCommand command = (EOSDownloadThumbCommand) createClass("com.fenrovex.eos.EOSDownloadThumbCommand", item)
                    .getConstructor(EOSCamera.class, EosItem.class).newInstance(this, item);
            command.priority = highPriority ? 1 : normalPriority;
            command.thumbnailOnly = true;
            command.callback = new DownloadCompletionHandler(this, sync, callback);
            if (sync) {
                result = CommandQueue.INSTANCE.runSync(command);
            } else {
                CommandQueue.INSTANCE.enqueue(command);
            }
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
        int code = result.code;
        if (code != 0 && code != 268435972 && item != null) {
            item.setResolutionLevel(item.getExtraInfo() == null ? 1 : failedState);
        }
        return result;
    }

    /**
     * Passes sync through, with normal priority and rejected false.
     */
    public final void downloadThumbAsync(EosItem item, boolean sync, ErrorCallback callback) {
        downloadThumb(item, sync, false, false, callback);
    }

    /**
     * For the five listed model codes, the version is fetched from the SDK once and cached; a null
     * answer is fetched again on the next call. Other models return the field as it is.
     */
    public final String getMetadataSpecVersion() {
        switch (modelCode) {
            case 1073742356:
            case 1073742360:
            case 1073742372:
            case 1073742374:
            case 1073742375:
                if (metadataSpecVersion == null) {
                    metadataSpecVersion = SDK.getDvNewsMetadataSpecVer(sessionRef);
                }
                break;
            default:
                break;
        }
        return metadataSpecVersion;
    }

    /**
     * Like getItemDatabase, but returns null while the database's loaded flag is false.
     */
    public final EOSItemDatabase getActiveItemDatabase() {
        EOSItemDatabase database;
        synchronized (this) {
            database = this.itemDatabase;
            if (database != null && !database.loaded) {
                database = null;
            }
        }
        return database;
    }

    public final EOSItemDatabase getItemDatabase() {
        synchronized (this) {
            return itemDatabase;
        }
    }

    /**
     * Returns null for any failure, including an unknown name. Callers that chain getConstructor
     * on the result then throw NullPointerException, which their catch turns into ERROR_UNKNOWN.
     */
    public Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * findClass and createClass are overridable hooks over loadClass; createClass ignores item
     * here, so an override can choose a class per item.
     */
    public Class findClass(String fullClassName) {
        return loadClass(fullClassName);
    }

    /**
     * Picks the volume whose label equals prop12's value and caches it in currentVolume. When none
     * matches, the previous currentVolume is returned unchanged, and it may be null.
     */
    public VolumeHandle findCurrentVolume() {
        List volumes = this.volumes;
        if (volumes == null) {
            return null;
        }
        for (VolumeHandle candidate : (List<VolumeHandle>) volumes) {
            if (candidate.label.equals(prop12.getValue())) {
                currentVolume = candidate;
                break;
            }
        }
        return currentVolume;
    }

    public Class createClass(String name, EosItem item) {
        return loadClass(name);
    }

    /**
     * True for exactly six model codes.
     */
    public boolean isWirelessModel() {
        int model = modelCode;
        return model == 60358656 || model == 60358657 || model == 67174400 || model == 67436544
                || model == 67502080 || model == 68616192;
    }

    /**
     * The ten codes listed first return true. -2147482345, -2147482344 and 1073742375 return
     * flashSupported, asking the camera once while it is still null. Any other code returns false,
     * including -1.
     */
    public final Boolean checkFlashSupport() {
        boolean supported = true;
        switch (modelCode) {
            case -2147482544:
            case -2147482524:
            case -2147482523:
            case -2147482496:
            case -2147482495:
            case -2147482489:
            case -2147482475:
            case -2147482474:
            case -2147482473:
            case -2147482346:
                break;
            case -2147482345:
            case -2147482344:
            case 1073742375:
                // Query the camera once; the answer is stored in flashSupported by the handler
                if (flashSupported == null) {
                    // In connection mode 5 the answer is fixed to FALSE and no query is sent.
                    if (getConnectionMode() == 5) {
                        return flashSupported = Boolean.FALSE;
                    }
                    ShotCountCallback handler = new ShotCountCallback(this);
                    try {
                        SdkException.throwIf(!sessionOpen, CameraResult.ERROR_10000201);
                        CapabilityQueryCommand command = new CapabilityQueryCommand(this);
                        // The query is queued and not awaited, so the call returns flashSupported
                        // as it stands, which is null until the handler stores an answer. A closed
                        // session or other error is ignored and also leaves null.
                        command.callback = new WaitEventRegistry(this, handler, command);
                        CommandQueue.INSTANCE.enqueue(command);
                    } catch (Exception e) {
                    }
                }
                return flashSupported;
            default:
                supported = false;
                break;
        }
        return supported;
    }

    /**
     * False for ten model codes and true for any other value, including -1 before the model is
     * read.
     */
    public final boolean isSupportedModel() {
        int model = this.modelCode;
        return model != 60358656 && model != 60358657 && model != 67174400 && model != 67239936
                && model != 67305472 && model != 67436544 && model != 67502080 && model != 68419584
                && model != 68550656 && model != 68616192;
    }

    /**
     * Always false when noWirelessFlag is set. Otherwise false for the nine listed codes and true
     * for any other.
     */
    public boolean isUnsupportedCommand() {
        if (!this.noWirelessFlag) {
            switch (this.modelCode) {
                case -2147483287:
                case -2147483248:
                case -2147483112:
                case -2147483056:
                case -2147483039:
                case -2147483031:
                case -2147483007:
                case -2147483003:
                case -2147482844:
                    return false;
            }
            return true;
        }
        return false;
    }

    /** The image quality setting (property 256, prop256); -1 while the camera has not reported it. */
    public final int getImageQuality() {
        Object value = prop256.getValue();
        // A non-Integer value also gives -1.
        return value instanceof Integer ? ((Integer) value).intValue() : -1;
    }
}
