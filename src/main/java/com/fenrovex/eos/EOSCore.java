/*
 * Keeps the process-wide camera session state and connects it to a native SDK, a command queue, a
 * live-view thread, an ImageLink runner and USB and Wi-Fi listeners. initialize must run first: it
 * starts these parts, loads the persisted initiator GUID and camera history, and posts a polling
 * task; terminate undoes most of this and clears the initialized flag. Static settings written by
 * applySetting are copied into every connect command, and one of them chooses the looper that
 * initialize uses for SDK events. Discovery callbacks rebuild cameraList and broadcast it through
 * EventDispatcher. Connect and disconnect requests become commands on CommandQueue, and their
 * results come back through callbacks and events.
 */
package com.fenrovex.eos;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.fenrovex.android.imagelink.ImageLinkService;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import models.ModelConstants;
import usb.UsbDeviceHolder;

public class EOSCore {

    /**
     * Created eagerly when the class loads; applySetting and the event dispatches in this class
     * reach the core through this instance.
     */
    public static final EOSCore sharedInstance = new EOSCore();
    /**
     * Loaded or created by initialize and set to null by terminate. Connect commands carry it,
     * buildCameraInfo compares cameras against it, and setSuspended refuses to run while it is
     * null.
     */
    public String initiatorGuid = null;
    public boolean initialized = false;
    /**
     * setSuspended writes this before it enqueues the command set.
     */
    public AtomicBoolean suspendState = new AtomicBoolean(false);
    public AtomicBoolean busyFlag = new AtomicBoolean(false);
    /**
     * Built by initialize in mode 0 and posted on eventHandler 10 ms after start-up; terminate
     * sets it to null.
     */
    public ImportSettingActivity pollingTask;
    /**
     * Holds raw maps from the latest discovery. It is null before initialize, after a failed
     * detectCameras, and after terminate if it held entries.
     */
    public ArrayList cameraList;
    /**
     * Built by initialize on getEventLooper's looper with a weak back-reference to this core, so
     * the handler does not keep the core alive.
     */
    public CheckedChangeListener eventHandler;
    public Context appContext;
    /**
     * Refilled from the saved preferences each time initialize runs.
     */
    public ArrayList cameraHistory = new ArrayList();
    public EOSCamera connectedCamera;
    /**
     * Registered by initialize for the two Wi-Fi state actions, with its core field pointing back
     * here.
     */
    public ClickListenerB wifiReceiver = new ClickListenerB();
    /**
     * Set to 1 under this object's lock while a connect is being started, so a second
     * connectDevice call fails with INVALID_OPERATION; initialize resets it to 0.
     */
    public int _connectState = 0;
    public boolean usbEnabled = false;
    /**
     * Defaults to the device model name; setNickName replaces and persists it, and connectDevice
     * passes it to every connect command.
     */
    public String nickName = Build.MODEL;

    /**
     * These static options are process-wide and live across initialize and terminate. applySetting
     * writes most of them, and connectDevice copies wirelessConnectMode, ptpOption and
     * remoteModeFlag into each connect command when it builds the command.
     */
    public static int wirelessConnectMode = 0;
    public static int ptpOption = 0;
    public static boolean remoteModeFlag = false;
    public static ImageLinkService.ConnDevInfo connDevInfo = null;
    public static boolean liveViewEnabled = false;
    public static boolean extraOptionEnabled = false;
    /**
     * The sub-handler flag and thread are read only by getEventLooper and isSubHandlerActive. A
     * change made after initialize therefore does not move the existing eventHandler.
     */
    public static boolean _subHandlerEnabled = false;
    public static HandlerThread _subHandlerThread = null;
    public static boolean keepCachedFiles = false;
    public static boolean shouldShowStatus = false;
    public static boolean suppressObjectTransfer = false;
    public static boolean skipCameraMatching = false;
    public static boolean multiConnection = false;

    /**
     * Schedules the follow-up only when the SDK reports -1 for the currently connected session
     * reference; events for any other reference are ignored. The no-argument Handler binds to the
     * calling thread's Looper, so this must run on a thread that has one, and the DispatchRunnable
     * fires 100 ms later on that thread.
     */
    public static void scheduleDisconnectCheck(EOSCore paramEOSCore, long paramLong){
        if ((paramEOSCore.connectedCamera != null) && (paramEOSCore.connectedCamera.sessionRef == paramLong) && (SDK.EdsGetPtpCameraEvent(paramLong, 0) == -1)){
            new Handler().postDelayed(new DispatchRunnable(2, paramLong, paramEOSCore), 100L);
        }
    }

    /**
     * Wraps a mode-1 ImportSettingActivity in a Command-type CameraCommand and hands it to the
     * shared queue. setSuspended calls this after it updates suspendState, so the queued task sees
     * the new value.
     */
    public final void sendCommandSet() {
        CommandQueue localCommandQueue = CommandQueue.INSTANCE;
        ImportSettingActivity localTask = new ImportSettingActivity(this, 1);
        CameraCommand localCameraCommand = new CameraCommand(EnumSet.of(CommandType.Command));
        localCameraCommand.task = localTask;
        localCommandQueue.enqueue(localCameraCommand);
    }

