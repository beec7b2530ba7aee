/*
 * Implements a camera reached through the link service. Opening a session registers a push
 * listener with ImageLinkCommandRunner and sends a connect request. It then polls the synchronized
 * state field until it becomes 1, and only after that sets up the volumes, the model code and the
 * cache folders. Property reads and writes become CameraCommand objects run on CommandQueue,
 * either synchronously or queued. Three lock-and-condition pairs act as binary gates between
 * threads: the waiting side loops until the matching signal clears its busy flag, then sets the
 * flag again to claim the gate. closeSession undoes the setup under this object's monitor and
 * resets state to 8.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;

import callbacks.PropertyResultCallback;
import app.importer.DownloadResultHandler;

import app.util.LayoutModes;
import models.ModelConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class ImageLinkCamera
  extends EOSCamera
{
  /**
   * Folder names removed under the files directory and created under the cache directory when a
   * session opens; the setup loops index all four entries.
   */
  public static final String[] cacheDirNames = { "EOSThumbImage", "EOSImage", "IMLPushImage", "IMLPushThumbImage" };
  /**
   * Required by connectWithInfo; only the ConnDevInfo constructor sets it.
   */
  public ImageLinkService.ConnDevInfo connDevInfo = null;
  public String targetId = null;
  public String vendExtVer = null;
  public String ipAddress = null;
  /**
   * Capability flags keyed by names such as IML_CAPABILITYPUSH_GROUPTYPE and read as Integer
   * values; an absent key counts as not set.
   */
  public final Hashtable capabilities = new Hashtable();
  public final androidx.camera.lifecycle.e_2 transferQueue = new androidx.camera.lifecycle.e_2((byte)0, 7);
  /**
   * Read by getMaxDownloadCount and written by setState under this object's monitor. It starts at
   * 8, openSession waits for 1, createClass picks push classes at 2, and closeSession resets it to
   * 8.
   */
  public int state = 8;
  /**
   * Sizes keyed by strings of the form Key_ImageSize_<objectId>, read by getPropertyDefault.
   */
  public final ConcurrentHashMap imageSizes = new ConcurrentHashMap();
  public FileOutputStream imageOutputStream = null;
  /**
   * Returned by getLastModifiedDate after its synchronous time command runs.
   */
  public Date lastDate = null;
  /**
   * Takes 0, 1 or 2 in the code shown; once it is 2, setFlagValue does nothing further and
   * getPropertyDefault returns null.
   */
  public Integer connectionState = Integer.valueOf(0);
  /**
   * While false, getPropertyDefault waits on the session gate before it reads a size.
   */
  public boolean initialized = false;
  /**
   * Items handed out by position through getItem.
   */
  public final LinkedList<EosItem> itemList = new LinkedList<EosItem>();
  /**
   * Handed to ImageLinkCommandRunner as its peerListener while a session is opening or open.
   */
  public final ImagePushListener eventListener = new ImagePushListener(this);
  /**
   * Each busy flag starts true, so the first wait on its gate blocks until the matching signal
   * method, or setFlagValue for the push gate, clears it.
   */
  public boolean sessionBusy = true;
  public final ReentrantLock sessionLock = new ReentrantLock();
  public final Condition sessionReady = this.sessionLock.newCondition();
  public boolean pushBusy = true;
  public final ReentrantLock pushLock = new ReentrantLock();
  public final Condition pushReady = this.pushLock.newCondition();
  public boolean ptpBusy = true;
  public final ReentrantLock ptpLock = new ReentrantLock();
  public final Condition ptpReady = this.ptpLock.newCondition();
  
  /**
   * Builds the camera from a detection map, reading the UUID, vendor extension version and IP
   * address keys; an absent key leaves its field null.
   */
  public ImageLinkCamera(HashMap paramHashMap)
  {
    super(paramHashMap);
    this.targetId = ((String)paramHashMap.get("EOS_DETECT_CAMERA_UUID"));
    this.vendExtVer = ((String)paramHashMap.get("EOS_DETECT_CAMERA_VENDEXTVER"));
    this.ipAddress = ((String)paramHashMap.get("EOS_DETECT_CAMERA_IP_ADDRESS"));
  }
  
  /**
   * Passes null to the superclass and copies each non-null value from the connection info, so
   * missing values keep their defaults; a null info leaves all of them unset.
   */
  public ImageLinkCamera(ImageLinkService.ConnDevInfo paramConnDevInfo)
  {
    super(null);
    this.connDevInfo = paramConnDevInfo;
    if (paramConnDevInfo != null)
    {
      if (paramConnDevInfo.getModelName() != null) {
        this.modelName = paramConnDevInfo.getModelName();
      }
      if (paramConnDevInfo.getHostName() != null) {
        this.nickName = paramConnDevInfo.getHostName();
      }
      if (paramConnDevInfo.getTargetId() != null) {
        this.targetId = paramConnDevInfo.getTargetId();
      }
      if (paramConnDevInfo.getDevSrvInfo() != null) {
        this.vendExtVer = ((ImageLinkService.DevSrvInfo)paramConnDevInfo.getDevSrvInfo()).getVendExtVer();
      }
      if (paramConnDevInfo.getIpAddr() != null) {
        this.ipAddress = paramConnDevInfo.getIpAddr();
      }
    }
  }
  
  // Compares an eight-character HH:MM:SS duration with the limit in minutes; other values pass.
  public static boolean isWithinMinutes(int paramInt, String paramString)
  {
    // Starts false, so an eight-character string that fails to parse, such as "0a:00:00", is
    // rejected through the empty catch.
    Boolean localBoolean = Boolean.FALSE;
    if ((paramString != null) && (paramString.length() == 8))
    {
      // The characters at positions 2 and 5 are not checked, so any separator is accepted.
      try
      {
        // The value is HH:MM:SS, so "00:02:00" gives 120 seconds, which passes a limit of 2 (120),
        // and "05:01:30" gives 18090 and does not.
        if (Integer.parseInt(paramString.substring(0, 2)) * 3600 + Integer.parseInt(paramString.substring(3, 5)) * 60 + Integer.parseInt(paramString.substring(6, 8)) <= paramInt * 60) {
          localBoolean = Boolean.TRUE;
        }
      }
      catch (Exception localException) {}
    }
    else
    {
      localBoolean = Boolean.TRUE;
    }
    return localBoolean;
  }
  
  @Override
  public final boolean isStateUnsupported()
  {
    return false;
  }
  
  /**
   * Fails with ERROR_10000201 when no session is open. Otherwise it wraps the callback in a
   * ProgressCallback on a type-2 command, returning the queue's result when run synchronously or
   * SUCCESS as soon as the command is queued.
   */
  @Override
  public final CameraResult requestProperty(int paramInt, boolean paramBoolean, PropertyResultCallback paramMultiCallback)
  {
    CameraResult localCameraResult = CameraResult.SUCCESS;
    try
    {
      SdkException.throwIf(!this.sessionOpen, CameraResult.ERROR_10000201);
      CameraCommand localCameraCommand = new CameraTaskBase(this);
      localCameraCommand.type = 2;
      localCameraCommand.callback = new ProgressCallback(this, paramMultiCallback);
      if (paramBoolean) {
        return CommandQueue.INSTANCE.runSync(localCameraCommand);
      }
      CommandQueue.INSTANCE.enqueue(localCameraCommand);
      return localCameraResult;
    }
    catch (SdkException localSdkException)
    {
      return localSdkException.error;
    }
    catch (Exception localException)
    {
      return CameraResult.ERROR_UNKNOWN;
    }
  }
  
  /**
   * Returns null once connectionState is 2. Before initialization it waits on the session gate and
   * claims it by setting sessionBusy, so it proceeds only after signalSessionReady has run since
   * the last claim. The size comes from imageSizes: object 42 looks up "Key_ImageSize_42", and a
   * missing entry gives 0.
   */
  @Override
  public final Long getPropertyDefault(EosItem paramEosItem)
  {
    if (this.connectionState.equals(2)) {
      return null;
    }
    try
    {
      if (!this.initialized)
      {
        ReentrantLock localReentrantLock = this.sessionLock;
        localReentrantLock.lock();
        try
        {
          while (this.sessionBusy) {
            this.sessionReady.await();
          }
          this.sessionBusy = true;
        }
        finally
        {
          localReentrantLock.unlock();
        }
      }
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    String str = String.format("Key_ImageSize_%d", Integer.valueOf(paramEosItem.objectId));
    ConcurrentHashMap localConcurrentHashMap = this.imageSizes;
    return localConcurrentHashMap.get(str) != null ? ((Long)localConcurrentHashMap.get(str)).longValue() : 0L;
  }
  
  @Override
  public final int getFirstPropertyValue()
  {
    // Returns 0 only when the push-pull capability is present and equals 1, and -1 otherwise.
    Integer localInteger = (Integer)this.capabilities.get("IML_CAPABILITYPUSH_PULL_OPERATING");
    if ((localInteger != null) && (localInteger.intValue() == 1)) {
      return 0;
    }
    return -1;
  }
  
  @Override
  public final int getConnectionMode()
  {
    return 3;
  }
  
  @Override
  public final int getTransferMode()
  {
    return 1;
  }
  
  /**
   * Walks the index list from LayoutModes.values(31) and returns the product id of the first index
   * whose code matches; no match gives 0.
   */
  @Override
  public final int getUsbProductId(int paramInt)
  {
    for (int i : LayoutModes.values(31)) {
      if (ModelConstants.codeOf(i) == paramInt) {
        return ModelConstants.productIdOf(i);
      }
    }
    return 0;
  }
  
  @Override
  public final int getMaxDownloadCount()
  {
    // Reads state under the same monitor setState writes it with, so polling threads see each
    // update.
    synchronized (this)
    {
      return this.state;
    }
  }
  
  /**
   * Runs a SyncTimeTask synchronously through CommandQueue and returns lastDate as it then stands.
   * A closed session or any exception skips the run and returns whatever lastDate already held,
   * possibly null.
   */
  @Override
  public final Date getLastModifiedDate()
  {
    try
    {
      SdkException.throwIf(!this.sessionOpen, CameraResult.ERROR_10000201);
      SyncTimeTask localGetDateTimeCommand = new SyncTimeTask(this);
      localGetDateTimeCommand.syncTime = null;
      localGetDateTimeCommand.type = 2;
      localGetDateTimeCommand.callback = new CameraStateAction(this, 0);
      CommandQueue.INSTANCE.runSync(localGetDateTimeCommand);
    }
    catch (Exception localException) {}
    return this.lastDate;
  }
  
  // Tells whether the item may be transferred; long movies are limited on some models.
  @Override
  public final boolean isRawFormat(EosItem paramEosItem)
  {
    FileFormat localEOSFormat1 = FileFormat.EOS_FORMAT_MP4;
    FileFormat localEOSFormat2 = FileFormat.EOS_FORMAT_MOV;
    FileFormat localEOSFormat3 = paramEosItem.format;
    // UNKNOWN, CR2, CRW and AVI items are always refused; every other format passes unless the
    // model's movie rule below applies.
    if ((localEOSFormat3 != FileFormat.EOS_FORMAT_UNKNOWN) && (localEOSFormat3 != FileFormat.EOS_FORMAT_CR2) && (localEOSFormat3 != FileFormat.EOS_FORMAT_CRW)
        && (localEOSFormat3 != FileFormat.EOS_FORMAT_AVI))
    {
      // Each case group lists models with a movie length limit. The first group limits MOV only
      // and the second MP4 and MOV; the third and fourth limit MP4 and MOV except when movieMode
      // is 16777227. The limits are 2, 2, 2 and 5 minutes. For example, a MOV of "00:04:59" on a
      // fourth-group model gives 299 seconds against 300 and passes.
      switch (this.modelCode)
      {
      case 53870592: 
      case 54067200: 
        if (localEOSFormat3 == localEOSFormat2) {
          return isWithinMinutes(2, paramEosItem.getMovieDuration());
        }
        break;
      case 54001664: 
      case 54042624: 
      case 54657024: 
      case 54919168: 
      case 54984704: 
      case 55115776: 
      case 56098816: 
      case 56164352: 
      case 56623104: 
      case 57081856: 
      case 57671680: 
      case 58720256: 
        if ((localEOSFormat3 != localEOSFormat1) && (localEOSFormat3 != localEOSFormat2)) {
          break;
        }
        return isWithinMinutes(2, paramEosItem.getMovieDuration());
      case 54525952: 
      case 54788096: 
        {
          if ((localEOSFormat3 != localEOSFormat1) && (localEOSFormat3 != localEOSFormat2)) {
            break;
          }
          int k;
          synchronized (paramEosItem)
          {
            k = paramEosItem.movieMode;
          }
          if (k == 16777227) {
            break;
          }
          return isWithinMinutes(2, paramEosItem.getMovieDuration());
        }
      case 55836672: 
      case 55902208: 
      case 56688640: 
      case 56885248: 
      case 57016320: 
      case 57999360: 
      case 58195968: 
      case 58261504: 
        {
          if ((localEOSFormat3 != localEOSFormat1) && (localEOSFormat3 != localEOSFormat2)) {
            break;
          }
          int k;
          synchronized (paramEosItem)
          {
            k = paramEosItem.movieMode;
          }
          if (k == 16777227) {
            break;
          }
          return isWithinMinutes(5, paramEosItem.getMovieDuration());
        }
      default: 
        break;
      }
      // Models without a case, and formats that a case does not limit, reach here and pass.
      return true;
    }
    return false;
  }
  
  @Override
  public final void requestObjectInfo(long paramLong)
  {
    try
    {
      SdkException.throwIf(!this.sessionOpen, CameraResult.ERROR_10000201);
    }
    catch (Exception localException) {}
  }
  
  /**
   * Does nothing once connectionState is 2. A false flag moves it to 2 and posts BackgroundTask 6
   * on the event looper after 200 ms; a true flag returns state 1 to 0. In both cases the push
   * gate is released so a thread in awaitPushLock can proceed.
   */
  @Override
  public final void setFlagValue(Boolean paramBoolean)
  {
    Integer localInteger1 = this.connectionState;
    Integer localInteger2 = 2;
    if (!localInteger1.equals(localInteger2))
    {
      if (!paramBoolean)
      {
        this.connectionState = localInteger2;
        Looper localLooper = EOSCore.getEventLooper();
        new Handler(localLooper).postDelayed(new BackgroundTask(6, this), 200L);
      }
      else if (this.connectionState.equals(1))
      {
        this.connectionState = 0;
      }
      ReentrantLock localReentrantLock = this.pushLock;
      localReentrantLock.lock();
      try
      {
        this.pushBusy = false;
        this.pushReady.signal();
      }
      finally
      {
        localReentrantLock.unlock();
      }
    }
  }
  
  /**
   * Needs an open session and a non-null value, else ERROR_10000201 or ERROR_10000001. The value
   * is sent through a SetPropertyCommand whose callback is a WaitEventRegistry, and the sync flag
   * works as in requestProperty.
   */
  @Override
  public final CameraResult sendPropertyGet(Response paramResponse, boolean paramBoolean, ErrorCallback paramErrorCallback)
  {
    CameraResult localCameraResult = CameraResult.SUCCESS;
    try
    {
      SdkException.throwIf(!this.sessionOpen, CameraResult.ERROR_10000201);
      CameraResult localInvalidParameter = CameraResult.ERROR_10000001;
      SdkException.requireNonNullWith(paramResponse.getValue(), localInvalidParameter);
      CameraCommand localGetEventCommand = new SetPropertyCommand(this, paramResponse.kind, paramResponse.subKind, paramResponse.getValue());
      // Kind 1296 runs as command type 1; every other kind runs as type 2.
      localGetEventCommand.type = paramResponse.kind != 1296 ? 2 : 1;
      localGetEventCommand.callback = new WaitEventRegistry(this, 13, paramErrorCallback);
      if (paramBoolean) {
        return CommandQueue.INSTANCE.runSync(localGetEventCommand);
      }
      CommandQueue.INSTANCE.enqueue(localGetEventCommand);
      return localCameraResult;
    }
    catch (SdkException localSdkException)
    {
      return localSdkException.error;
    }
    catch (Exception localException)
    {
      return CameraResult.ERROR_UNKNOWN;
    }
  }
  
  /**
   * Stores a property value that the camera pushed and tells the listeners about it.
   */
  public final void sendEvent(int paramInt, Object paramObject)
  {
    // Storing comes first so the value is already in place when listeners are notified.
    storePropertyValue(paramInt, paramObject);
    notifyPropertyChanged(paramInt);
  }

  @Override
  public final void setState(int paramInt)
  {
    // Synchronized on this so getMaxDownloadCount pollers, such as the wait loop in openSession,
    // see the new value.
    synchronized (this)
    {
      this.state = paramInt;
      return;
    }
  }
  
  @Override
  public final CameraResult sendSyncCommand(int paramInt)
  {
    return CameraResult.SUCCESS;
  }
  
  @Override
  public final CameraResult openSession()
  {
    String[] arrayOfString = cacheDirNames;
    ImageLinkCommandRunner localImageLinkManager = ImageLinkCommandRunner.INSTANCE;
    // The listener is set before the connect request so events arriving while the session opens
    // reach eventListener; closeSession clears it.
    localImageLinkManager.peerListener = this.eventListener;
    CameraResult localCameraResult;
    try
    {
      // Opening a session that is already open fails with INVALID_OPERATION before anything else
      // changes.
      SdkException.throwIf(this.sessionOpen, CameraResult.INVALID_OPERATION);
      this.sessionOpen = false;
      // Request 4 is addressed by targetId; a nonzero return becomes CameraResult(1, code) and
      // closes the session through the catch below.
      int i = localImageLinkManager.sendRequest(4, this.targetId, new EchoResponseListener(), null);
      SdkException.throwIf(i != 0, new CameraResult(1, i));
      // Polls every 10 ms until state becomes 1; an interrupt here lands in the generic catch,
      // giving ERROR_UNKNOWN and a closeSession call.
      while (getMaxDownloadCount() != 1) {
        Thread.sleep(10L);
      }
      loadVolumes();
      localCameraResult = CameraResult.SUCCESS;
      // Mode is 1 only when bit 0 of the custom-mode capability is set: a value of 3 gives 1, a
      // value of 2 gives 0.
      this.modeSetting.setIntValue(0);
      Integer localInteger = (Integer)this.capabilities.get("IML_CAPABILITYPUSH_CUSTOMMODE");
      if ((localInteger != null) && ((localInteger.intValue() & 0x1) != 0)) {
        this.modeSetting.setIntValue(1);
      }
      // A sessionRef of -1 goes with an open session here; the end of the method sets it to 0 when
      // the session did not open.
      this.sessionRef = -1L;
      this.sessionOpen = true;
      this.noWirelessFlag = true;
      String str = this.vendExtVer;
      if (str != null)
      {
        // Needs at least four dash-separated parts, and the third is read as hex, so "x-y-1f-z"
        // yields 31. A model index of 0 leaves modelCode unchanged. A part that is not hex throws
        // and ends in ERROR_UNKNOWN with the session closed.
        String[] arrayOfParts = str.split("-", 0);
        if (3 < arrayOfParts.length)
        {
          int j = ModelConstants.indexOfCode((int)Long.parseLong(arrayOfParts[2], 16));
          if (j != 0) {
            this.modelCode = ModelConstants.codeOf(j);
          }
        }
      }
      Runtime localRuntime = Runtime.getRuntime();
      // Each cache folder name is removed from the files directory with a shell rm -R, then
      // created under the cache directory if absent; a failure on one name is ignored and the loop
      // moves on.
      for (int k = 0; k < 4; k++) {
        try
        {
          File localFile = new File(EOSCore.sharedInstance.appContext.getFilesDir(), arrayOfString[k]);
          if (localFile.exists()) {
            localRuntime.exec("rm -R " + localFile.getPath());
          }
        }
        catch (Exception localException) {}
      }
      for (int k = 0; k < 4; k++) {
        try
        {
          File localFile = new File(EOSCore.sharedInstance.appContext.getCacheDir(), arrayOfString[k]);
          if (!localFile.exists()) {
            localFile.mkdir();
          }
        }
        catch (Exception localException) {}
      }
      EOSCore localEOSCore = EOSCore.sharedInstance;
      // Image paths point into the files directory, not into the cache folders made above.
      this.imageDirPath = (localEOSCore.appContext.getFilesDir().getPath() + "/EOSImage");
      this.secondImageDirPath = (localEOSCore.appContext.getFilesDir().getPath() + "/EOSImageSecond");
      SdkUtils.startSession(this);
    }
    catch (SdkException localSdkException)
    {
      localCameraResult = localSdkException.error;
      closeSession();
    }
    catch (Exception localException)
    {
      localCameraResult = CameraResult.ERROR_UNKNOWN;
      closeSession();
    }
    if (!this.sessionOpen) {
      this.sessionRef = 0L;
    }
    return localCameraResult;
  }
  
  @Override
  public final void loadVolumes()
  {
    List localList = this.volumes;
    if (localList == null)
    {
      SDK.VolumeInfo localVolumeInfo = new SDK.VolumeInfo();
      localVolumeInfo.mVolumeLabel = "SD";
      localVolumeInfo.mAccess = 2;
      Integer localInteger = (Integer)this.capabilities.get("IML_CAPABILITYPUSH_CARDPROTECT");
      if ((localInteger != null) && (localInteger.intValue() == 1)) {
        localVolumeInfo.mAccess = 0;
      }
      VolumeHandle localVolumeHandle = new VolumeHandle(65537, 0L);
      localVolumeHandle.setVolumeInfo(localVolumeInfo);
      LinkedList localLinkedList = new LinkedList();
      localList = localLinkedList;
      localLinkedList.add(localVolumeHandle);
    }
    this.volumes = localList;
  }
  
  /**
   * Follows the same steps as openSession, except that it needs connDevInfo (ERROR_10000001 when
   * null) and sends request 6 with the connection info instead of request 4 with targetId.
   */
  public final CameraResult connectWithInfo()
  {
    String[] arrayOfString = cacheDirNames;
    ImageLinkCommandRunner localImageLinkManager = ImageLinkCommandRunner.INSTANCE;
    localImageLinkManager.peerListener = this.eventListener;
    CameraResult localCameraResult;
    try
    {
      SdkException.throwIf(this.sessionOpen, CameraResult.INVALID_OPERATION);
      SdkException.requireNonNullWith(this.connDevInfo, CameraResult.ERROR_10000001);
      this.sessionOpen = false;
      // Request 6 carries the whole connection info; its return is checked the same way as request
      // 4 in openSession.
      int i = localImageLinkManager.sendRequest(6, this.connDevInfo, new ImageLinkResponseListener(), null);
      SdkException.throwIf(i != 0, new CameraResult(1, i));
      // Same 10 ms wait for state 1 as in openSession, with the same handling of an interrupt.
      while (getMaxDownloadCount() != 1) {
        Thread.sleep(10L);
      }
      loadVolumes();
      localCameraResult = CameraResult.SUCCESS;
      this.modeSetting.setIntValue(0);
      Integer localInteger = (Integer)this.capabilities.get("IML_CAPABILITYPUSH_CUSTOMMODE");
      if ((localInteger != null) && ((localInteger.intValue() & 0x1) != 0)) {
        this.modeSetting.setIntValue(1);
      }
      this.sessionRef = -1L;
      this.sessionOpen = true;
      this.noWirelessFlag = true;
      String str = this.vendExtVer;
      if (str != null)
      {
        String[] arrayOfParts = str.split("-", 0);
        if (3 < arrayOfParts.length)
        {
          int j = ModelConstants.indexOfCode((int)Long.parseLong(arrayOfParts[2], 16));
          if (j != 0) {
            this.modelCode = ModelConstants.codeOf(j);
          }
        }
      }
      Runtime localRuntime = Runtime.getRuntime();
      for (int k = 0; k < 4; k++) {
        try
        {
          File localFile = new File(EOSCore.sharedInstance.appContext.getFilesDir(), arrayOfString[k]);
          if (localFile.exists()) {
            localRuntime.exec("rm -R " + localFile.getPath());
          }
        }
        catch (Exception localException) {}
      }
      for (int k = 0; k < 4; k++) {
        try
        {
          File localFile = new File(EOSCore.sharedInstance.appContext.getCacheDir(), arrayOfString[k]);
          if (!localFile.exists()) {
            localFile.mkdir();
          }
        }
        catch (Exception localException) {}
      }
      EOSCore localEOSCore = EOSCore.sharedInstance;
      this.imageDirPath = (localEOSCore.appContext.getFilesDir().getPath() + "/EOSImage");
      this.secondImageDirPath = (localEOSCore.appContext.getFilesDir().getPath() + "/EOSImageSecond");
      SdkUtils.startSession(this);
    }
    catch (SdkException localSdkException)
    {
      localCameraResult = localSdkException.error;
      closeSession();
    }
    catch (Exception localException)
    {
      localCameraResult = CameraResult.ERROR_UNKNOWN;
      closeSession();
    }
    if (!this.sessionOpen) {
      this.sessionRef = 0L;
    }
    return localCameraResult;
  }
  
  public final String getIpAddress()
  {
    String str = this.ipAddress;
    if (str != null) {
      synchronized (str)
      {
        return this.ipAddress;
      }
    }
    return null;
  }
  
  /**
   * Runs under this object's monitor. Every call resets the listener, the ids, the state and three
   * core settings, and calls SdkUtils.stopSession; the rest of the teardown runs only while a
   * session is open.
   */
  @Override
  public final void closeSession()
  {
    Integer localInteger = 0;
    synchronized (this)
    {
      ImageLinkCommandRunner.INSTANCE.peerListener = null;
      this.targetId = null;
      this.vendExtVer = null;
      setState(8);
      EOSCore.applySetting(268435461, Boolean.FALSE);
      EOSCore.applySetting(268435462, localInteger);
      EOSCore.applySetting(268435463, localInteger);
      SdkUtils.stopSession();
      if (this.sessionOpen)
      {
        // Pauses live view, cancels queued commands, drops the volumes, and passes null handlers
        // for property, object and state events. It then closes and releases sessionRef and
        // releases reserveRef. The finally marks the session closed even if a step throws.
        try
        {
          LiveViewController.instance.pause();
          CommandQueue.INSTANCE.cancelTypes(EnumSet.of(CommandType.CommandALL));
          List localList = this.volumes;
          if (localList != null)
          {
            localList.clear();
            this.volumes = null;
          }
          long l1 = this.sessionRef;
          if (l1 != 0L)
          {
            SDK.EdsSetPropertyEventHandler(l1, 256, "com/fenrovex/eos/EOSCamera", null, this);
            SDK.EdsSetObjectEventHandler(this.sessionRef, 512, "com/fenrovex/eos/EOSCamera", null, this);
            SDK.EdsSetCameraStateEventHandler(this.sessionRef, 768, "com/fenrovex/eos/EOSCamera", null, this);
            SDK.EdsCloseSession(this.sessionRef);
            SDK.EdsRelease(this.sessionRef);
            this.sessionRef = 0L;
          }
          this.sessionOpen = false;
          long l2 = this.reserveRef;
          if (l2 != 0L)
          {
            SDK.EdsRelease(l2);
            this.reserveRef = 0L;
          }
          this.itemDatabase = null;
        }
        catch (Exception localException) {}
        finally
        {
          this.sessionOpen = false;
        }
        return;
      }
    }
  }
  
  /**
   * Returns the item at the index when the list is long enough, else null; a negative index passes
   * the size check and LinkedList.get throws.
   */
  public final UnknownDirectoryItem getItem(int paramInt)
  {
    LinkedList localLinkedList = this.itemList;
    if (localLinkedList.size() > paramInt) {
      return (UnknownDirectoryItem)localLinkedList.get(paramInt);
    }
    return null;
  }
  
  /**
   * Clears sessionBusy and wakes one waiter, letting the next getPropertyDefault call past its
   * wait before initialization.
   */
  public final void signalSessionReady()
  {
    ReentrantLock localReentrantLock = this.sessionLock;
    localReentrantLock.lock();
    try
    {
      this.sessionBusy = false;
      this.sessionReady.signal();
    }
    finally
    {
      localReentrantLock.unlock();
    }
  }
  
  /**
   * Blocks until the push gate is free, then claims it; setFlagValue is what frees it. An
   * InterruptedException from await is rethrown unchanged through sneakyThrow.
   */
  public final void awaitPushLock() throws InterruptedException
  {
    try
    {
      ReentrantLock localReentrantLock = this.pushLock;
      localReentrantLock.lock();
      try
      {
        while (this.pushBusy) {
          this.pushReady.await();
        }
        this.pushBusy = true;
      }
      finally
      {
        localReentrantLock.unlock();
      }
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }
  
  /**
   * Same gate pattern as awaitPushLock, but freed by signalPtpReady.
   */
  public final void awaitPtpLock() throws InterruptedException
  {
    try
    {
      ReentrantLock localReentrantLock = this.ptpLock;
      localReentrantLock.lock();
      try
      {
        while (this.ptpBusy) {
          this.ptpReady.await();
        }
        this.ptpBusy = true;
      }
      finally
      {
        localReentrantLock.unlock();
      }
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }
  
  @Override
  public final void downloadImageFile(EosItem paramEosItem, boolean paramBoolean, DownloadResultHandler paramDownloadResultHandler)
  {
    try
    {
      SdkException.throwIf(!this.sessionOpen, CameraResult.ERROR_10000201);
      SdkException.requireNonNullWith(paramEosItem, new CameraResult(1, 268435971));
      SdkException.throwIf(!EosItem.getFileExtension(paramEosItem.fileName).equalsIgnoreCase("CR2"), new CameraResult(1, 268435979));
      CameraResult localCameraResult = new CameraResult(1, 268435473);
      SdkException localSdkException = new SdkException(localCameraResult.toString());
      localSdkException.error = localCameraResult;
      throw localSdkException;
    }
    catch (Exception localException)
    {
      return;
    }
  }
  
  /**
   * Clears ptpBusy and wakes one thread waiting in awaitPtpLock.
   */
  public final void signalPtpReady()
  {
    ReentrantLock localReentrantLock = this.ptpLock;
    localReentrantLock.lock();
    try
    {
      this.ptpBusy = false;
      this.ptpReady.signal();
    }
    finally
    {
      localReentrantLock.unlock();
    }
  }
  
  /**
   * Loads the class named after replacing every EOS in the name with IML, so "a.EOSItem" becomes
   * "a.IMLItem"; a missing class gives null.
   */
  @Override
  public final Class findClass(String paramString)
  {
    try
    {
      return Class.forName(Pattern.compile("EOS").matcher(paramString).replaceAll("IML"));
    }
    catch (Exception localException)
    {
      return null;
    }
  }
  
  /**
   * Same renaming as findClass.
   */
  @Override
  public final Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(Pattern.compile("EOS").matcher(paramString).replaceAll("IML"));
    }
    catch (Exception localException)
    {
      return null;
    }
  }
  
  /**
   * Makes the first volume current; an empty list leaves currentVolume as it was, and no list
   * gives null.
   */
  @Override
  public final VolumeHandle findCurrentVolume()
  {
    List localList = this.volumes;
    if (localList == null) {
      return null;
    }
    Iterator localIterator = localList.iterator();
    if (localIterator.hasNext()) {
      this.currentVolume = ((VolumeHandle)localIterator.next());
    }
    return this.currentVolume;
  }
  
  /**
   * Uses the IMLObjectPush replacement when the item's channelCount is 2 or state is 2, and IML
   * otherwise, so "EOSImage" becomes "IMLObjectPushImage" or "IMLImage". An item that is not an
   * UnknownDirectoryItem fails the cast and gives null, as does a missing class.
   */
  @Override
  public final Class createClass(String paramString, EosItem paramEosItem)
  {
    try
    {
      Matcher localMatcher = Pattern.compile("EOS").matcher(paramString);
      if (paramEosItem != null)
      {
        UnknownDirectoryItem localObjectItem = (UnknownDirectoryItem)paramEosItem;
        int j;
        synchronized (localObjectItem)
        {
          j = localObjectItem.channelCount;
        }
        if (j == 2) {
          return Class.forName(localMatcher.replaceAll("IMLObjectPush"));
        }
      }
      if (getMaxDownloadCount() == 2) {
        return Class.forName(localMatcher.replaceAll("IMLObjectPush"));
      }
      return Class.forName(localMatcher.replaceAll("IML"));
    }
    catch (Exception localException)
    {
      return null;
    }
  }
  
  @Override
  public final boolean isWirelessModel()
  {
    // True only when the group-type capability is present and equals 1.
    Integer localInteger = (Integer)this.capabilities.get("IML_CAPABILITYPUSH_GROUPTYPE");
    return (localInteger != null) && (localInteger.intValue() == 1);
  }
  
  @Override
  public final boolean isUnsupportedCommand()
  {
    return true;
  }
  
  // Rethrows a checked throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    // Generic casts are erased, so the original throwable is thrown as it is; the RuntimeException
    // return type only lets callers write throw.
    throw (T)paramThrowable;
  }
}