    /**
     * Packs the UUID into 16 bytes in big-endian order, the most significant half first. For
     * example, "12345678-9abc-def0-1122-334455667788" gives 0x12, 0x34, ... 0x88. A malformed
     * string makes UUID.fromString throw.
     */
    public static byte[] uuidToBytes(String paramString) {
        UUID localUUID = UUID.fromString(paramString);
        ByteBuffer localByteBuffer = ByteBuffer.wrap(new byte[16]);
        localByteBuffer.putLong(localUUID.getMostSignificantBits());
        localByteBuffer.putLong(localUUID.getLeastSignificantBits());
        return localByteBuffer.array();
    }

    /**
     * Uses the sub-handler thread's looper only when that option is on and the thread exists, and
     * falls back to the main looper otherwise. HandlerThread.getLooper waits until the thread has
     * prepared its looper.
     */
    public static Looper getEventLooper(){
        if (_subHandlerEnabled) {
            HandlerThread localThread = _subHandlerThread;
            if (localThread != null) {
                return localThread.getLooper();
            }
        }
        return Looper.getMainLooper();
    }

    /**
     * Tries the local ModelConstants table first and asks the SDK only when the lookup gives 0. It
     * returns 0 when neither source knows the product.
     */
    public static int getDeviceModelId(int paramInt){
        int localInt = ModelConstants.lookupProduct(paramInt);
        if (localInt != 0) {
            return ModelConstants.codeOf(localInt);
        }
        SDK.ObjectContainer localObjectContainer = new SDK.ObjectContainer();
        SDK.EdsGetDeviceModelID(paramInt, localObjectContainer);
        if (localObjectContainer.getObject() != null) {
            return localObjectContainer.getInt();
        }
        return 0;
    }


    public static boolean isSubHandlerActive(){
        if ((_subHandlerEnabled) && (_subHandlerThread != null)){
            return true;
        }
        return false;
    }

    /**
     * The native SDK calls this with the EOSCore that initialize registered as the callback
     * object. It rescans, broadcasts the new list as a type-1 core event, and then releases the
     * SDK reference it was handed. The release comes last, after the rescan has finished.
     */
    public static void handleCameraDetect(int paramInt, boolean paramBoolean, Object paramObject){
        EOSCore tmp17_14 = ((EOSCore)paramObject);
        CameraEventAction localUsbDeviceEvent = new CameraEventAction(1, 1, tmp17_14.detectCameras());
        EventDispatcher.instance.dispatch(EosEventType.EOS_CORE_EVENT, paramObject, localUsbDeviceEvent);
        SDK.EdsRelease(paramInt);
    }

    /**
     * Compares dotted versions part by part. An empty required version passes, and a null or empty
     * current version fails. With different majors it fails when the current one is lower. With
     * equal majors but different minors it fails when the current minor is lower. Otherwise it
     * fails when the current patch is lower. Examples: "1.4.2" against "1.3.9" gives true, "1.4.2"
     * against "1.4.3" gives false, and "2.0" against "1.9.9" gives true. A part that is missing or
     * not a number makes the method throw.
     */
    public static boolean isVersionAtLeast(String paramString1, String paramString2) {
        if (!paramString2.isEmpty()) {
            if ((paramString1 != null) && (!paramString1.isEmpty())) {
                String[] arrayOfString1 = paramString1.split("\\.", 0);
                String[] arrayOfString2 = paramString2.split("\\.", 0);
                if ((!arrayOfString1[0].equals(arrayOfString2[0])) ?
                        Integer.parseInt(arrayOfString1[0]) <= Integer.parseInt(arrayOfString2[0]): !
                                (arrayOfString1[1].equals(arrayOfString2[1])) ?
                                        Integer.parseInt(arrayOfString1[1]) <= Integer.parseInt(arrayOfString2[1]): Integer.parseInt(arrayOfString1[2]) < Integer.parseInt(arrayOfString2[2]))
                    {return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * First checks that the bytes, read as text, have a hyphen at index 8, which is the textual
     * UUID layout. Only then does it compare the first 16 bytes of both. Any other layout returns
     * false, so buildCameraInfo falls back to a binary comparison. Both inputs must have at least
     * 16 bytes once the hyphen check passes.
     */
    public static boolean matchesUuid(String paramString, byte[] paramArrayOfByte)
    {
        boolean bool = false;
        if (new String(paramArrayOfByte).indexOf("-") == 8)
        {
            bool = true;
            byte[] arrayOfByte = paramString.getBytes();
            for (int i = 0; (bool) && (i < 16); i++)
            {
                if (arrayOfByte[i] == paramArrayOfByte[i]) {
                    bool = true;
                } else {
                    bool = false;
                }
            }
        }

        return bool;
    }

    /**
     * Routes a setting id to its handler. Each case swallows its own exceptions, so a wrong value
     * type, a missing key or an SDK error leaves the previous state in place without any report.
     * For the cases that call the SDK, the static copy changes only after the SDK accepts the
     * value. Unknown ids are ignored.
     */
    public static void applySetting(int paramInt, Serializable paramSerializable)
    {
        EOSCore paramEOSCore = sharedInstance;

        switch (paramInt) {
            case 0x10000000:
                try {
                    SdkException.throwIf(paramSerializable == null, new CameraResult(1, 0x10000001));
                    // A map without LOG_OUTPUT_ON_OFF fails on unboxing and is ignored. Any value
                    // other than 1 leaves the log destination unchanged.
                    if (((Integer)((HashMap)paramSerializable).get("LOG_OUTPUT_ON_OFF")).intValue() == 1)
                    {
                        // Optional keys that are absent keep these defaults, so with only ON_OFF
                        // set, logging goes out with live-view logging on and no file path.
                        SDK.LogOutput localLogOutput = new SDK.LogOutput();
                        localLogOutput.mFormat = 0;
                        localLogOutput.mDirection = 0;
                        localLogOutput.mInit = 0;
                        localLogOutput.mLiveView = 1;
                        localLogOutput.mLogFilePath = null;

                        if (((HashMap)paramSerializable).get("LOG_OUTPUT_FORMAT") != null) {
                            localLogOutput.mFormat = ((Integer)((HashMap)paramSerializable).get("LOG_OUTPUT_FORMAT")).intValue();
                        }
                        if (((HashMap)paramSerializable).get("LOG_OUTPUT_DIRECTION") != null) {
                            localLogOutput.mDirection = ((Integer)((HashMap)paramSerializable).get("LOG_OUTPUT_DIRECTION")).intValue();
                        }
                        if (((HashMap)paramSerializable).get("LOG_OUTPUT_INIT") != null) {
                            localLogOutput.mInit = ((Integer)((HashMap)paramSerializable).get("LOG_OUTPUT_INIT")).intValue();
                        }
                        if (((HashMap)paramSerializable).get("LOG_OUTPUT_LIVE_VIEW") != null) {
                            localLogOutput.mLiveView = ((Integer)((HashMap)paramSerializable).get("LOG_OUTPUT_LIVE_VIEW")).intValue();
                        }
                        // Direction 1 means file output. The log then goes to aesdklog.txt under
                        // the app cache directory, which needs appContext from initialize.
                        if (localLogOutput.mDirection == 1)
                        {
                            localLogOutput.mLogFilePath = (paramEOSCore.appContext.getCacheDir().getPath() + "/" + "aesdklog.txt");
                            File localFile = new File(localLogOutput.mLogFilePath);
                            if (!localFile.exists()) {
                                localFile.getParentFile().mkdirs();
                            }
                        }

                        SdkException.checkSdkResult(SDK.SetLogDestination(localLogOutput));
                    }
                } catch (Exception localException22) {
                }
                break;
            case 0x10000001:
                try {
                    File localFile = new File(paramEOSCore.appContext.getCacheDir().getPath() + "/" + "aesdklog.txt");
                    // A missing log file is reported as code 0x22 and then swallowed by the catch,
                    // so nothing is deleted.
                    SdkException.throwIf(!localFile.exists(), new CameraResult(1, 0x22));
                    SdkException.checkSdkResult(SDK.DeleteLogFile(localFile.getPath()));
                } catch (Exception localException23) {
                }
                break;
            case 0x10000002:
                // Copies the SDK log file to the given path.
                try {
                    SdkException.throwIf(paramSerializable == null, new CameraResult(1, 0x10000001));
                    File localFile1 = new File(paramEOSCore.appContext.getCacheDir().getPath() + "/" + "aesdklog.txt");
                    SdkException.throwIf(!localFile1.exists(), new CameraResult(1, 0x22));
                    File localFile2 = new File((String)paramSerializable);
                    // The parent directories are created only when the destination file does not
                    // exist yet. Copy failures inside the inner try are dropped, and the finally
                    // block still closes whichever channels were opened.
                    if (!localFile2.exists()) {
                        localFile2.getParentFile().mkdirs();
                    }
                    FileChannel localObject1 = null;
                    FileChannel localObject2 = null;
                    try {
                        localObject1 = new FileInputStream(localFile1).getChannel();
                        localObject2 = new FileOutputStream(localFile2).getChannel();
                        localObject1.transferTo(0L, localObject1.size(), localObject2);
                    } catch (FileNotFoundException localFileNotFoundException)  {
                    } catch (IOException localIOException63)  {
                    } finally  {
                        if (localObject1 != null) {
                            try {
                                localObject1.close();
                            } catch (IOException localIOException64) {
                            }
                        }
                        if (localObject2 != null) {
                            try {
                                localObject2.close();
                            } catch (IOException localIOException65) {
                            }
                        }
                    }
                } catch (Exception localException24)  {
                }
                break;
            case 0x10000003:
                try {
                    if (paramSerializable != null) {
                        SdkException.checkSdkResult(SDK.EdsSetOption(0, ((Integer)paramSerializable).intValue(), null));
                        ptpOption = ((Integer)paramSerializable).intValue();
                    }
                } catch (Exception localException31)  {
                }
                break;
            // The stored mode takes effect on the next connectDevice call, which copies it into
            // the command.
            case 0x10000004:
                try {
                    if (paramSerializable != null) {
                        SdkException.checkSdkResult(SDK.EdsWirelessConnectMode(((Integer)paramSerializable).intValue()));
                        wirelessConnectMode = ((Integer)paramSerializable).intValue();
                    }
                } catch (Exception localException32)  {
                }
                break;
            case 0x10000005:
                try {
                    if (paramSerializable != null) {
                        remoteModeFlag = ((Boolean)paramSerializable).booleanValue();
                    }
                } catch (Exception localException33)  {
                }
                break;
            // Options 1 and 2 go straight to the SDK and have no static copy here.
            case 0x10000006:
                try {
                    if (paramSerializable != null) {
                        SdkException.checkSdkResult(SDK.EdsSetOption(1, ((Integer)paramSerializable).intValue(), null));
                    }
                } catch (Exception localException34) {
                }
                break;
            case 0x10000007:
                try {
                    if (paramSerializable != null) {
                        SdkException.checkSdkResult(SDK.EdsSetOption(2, ((Integer)paramSerializable).intValue(), null));
                    }
                } catch (Exception localException35)  {
                }
                break;
            case 0x10000008:
                try {
                    if (paramSerializable != null) {
                        connDevInfo = (ImageLinkService.ConnDevInfo)paramSerializable;
                    }
                } catch (Exception localException36)  {
                }
                break;
            case 0x10000009:
                try {
                    if (paramSerializable != null) {
                        liveViewEnabled = ((Boolean)paramSerializable).booleanValue();
                    }
                } catch (Exception localException37)  {
                }
                break;
            case 0x1000000A:
                try {
                    if (paramSerializable != null) {
                        extraOptionEnabled = ((Boolean)paramSerializable).booleanValue();
                    }
                } catch (Exception localException38)   {
                }
                break;
            // Starts the sub-handler thread only once. Turning the flag off later leaves the
            // thread running but sends getEventLooper back to the main looper. This setting must
            // be applied before initialize for SDK events to run on that thread.
            case 0x1000000B:
                try {
                    if (paramSerializable != null) {
                        _subHandlerEnabled = ((Boolean)paramSerializable).booleanValue();
                        if ((_subHandlerEnabled == true) && (_subHandlerThread == null)){
                            _subHandlerThread = new HandlerThread("SubHandlerThread");
                            _subHandlerThread.start();
                        }
                    }
                } catch (Exception localException39)   {
                }
                break;
            case 0x1000000C:
                try {
                    if (paramSerializable != null) {
                        shouldShowStatus = ((Boolean)paramSerializable).booleanValue();
                    }
                } catch (Exception localException310)  {
                }
                break;
            case 0x1000000D:
                try {
                    // There is no null check here: a null value fails on unboxing, is caught, and
                    // leaves keepCachedFiles unchanged.
                    keepCachedFiles = ((Boolean)paramSerializable).booleanValue();
                } catch (Exception localException311)  {
                }
                break;
            case 0x10008929:
                try {
                    // The value passed in is ignored; this id only switches the flag on.
                    EOSCamera.supportsFlashSettings = true;
                } catch (Exception localException312) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * The returned result covers only the synchronous checks and queueing. The outcome of the
     * connection itself reaches paramErrorCallback through the WaitEventRegistry callback. The
     * checks run in order: the core must be initialized, the address must be non-null, no session
     * may be open, and no other connect may be in progress.
     */
    public final CameraResult connectDevice(String paramString, ErrorCallback paramErrorCallback){

        CameraResult localErrorData1 = CameraResult.SUCCESS;
        try {
            SdkException.throwIf(initialized == false, new CameraResult(1, 268435713));
            SdkException.requireNonNullWith(paramString, new CameraResult(1, 268435715));
            SdkException.throwIf((connectedCamera != null) && (connectedCamera.sessionOpen == true), CameraResult.INVALID_OPERATION);
            synchronized (this) {
                SdkException.throwIf(_connectState == 1, CameraResult.INVALID_OPERATION);
                _connectState = 1;
            }
            ConnectCameraCommand localObject = null;
            // An "iml:" prefix sends the request to the ImageLink path with the prefix removed, so
            // "iml:abc" connects to "abc". Any other string, such as the "USBID:" form, goes to
            // the plain connect command.
            if (paramString.startsWith("iml:")) {

                int i = paramString.indexOf("iml:") + 4;
                String str2 = paramString.substring(i);
                localObject = new ImageLinkConnectCommand(str2, nickName, initiatorGuid);
            } else {
                String str1 = paramString;
                localObject = new ConnectCameraCommand(str1, nickName, initiatorGuid);
            }

            localObject.wirelessConnectMode = wirelessConnectMode;
            localObject.ptpOption = ptpOption;
            localObject.remoteModeFlag = remoteModeFlag;
            // Queued at priority 2, while disconnect commands use priority 1.
            localObject.priority = 2;
            localObject.callback = new WaitEventRegistry(this, 11, paramErrorCallback);

            CommandQueue.INSTANCE.enqueue(localObject);

        } catch (SdkException localErrorData2) {
            localErrorData1 = localErrorData2.error;
        } catch (Exception localException) {
            localErrorData1 = CameraResult.ERROR_UNKNOWN;
        }

        return localErrorData1;
    }

    /**
     * Without permission, registers the adapter's usbReceiver for the permission action and asks
     * the system, whose answer arrives at that receiver. With permission, it builds a device
     * holder and connects right away. When a holder already exists, nothing happens, so only one
     * USB device is handled at a time.
     */
    public final void requestUsbPermission(UsbDevice paramUsbDevice){
        EOSUSBAdapter localEOSUSBAdapter = EOSUSBAdapter.INSTANCE;
        int i;
        if (!localEOSUSBAdapter.usbManager.hasPermission(paramUsbDevice)) {
            // API 34 and later get a different PendingIntent flag value and the three-argument
            // registerReceiver that takes receiver flags.
            if (Build.VERSION.SDK_INT >= 34) {
                i = 50331648;
            } else {
                i = 33554432;
            }
            PendingIntent localPendingIntent = PendingIntent.getBroadcast(localEOSUSBAdapter.context, 0, new Intent("com.android.example.USB_PERMISSION"), i);

            IntentFilter localIntentFilter = new IntentFilter("com.android.example.USB_PERMISSION");
            if (Build.VERSION.SDK_INT >= 34) {
                localEOSUSBAdapter.context.registerReceiver(localEOSUSBAdapter.usbReceiver, localIntentFilter, 2);
            } else {
                localEOSUSBAdapter.context.registerReceiver(localEOSUSBAdapter.usbReceiver, localIntentFilter);
            }
            if (!localEOSUSBAdapter.usbManager.hasPermission(paramUsbDevice))
            {
                localEOSUSBAdapter.usbManager.requestPermission(paramUsbDevice, localPendingIntent);
                return;
            }
        } else {
            UsbManager localUsbManager = localEOSUSBAdapter.usbManager;
            if ((localUsbManager != null) && (localEOSUSBAdapter.deviceHolder == null))
            {
                UsbDeviceHolder localObject = new UsbDeviceHolder();
                localObject.device = paramUsbDevice;
                localObject.usbManager = localUsbManager;
                localObject.connection = null;
                localObject.inEndpoint = null;
                localObject.outEndpoint = null;
                paramUsbDevice.getProductId();
                localObject.deviceId = ((UsbDevice)localObject.device).getDeviceId();
                synchronized (localObject)
                {
                    localEOSUSBAdapter.deviceHolder = localObject;
                }

                // The address is the product id in lowercase hex. For example, product id 12345
                // becomes "USBID:3039", which connectDevice sends down the non-ImageLink path.
                String str = "USBID:" + String.format("%x",
                    new Object[] {
                        Integer.valueOf(paramUsbDevice.getProductId()) });
                connectDevice(str, new CameraCommandHandler(8));
            }
        }
    }

    /**
     * Mode must be 0, 1 or 2, and any other value is dropped silently along with every other
     * failure. Mode 1 with an open session first sends a property request, and it goes on only if
     * that request returns code 0 or 128.
     */
    public final void disconnectCamera(EOSCamera paramEOSCamera,int paramInt)
    {
        CameraResult localObject2 = CameraResult.SUCCESS;
        try
        {
            SdkException.throwIf(this.initialized == false, new CameraResult(1, 268435713));

            SdkException.requireNonNullWith(paramEOSCamera, CameraResult.ERROR_10000001);
            SdkException.throwIf((paramInt < 0) || (2 < paramInt), CameraResult.ERROR_10000001);

            if (paramInt == 1 && paramEOSCamera.sessionOpen)
            {
                localObject2 = paramEOSCamera.sendPropertyGet(Response.create(16777251, 3, Integer.valueOf(0)), true, null);
            }

            if ((localObject2.code == 0 || localObject2.code == 128) && paramEOSCamera.sessionOpen)
            {
                // The disconnect command is created by reflection through the camera's findClass,
                // with the camera and the boxed mode as constructor arguments. It then runs
                // synchronously at priority 1, ahead of the priority-2 connects.
                CameraCommand localObject1 = (EOSDisConnectCameraCommand)paramEOSCamera.findClass("com.fenrovex.eos.EOSDisConnectCameraCommand")
                    .getConstructor(new Class[] { EOSCamera.class, Integer.class }).newInstance(new Object[] { paramEOSCamera, Integer.valueOf(paramInt) });
                localObject1.priority = 1;
                CameraResult localResult = CommandQueue.INSTANCE.runSync(localObject1);
                if (((paramInt == 1) || (paramInt == 2)) &&
                    localResult.code == 0)
                {
                    // Checks the core's connectedCamera, not the camera argument. It is cleared
                    // and announced as a type-3 event only after a mode 1 or 2 disconnect has
                    // reset its session reference to 0. A camera flagged with noWirelessFlag also
                    // puts the core into the suspended state.
                    if ((this.connectedCamera != null) && (this.connectedCamera.sessionRef == 0L))
                    {
                        if (this.connectedCamera.noWirelessFlag == true) {
                            setSuspended(true);
                        }
                        CameraEventAction localObject4 = new CameraEventAction(3, 1, this.connectedCamera);
                        EventDispatcher.instance.dispatch(EosEventType.EOS_CORE_EVENT, EOSCore.sharedInstance, localObject4);
                        this.connectedCamera = null;
                    }
                }
            }
        } catch (Exception localObject5) {
        }
    }

    /**
     * Holds this object's lock, the same lock that guards _connectState, while it rebuilds
     * cameraList. The list is filled from the SDK's UPnP children, each released after its info
     * map is built, followed by the ImageLink cameras. Any exception sets cameraList to null and
     * returns an empty list.
     */
    public final ArrayList detectCameras()
    {
        ArrayList localArrayList = new ArrayList();
        synchronized (this)
        {
            try
            {
                SDK.ObjectContainer localObject3 = new SDK.ObjectContainer();

                cameraList.clear();
                if (SDK.EdsGetUPnPCameraList(localObject3) == 0) {
                    long l1 = localObject3.getLong();
                    if (SDK.EdsGetChildCount(l1, localObject3) == 0) {
                        int i = localObject3.getInt();
                        for (int j = 0; j < i; j++) {
                            if (SDK.EdsGetChildAtIndex(l1, j, localObject3) == 0) {
                                long l2 = localObject3.getLong();
                                HashMap localObject6 = buildCameraInfo(l2);
                                this.cameraList.add(localObject6);

                                SDK.EdsRelease(l2);
                            }
                        }
                        SDK.EdsRelease(l1);
                    }
                }
                this.cameraList.addAll(ImageLinkCommandRunner.INSTANCE.getDetectedCameras());
            } catch (Exception localException) {
                this.cameraList = null;
            }
            if (this.cameraList == null) {
                return localArrayList;
            }
            // Each returned map is a fresh copy with string keys, so callers can change it without
            // touching cameraList.
            for (Object localItem : this.cameraList)
            {
                Map localObject6 = (Map) localItem;
                HashMap localObject7 = new HashMap();
                for (Object localObject8 : localObject6.keySet()) {
                    String str = String.valueOf(localObject8);
                    localObject7.put(str, localObject6.get(str));
                }
                localArrayList.add(localObject7);
            }
        }
        return localArrayList;
    }

    /**
     * Returns an empty map when the SDK has no UPnP info for the handle. Otherwise it fills the
     * detection keys; initiatorGuid must be set, because the binary comparison parses it.
     */
    public final HashMap buildCameraInfo(long paramLong){
        HashMap localObject2 = new HashMap();
        SDK.ObjectContainer localObject1 = new SDK.ObjectContainer();
        if (SDK.EdsGetUPnPDeviceInfo(paramLong, localObject1) == 0) {
            SDK.UPnPDeviceInfo localUPnPDeviceInfo = (SDK.UPnPDeviceInfo)localObject1.getObject();
            localObject2.put("EOS_DETECT_CAMERA_NAME", localUPnPDeviceInfo.mFriendlyName);
            localObject2.put("EOS_DETECT_CAMERA_MAC_ADDRESS", localUPnPDeviceInfo.mMacAddress);
            localObject2.put("EOS_DETECT_CAMERA_IP_ADDRESS", localUPnPDeviceInfo.mIPAddress);
            String str = localUPnPDeviceInfo.mNickName;
            // "&amp;" is replaced before "&lt;" and "&gt;", so a doubly escaped "&amp;lt;" ends up
            // as "<".
            str = str.replace("&amp;", "&");
            str = str.replace("&lt;", "<");
            str = str.replace("&gt;", ">");
            localObject2.put("EOS_DETECT_CAMERA_NICK_NAME", str);
            // Pairing is checked twice: once against the stored initiator UUID as text, then
            // against its 16-byte binary form. A mismatch on both makes the PAREING entry true.
            boolean isPaired = true;
            if (!matchesUuid(initiatorGuid, localUPnPDeviceInfo.mInitiatorUUID))
            {
                byte[] arrayOfByte2 = uuidToBytes(initiatorGuid);

                isPaired = true;
                for (int v = 0; (isPaired) && (v < 16); v++) {
                    if (arrayOfByte2[v] == localUPnPDeviceInfo.mInitiatorUUID[v]) {
                        isPaired = true;
                    } else {
                        isPaired = false;
                    }
                }
            }
            SDK.ObjectContainer paramObject = new SDK.ObjectContainer();
            SDK.EdsGetDeviceModelID(localUPnPDeviceInfo.mUsbId, paramObject);
            if (paramObject.getObject() != null) {
                localObject2.put("EOS_DETECT_CAMERA_MODEL_ID", Integer.valueOf(paramObject.getInt()));
            } else {
                // -2 marks a camera whose model id the SDK could not supply.
                localObject2.put("EOS_DETECT_CAMERA_MODEL_ID", Integer.valueOf(-2));
            }
            localObject2.put("EOS_DETECT_CAMERA_PAREING", Boolean.valueOf(!isPaired));
        }
        return localObject2;
    }
    /**
     * Reads slots cameraHistory1 to cameraHistory20 from the private AESDKSettings file and skips
     * empty slots. Each value is comma-separated fields with a prefix, so "NAMEAlpha,NICKNAMEcam1"
     * yields name "Alpha" and nickname "cam1". Unknown fields are ignored, and a field value that
     * contains a comma is split apart.
     */
    public final ArrayList loadCameraHistory() {
        ArrayList localArrayList = new ArrayList();
        SharedPreferences localSharedPreferences = appContext.getSharedPreferences("AESDKSettings", 0);
        for (int i = 1; i <= 20; i++) {
            if (localSharedPreferences.contains("cameraHistory" + i)) {
                String str = localSharedPreferences.getString("cameraHistory" + i,
                        null);
                String[] arrayOfString = str.split(",");
                Map localObject = new HashMap();
                for (int j = 0; j < arrayOfString.length; j++) {
                    if (arrayOfString[j].startsWith("NAME")) {
                        localObject.put("EOS_CONNECTED_CAMERA_NAME", arrayOfString[j].substring(arrayOfString[j].indexOf("NAME") + 4));
                    } else if (arrayOfString[j].startsWith("MACADDRESS")) {
                        localObject.put("EOS_CONNECTED_CAMERA_MAC_ADDRESS", arrayOfString[j].substring(arrayOfString[j].indexOf("MACADDRESS") + 10));
                    } else if (arrayOfString[j].startsWith("NICKNAME")) {
                        localObject.put("EOS_CONNECTED_CAMERA_NICKNAME", arrayOfString[j].substring(arrayOfString[j].indexOf("NICKNAME") + 8));
                    }
                }
                localArrayList.add(localObject);
            }
        }
        return localArrayList;
    }
    /**
     * Generates a random UUID only when none is stored. It writes the value back with a
     * synchronous commit on every call, so the GUID stays the same across launches.
     */
    public final String getOrCreateInitiatorGuid(){
        SharedPreferences localSharedPreferences = appContext.getSharedPreferences("AESDKSettings", 0 );
        String str = localSharedPreferences.getString("initiatorGUID", null);
        if (str == null) {
            str = UUID.randomUUID().toString();
        }
        localSharedPreferences = appContext.getSharedPreferences("AESDKSettings", 0);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putString("initiatorGUID", str);
        localEditor.commit();
        return str;
    }

    /**
     * Does nothing unless the core is initialized and has a GUID, because the failed check is
     * swallowed. Otherwise it updates suspendState and then queues the command set that carries
     * the change.
     */
    public final void setSuspended(boolean paramBoolean){
        try {
            SdkException.throwIf(initialized == false, new CameraResult(1, 268435713));
            SdkException.throwIf(initiatorGuid == null, new CameraResult(1, 268435713));
            suspendState.set(paramBoolean);
            sendCommandSet();
        } catch (Exception localException1) {
        }
    }
    /**
     * The name is saved to the default preferences, not to AESDKSettings. When no camera session
     * is open, the ImageLink runner is destroyed and reconnected; while a session is open it is
     * left running.
     */
    public final void setNickName(String paramString){
        nickName = paramString;

        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putString("NickName", paramString);
        localEditor.commit();

        if ((connectedCamera == null) || (connectedCamera.sessionOpen == false)) {
            ImageLinkCommandRunner localImageLinkCommandRunner = ImageLinkCommandRunner.INSTANCE;
            localImageLinkCommandRunner.destroy();
            localImageLinkCommandRunner.connect(appContext);
        }
    }

    /**
     * Acts only on a real change; a null Boolean fails on unboxing. Enabling checks at once for
     * cameras already plugged in and attaches the first one found. Disabling only clears the
     * adapter's listening flag.
     */
    public final void setUsbEnabled(Boolean paramBoolean){
        if (usbEnabled != paramBoolean){
            usbEnabled = paramBoolean;
            EOSUSBAdapter.INSTANCE.listening = usbEnabled;
            if (EOSUSBAdapter.INSTANCE.listening) {
                LinkedList localLinkedList = EOSUSBAdapter.INSTANCE.findCameraDevices();
                if (!localLinkedList.isEmpty()) {
                    UsbDevice localUsbDevice = (UsbDevice)localLinkedList.peek();
                    EOSUSBAdapter.INSTANCE.onDeviceAttached(localUsbDevice);
                }
            }
        }
    }

    /**
     * Shuts down in order: it closes and announces the open session, announces an emptied camera
     * list, clears handler state, detaches the SDK event handler and terminates the SDK. If any of
     * these steps throws, the method returns early and initialized stays true. Cached files, live
     * view, the queue and the ImageLink runner are handled afterwards in separate try blocks.
     */
    public final void terminate()
    {
        try {
            SdkException.throwIf(this.initialized == false, new CameraResult(1, 268435713));
            if ((this.connectedCamera != null))
            {
                if (this.connectedCamera.sessionOpen == true) {
                    this.connectedCamera.closeSession();
                    CameraEventAction localObject1 = new CameraEventAction(3, 1, this.connectedCamera);
                    EventDispatcher localObject3 = EventDispatcher.instance;
                    EosEventType localObject4 = EosEventType.EOS_CORE_EVENT;
                    EOSCore localObject5 = sharedInstance;
                    localObject3.dispatch(localObject4, localObject5, localObject1);
                }
                this.connectedCamera = null;
            }

            this.appContext = null;
            // Listeners get a type-1 event with the now-empty list only when the list held
            // entries; an empty list is left in place without a dispatch.
            if ((this.cameraList != null) && (this.cameraList.size() != 0))
            {
                this.cameraList.clear();
                CameraEventAction localObject2 = new CameraEventAction(1, 1, this.cameraList);
                EventDispatcher localObject3 = EventDispatcher.instance;
                EosEventType localObject4 = EosEventType.EOS_CORE_EVENT;
                EOSCore localObject5 = sharedInstance;
                localObject3.dispatch(localObject4, localObject5, localObject2);
                this.cameraList = null;
            }

            if (this.eventHandler != null) {
                this.eventHandler.removeMessages(49409);
            }
            this.initiatorGuid = null;
            this.pollingTask = null;
            this.eventHandler = null;
            this.appContext = null;
            SdkException.checkSdkResult(SDK.EdsSetPtpCameraRequestEventHandler(null));

            SdkException.checkSdkResult(SDK.EdsTerminateSDK());
        } catch (Exception localException1) {
            return;
        }
        try {
        // Cached files are kept only when applySetting has set keepCachedFiles.
        if (keepCachedFiles == false) {
            EOSCamera.clearCachedFiles();
        }
        } catch (Exception localException13) {
        }
        try{
            LiveViewController.instance.shutdown();
            CommandQueue.INSTANCE.stop();

            ImageLinkCommandRunner.INSTANCE.destroy();
            this.initialized = false;
        } catch (Exception localException14) {
        }
    }

    /**
     * A second call while initialized is rejected. The flag becomes true only after every start-up
     * step succeeds, so a failed start-up leaves the core uninitialized.
     */
    public final void initialize(MIXApp paramContext)
    {
        ClickListenerB localSelectEventListener = this.wifiReceiver;
        ArrayList localArrayList = this.cameraHistory;


        try {
            SdkException.throwIf(initialized == true, CameraResult.INVALID_OPERATION);
            this.appContext = paramContext.getApplicationContext();
            this.cameraList = new ArrayList();
        } catch (Exception localException1) {
            return;
        }
        try {
            // Cached files are cleared on every start, whatever keepCachedFiles says.
            EOSCamera.clearCachedFiles();
        } catch (Exception localException14) {
        }
        try {
            this.initiatorGuid = getOrCreateInitiatorGuid();
            SdkException.requireNonNullWith(this.initiatorGuid, CameraResult.ERROR_UNKNOWN);

            localArrayList.clear();
            localArrayList.addAll(loadCameraHistory());

            // The looper is chosen once here, so the sub-handler setting must already be applied.
            Looper looper = getEventLooper();
            CheckedChangeListener localEDSDKEventHandler = new CheckedChangeListener(looper);
            localEDSDKEventHandler.owner = new WeakReference(this);
            this.eventHandler = localEDSDKEventHandler;

            // The SDK is initialized before any handler is registered with it.
            SdkException.checkSdkResult(SDK.EdsInitializeSDK());
            SdkException.checkSdkResult(SDK.EdsSetPtpCameraRequestEventHandler(this.eventHandler));
            // The native SDK calls back handleCameraDetect on this class when UPnP cameras are found.
            SdkException.checkSdkResult(SDK.EdsSetUPnPCameraDetectHandler("com/fenrovex/eos/EOSCore", "handleCameraDetect", this));

            // The polling task is created here but posted only at the end, 10 ms after the core is
            // marked initialized.
            this.pollingTask = new ImportSettingActivity(this, 0);
            CommandQueue.INSTANCE.start2();

            LiveViewController localLiveViewController = LiveViewController.instance;
            // The live-view thread is started only if none exists yet, so repeated start-ups reuse
            // it.
            if (localLiveViewController.thread == null) {
                localLiveViewController.thread = new Thread(localLiveViewController);
                localLiveViewController.thread.start();
            }

            localSelectEventListener.core = this;
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
            localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            appContext.registerReceiver(localSelectEventListener, localIntentFilter);

            EOSUSBAdapter localEOSUSBDeviceListener = EOSUSBAdapter.INSTANCE;
            localEOSUSBDeviceListener.init(this.appContext);

            int i = ImageLinkCommandRunner.INSTANCE.connect(this.appContext);
            // A result of -3 from the ImageLink connect is tolerated; any other failure aborts
            // start-up.
            if (i != -3) {
                SdkException.checkSdkResult(i);
            }
            this.initialized = true;
            this._connectState = 0;
            this.eventHandler.postDelayed(this.pollingTask, 10L);
        } catch (Exception localException) {
        }
    }

}
