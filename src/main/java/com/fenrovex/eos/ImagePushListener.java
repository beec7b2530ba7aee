/*
 * Receives the image-link service's RequestListener callbacks for one camera connection and turns
 * them into updates on the shared ImageLinkCamera session. Extensional-action requests fill
 * session.capabilities from key/value lists, and use-case status changes become session states. A
 * pushed object arrives in two phases: setSendObjectInformation writes its thumbnail, records
 * sizes and, for index 1, rebuilds session.itemList; setObjectData then streams the full image
 * chunk by chunk into session.imageOutputStream. The phases share session.initialized,
 * session.imageSizes and session.connectionState, and the first data chunk blocks on
 * session.awaitPushLock until it is released elsewhere.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.fenrovex.android.imagelink.ImageLinkService;
import jp.co.fenrovex.android.imagelink.ImageLinkService.ActionFailReason;
import jp.co.fenrovex.android.imagelink.ImageLinkService.ExtensionalActionArgument;
import jp.co.fenrovex.android.imagelink.ImageLinkService.ExtensionalActionIn;
import jp.co.fenrovex.android.imagelink.ImageLinkService.ExtensionalActionNameValue;
import jp.co.fenrovex.android.imagelink.ImageLinkService.PeerDeviceInformation;
import jp.co.fenrovex.android.imagelink.ImageLinkService.ReceiveCapability;
import jp.co.fenrovex.android.imagelink.ImageLinkService.RequestListener;
import jp.co.fenrovex.android.imagelink.ImageLinkService.RequestMovieExtProperty;
import jp.co.fenrovex.android.imagelink.ImageLinkService.SendObjectData;
import jp.co.fenrovex.android.imagelink.ImageLinkService.SendObjectInformation;
import jp.co.fenrovex.android.imagelink.ImageLinkService.UsecaseInformation;

/**
 * Keeps no state of its own apart from the session. setObjectData writes while synchronized on
 * this instance, so chunk writes through one listener never interleave.
 */
public final class ImagePushListener implements RequestListener {

    /**
     * Every callback reads and writes this session, so the listener is only as consistent as the
     * session's own locking.
     */
    public final ImageLinkCamera session;

    public ImagePushListener(ImageLinkCamera session) {
        this.session = session;
    }

    @Override
    public Object getObjectReceiveCapability() {

        // Advertises the largest representable values for the first two limits and zero for the
        // third, so no size or count ceiling comes from this side.
        return new ReceiveCapability(
                Long.MAX_VALUE,
                Integer.MAX_VALUE,
                0L);
    }

    /**
     * Connect requests, device presence and packet start/end notifications are accepted and
     * ignored.
     */
    @Override
    public void notifyRecvConnectRequest(String IMLabel) {
    }

    @Override
    public void notifyDeviceAppeared(PeerDeviceInformation MLDesc) {
    }

    @Override
    public void notifyDeviceDisappeared(String IMLabel) {
    }

    @Override
    public void notifyRespResPacketStart() {
    }

    @Override
    public void notifyRespResPacketEnd() {
    }

    @Override
    public Object notifyRecvExtActReq(ExtensionalActionIn actionIn) {

        // Only the resource names CapabilityInfo, CameraInfo and NFCData are handled. Any other
        // request falls through with no effect, and every path returns null.
        ExtensionalActionNameValue[] actions;
        ExtensionalActionArgument   arg;

        // Boolean keys store 1 only when the value is exactly "TRUE" (case-sensitive). Any other
        // value, including null, stores 0.
        if (actionIn.getResourceName().equals("CapabilityInfo")) {
            arg = actionIn.getExtensionalActionArgument();
            actions = arg.getExtensionalActionNameValueList();
            // Both bounds are checked, so a declared total larger than the array never indexes
            // past its end.
            for(int i= 0; i < arg.getArgumentTotal() && i < actions.length; i++){
                if (actions[i].getKeyName().equals("Pull_Operating")) {
                    int extActRet = ("TRUE".equals(actions[i].getValue())) ? 1 : 0;
                    session.capabilities.put("IML_CAPABILITYPUSH_PULL_OPERATING", extActRet);
                } else if (actions[i].getKeyName().equals("GPS_Operating")) {
                    int extActRet = ("TRUE".equals(actions[i].getValue())) ? 1 : 0;
                    session.capabilities.put("IML_CAPABILITYPUSH_GPS_OPERATING", extActRet);
                } else if (actions[i].getKeyName().equals("RemoteCapture_Operating")) {
                    int extActRet = ("TRUE".equals(actions[i].getValue())) ? 1 : 0;
                    session.capabilities.put("IML_CAPABILITYPUSH_REMOTECAPTURE_OPERATING", extActRet);
                } else if (actions[i].getKeyName().equals("ConnectionMode")) {
                    // Parsed as a decimal integer. A non-numeric string throws
                    // NumberFormatException, which leaves this callback.
                    int connectionMode = Integer.valueOf((String) actions[i].getValue());
                    session.capabilities.put("IML_CAPABILITYPUSH_CONNECTIONMODE", connectionMode);
                } else if (actions[i].getKeyName().equals("GroupType")) {
                    // GroupType stores 1 only for the exact value "Basic" and 0 otherwise.
                    int extActRet = (actions[i].getValue().equals("Basic")) ? 1 : 0;
                    session.capabilities.put("IML_CAPABILITYPUSH_GROUPTYPE", extActRet);
                } else if (actions[i].getKeyName().equals("CustomMode")) {
                    String customMode = (String) actions[i].getValue();
                    // A null or empty CustomMode leaves any previously stored mask untouched.
                    if (customMode != null && (!customMode.equals(""))) {
                        // bit mask: ModeA = 1, ModeB = 2, ModeC = 4
                        int customModeSet = 0;
                        // NONE wins over everything else, so "ModeA,NONE" stores 0, while
                        // "ModeA,ModeC" stores 1 | 4 = 5. Matching uses contains, so the order and
                        // separators in the string do not matter.
                        if (customMode.contains("NONE")) {
                            customModeSet = 0;
                        } else {
                            if (customMode.contains("ModeA")) {
                                customModeSet |= 1;
                            }
                            if (customMode.contains("ModeB")) {
                                customModeSet |= 2;
                            }
                            if (customMode.contains("ModeC")) {
                                customModeSet |= 4;
                            }
                        }

                        session.capabilities.put("IML_CAPABILITYPUSH_CUSTOMMODE", customModeSet);
                    }
                }
                String line = actions[i].getKeyName() + ":" + actions[i].getValue() + ":" + actions[i].getValueType() + ":" + actions[i].getBinSize();
            }
            // Runs after the loop, so it also sees a mask stored by an earlier request. A mask of
            // exactly 1 (ModeA alone) forces pull operation on even if Pull_Operating said FALSE;
            // 3 or 5 does not.
            Integer customMode = (Integer) session.capabilities.get("IML_CAPABILITYPUSH_CUSTOMMODE");
            if (customMode != null) {
                if (customMode == 1) {
                    session.capabilities.put("IML_CAPABILITYPUSH_PULL_OPERATING", 1); // Pull
                }
            }
        } else if (actionIn.getResourceName().equals("CameraInfo")) {
            arg = actionIn.getExtensionalActionArgument();
            actions = arg.getExtensionalActionNameValueList();
            for(int i= 0; i < arg.getArgumentTotal() && i < actions.length; i++){
                // The default here is reversed: only the exact string "FALSE" stores 0, and every
                // other value stores 1.
                if (actions[i].getKeyName().equals("CardProtect")) {
                    int extActRet = ((String) actions[i].getValue()).equals("FALSE") ? 0 : 1;
                    session.capabilities.put("IML_CAPABILITYPUSH_CARDPROTECT", extActRet);
                } else if (actions[i].getKeyName().equals("CameraStatus")) {
                    String cameraStatus = (String)actions[i].getValue();
                    // Any status other than "0" posts PostEvent69Runnable to the core event looper
                    // instead of running it on the callback thread.
                    if (!cameraStatus.equals("0")) {
                        Looper eventLooper = EOSCore.getEventLooper();
                        Handler handlerTask = new Handler(eventLooper);
                        handlerTask.post(new PostEvent69Runnable());
                    }
                }

                String line = actions[i].getKeyName() + ":" + actions[i].getValue() + ":" + actions[i].getValueType() + ":" + actions[i].getBinSize();
            }
        } else if (actionIn.getResourceName().equals("NFCData")) {
            arg = actionIn.getExtensionalActionArgument();
            actions = arg.getExtensionalActionNameValueList();
            for(int i= 0; i < arg.getArgumentTotal() && i < actions.length; i++){
                // Every NFC key is copied verbatim, so AARData and URIData can be read back after
                // the loop. Values from an earlier NFCData request stay in the map and are reused
                // if a key is not resent.
                session.capabilities.put(actions[i].getKeyName(), (String) actions[i].getValue());

                String line = actions[i].getKeyName() + ":" + actions[i].getValue() + ":" + actions[i].getValueType() + ":" + actions[i].getBinSize();
            }

            String AarData = (String) session.capabilities.get("AARData");
            String UriData = (String) session.capabilities.get("URIData");
            EOSData.EOSNfcData data = new EOSData.EOSNfcData(0, AarData, UriData);
            // Unlike the looper-posted events, this one goes straight through session.sendEvent on
            // the callback thread.
            session.sendEvent(16780931, data);
        }

        return null;
    }

    @Override
    public Object setMovieExtProperty(RequestMovieExtProperty property) {
        // Movie properties are ignored.
        return null;
    }

    @Override
    public Object setSendObjectInformation(SendObjectInformation objInfo) {

        // Builds the thumbnail path from the cache directory and the object ID; ID 42 gives
        // IMLPushThumbImage/42_Unknown.JPG. The directory is not created here, so if it is
        // missing, opening the stream throws FileNotFoundException and is mapped below.
        File file = new File(
                new File(
                        EOSCore.sharedInstance.appContext.getCacheDir(),
                        "IMLPushThumbImage"
                ).getPath() + "/" + String.format("%d_Unknown.JPG", objInfo.getObjectIDType().getObjectID())
        );
        String path;
        // Cleared before the write and set again only for a positive approximate size.
        // setObjectData reads this flag to decide whether to call signalSessionReady.
        session.initialized = false;
        boolean retry = true;
        // Only OutOfMemoryError sets retry. After System.gc the whole write repeats, and reopening
        // the stream truncates the partial file.
        while (retry == true) {
            retry = false;
            FileOutputStream fos = null;

            try {
                path = file.getPath();
                fos = new FileOutputStream(path);

                byte[] thumbnail = objInfo.getThumbnailData();
                // Clamps the count between zero and the array length. A reported size of 5000 with
                // a 4096-byte array writes 4096 bytes, and a negative size writes nothing.
                long thumbSize = Math.max(0L, Math.min((long) objInfo.getThumbnailSize(), (long) thumbnail.length));
                fos.write(thumbnail, 0, (int) thumbSize);
                fos.flush();

                String keyPath = String.format("Key_Thumb_%d", objInfo.getSendObjectIndex());
                // The path is recorded only after a successful write, so a failed thumbnail leaves
                // no Key_Thumb entry for that index.
                session.imageSizes.put(keyPath, file.getPath());                            // set thumbPath

            } catch (OutOfMemoryError e) {
                System.gc();
                retry = true;
                continue;

            } catch (FileNotFoundException e) {
                // I/O failures leave as SdkException carrying a CameraResult. The finally block
                // still closes the stream first.
                CameraResult result = new CameraResult(3, 34);
                SdkException exception = new SdkException(result.toString());
                exception.error = result;
                throw exception;

            } catch (IOException e) {
                CameraResult result = new CameraResult(1, 268435973);
                SdkException exception = new SdkException(result.toString());
                exception.error = result;
                throw exception;

            } catch (SdkException e) {

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        } // while (retry == true)

        // Recorded after the loop whether or not a thumbnail key was stored.
        String keySize = String.format("Key_ApproxSize_%d", objInfo.getSendObjectIndex());
        session.imageSizes.put(keySize, objInfo.getApproxDataSize());        // set approxSize
        if (objInfo.getApproxDataSize() > 0) {
            session.initialized = true; // set initialized
        }

        // create ItemList;
        if (objInfo.getSendObjectIndex() == 1) {
            ((AtomicInteger) session.transferQueue.X).set(0); // initialize current queue

            // Index 1 starts a new batch: counters are reset, the total comes from the announced
            // object count, and the item list is rebuilt from scratch.
            session.transferQueue.setTotal((int) objInfo.getSendObjectNumber()); // set initial total queue
            session.itemList.clear();
            // create receives i = 1, 2, 3 for a batch of three. Every item takes the object type
            // of this first object, and all but the first are marked dirty until their own
            // information arrives in the branch below.
            int i = (int) objInfo.getSendObjectIndex();
            for (int j = 0; j < objInfo.getSendObjectNumber(); i++, j++) {
                UnknownDirectoryItem newItem = UnknownDirectoryItem.create(i, (int) (objInfo.getObjectIDType().getObjectType()), 0);
                newItem.setChannel(2); // set channel

                if (j > 0) {
                    newItem.setDirty(true);
                }

                session.itemList.add(newItem);
            }

            // The item-list notification is posted to the event looper with a handler built from
            // 11, so listeners see the list only after this callback returns.
            CameraCommandHandler listener
                    = new CameraCommandHandler(11);
            Looper eventLooper = EOSCore.getEventLooper();
            Handler handlerTask = new Handler(eventLooper);
            handlerTask.post(new ItemListEventRunnable(this, listener));

        } else {
            // For later indexes, every item whose objectId equals the index gets the name, format,
            // aspect ratio and media type of a fresh item of the correct type, and its dirty flag
            // is cleared.
            if (2 <= objInfo.getSendObjectIndex()) {
                for (EosItem item : session.itemList) {
                    if (item.objectId == objInfo.getSendObjectIndex()) {
                        // overwrite information
                        UnknownDirectoryItem newItem = UnknownDirectoryItem.create(0, (int) (objInfo.getObjectIDType().getObjectType()), 0);
                        item.fileName = newItem.fileName;
                        item.format = newItem.format;
                        item.aspectRatio = newItem.aspectRatio;
                        item.setMediaType(newItem.getMediaType());

                        if (item instanceof UnknownDirectoryItem) {
                            ((UnknownDirectoryItem) item).setDirty(false);
                        }
                    }
                }
            }
        }

        // The cast requires connectionState to hold an Integer. A value of 2 returns the 801
        // failure after all bookkeeping above is already done; otherwise null is returned.
        // setObjectData sets this state to 1 when a data transfer starts.
        Integer connectionMode = (Integer) session.connectionState;
        if (connectionMode.equals(2)) {
            ActionFailReason reason = new ActionFailReason(801L, "Write File Error");
            return reason;
        }

        return null;
    }

    @Override
    public Object setObjectData(SendObjectData objData) {

        // Uses the same retry-on-OutOfMemoryError pattern as the thumbnail write. Any other
        // outcome runs once.
        boolean retry = true;
        while (retry == true) {
            retry = false;
            int status = 0;
            long objectStatus = objData.getObjStatus();
            // Status 1 carries only progress. Each value is appended to the list cast from
            // transferQueue.Y, and reaching 100 appends a further fixed value after it.
            if (objectStatus == 1) {
                long progress = objData.getProgress();
                ((CopyOnWriteArrayList)session.transferQueue.Y).add(progress);

                if (progress == 100) {
                    ((CopyOnWriteArrayList)session.transferQueue.Y).add(4294967295L);
                }

            } else if (objectStatus == 0) {
                try {
                    // Offset 0 starts a new object. It opens a fresh stream named from the object
                    // ID and format, then records the path, the total size and connection state 1.
                    if (objData.getOffset() == 0) {
                        String path = new File(
                                EOSCore.sharedInstance.appContext.getCacheDir(),
                                "IMLPushImage"
                        ).getPath();

                        File realFile = new File(path + "/" + String.format("%d_Unknown", objData.getObjectIDType().getObjectID())
                                + "." + CameraUtils.getFormatName((int) objData.getObjectIDType().getObjectType()));
                        session.imageOutputStream = new FileOutputStream(realFile.getPath());

                        String keyPath = String.format("Key_Image_%d", objData.getSendObjectIndex());
                        session.imageSizes.put(keyPath, realFile.getPath()); // set imagePath

                        String keySize = String.format("Key_ImageSize_%d", objData.getSendObjectIndex());
                        session.imageSizes.put(keySize, objData.getTotalSize()); // set imageSize

                        session.connectionState = 1;

                        try {
                            // If the thumbnail phase left initialized false (approximate size not
                            // positive), the session is signalled ready first. The call then
                            // blocks in awaitPushLock; an interrupt is swallowed and the write
                            // goes ahead.
                            if (session.initialized == false) {
                                session.signalSessionReady();
                            }
                            session.awaitPushLock();

                        } catch (InterruptedException e) {
                        }
                    }

                    // A chunk is written only if it ends within the total and its size is between
                    // zero and the buffer length. With offset 8192, size 4096 and total 10000, the
                    // chunk ends at 12288, so status becomes -1 and nothing is written.
                    if ((objData.getOffset() + objData.getSendSize()) <= objData.getTotalSize()
                            && objData.getSendSize() >= 0
                            && objData.getSendSize() <= objData.getObjectData().length) {
                        synchronized (this) {
                            session.imageOutputStream.write(objData.getObjectData(), 0, (int)objData.getSendSize());
                            session.imageOutputStream.flush();
                        }
                    } else {
                        // Status -1 makes the finally block close the stream even though the
                        // object is incomplete.
                        status = -1;
                    }

                } catch (OutOfMemoryError e) {
                    System.gc();
                    retry = true;
                    continue;

                } catch (FileNotFoundException e) {
                    status = -1;
                    CameraResult result = new CameraResult(3, 34);
                    SdkException exception = new SdkException(result.toString());
                    exception.error = result;
                    throw exception;

                } catch (IOException e) {
                    status = -1;
                    CameraResult result = new CameraResult(1, 268435973);
                    SdkException exception = new SdkException(result.toString());
                    exception.error = result;
                    throw exception;

                } catch (SdkException e) {
                    status = -1;

                } finally {
                    try {
                        // The stream is closed on the final chunk or on error; for example, offset
                        // 8192 plus size 1808 equals a total of 10000. A complete object also
                        // advances the counter and refreshes the total before the item update
                        // waits on awaitPtpLock.
                        if (((objData.getOffset() + objData.getSendSize()) == objData.getTotalSize()) ||
                            (status == -1))
                        {
                            FileOutputStream fos = session.imageOutputStream;
                            if (fos != null) {
                                fos.close();
                            }

                            if ((objData.getOffset() + objData.getSendSize()) == objData.getTotalSize()) {
                                ((AtomicInteger)session.transferQueue.X).incrementAndGet(); // update current queue
                                session.transferQueue.setTotal((int) objData.getSendObjectNumber()); // set total queue
                            }

                            // update item information
                            session.awaitPtpLock();
                            // The item matched by send index takes the real object ID as its
                            // objectId, so later lookups by index no longer find it. Its buffer
                            // size is set from the object type.
                            for (EosItem item : session.itemList) {
                                if (item.objectId == objData.getSendObjectIndex()) {
                                    ((UnknownDirectoryItem) item).objectId = (int) (objData.getObjectIDType().getObjectID());
                                    ((UnknownDirectoryItem) item).currentObjectId = (int) (objData.getObjectIDType().getObjectID());
                                    ((UnknownDirectoryItem) item).objectId = (int) (objData.getObjectIDType().getObjectID());
                                    ((UnknownDirectoryItem) item).setBufferSize((int) (objData.getObjectIDType().getObjectType()));
                                }
                            }
                        }
                    } catch (IOException e) {
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        // Returns null on every path; failures surface only as thrown SdkException.
        return null;
    }

    @Override
    public Object setUsecaseStatus(UsecaseInformation usecaseInfo) {

        // Read once up front because the ObjectPush end branch compares and clears its counters.
        androidx.camera.lifecycle.e_2 transfer = session.transferQueue;
        String ucaseName = usecaseInfo.getName();
        // The numeric status is kept so the reply can echo it back unchanged.
        int status = (int) usecaseInfo.getStatus();

        // Status 1 enters the use case's state, and every other status returns to state 1. The
        // states are CapabilityPush 4, ObjectPull 3, ObjectPush 2, RemoteCapture 6,
        // ConnectionCheck 7, Disconnect 5, and 8 for any unknown name.
        switch (ucaseName) {
            case "CapabilityPush":
                if (usecaseInfo.getStatus() == 1) {
                    session.setState(4); // set ucase: capablity push
                } else if (usecaseInfo.getStatus() == 2) {
                    session.setState(1); // set ucase: nothing
                } else {
                    session.setState(1); // set ucase: nothing
                }
                break;

            case "ObjectPull":
                if (usecaseInfo.getStatus() == 1) {
                    session.setState(3); // set ucase: image pull
                } else if (usecaseInfo.getStatus() == 2) {
                    session.setState(1); // set ucase: nothing
                } else {
                    session.setState(1); // set ucase: nothing
                }
                break;

            case "ObjectPush":
                if (usecaseInfo.getStatus() == 1) {
                    // Starting a push also posts PostEvent71Runnable to the event looper.
                    session.setState(2); // set ucase: image push
                    Looper eventLooper = EOSCore.getEventLooper();
                    Handler handlerTask = new Handler(eventLooper);
                    handlerTask.post(new PostEvent71Runnable());

                } else if (usecaseInfo.getStatus() == 2) {
                    session.setState(1); // set ucase: nothing

                    // On a push ending with status 2, if transfer.X holds less than transfer.r,
                    // PostEvent70Runnable is posted and both counters are reset to zero. Otherwise
                    // they keep their values.
                    if (((AtomicInteger) transfer.X).get() < ((AtomicInteger) transfer.r).get()) {
                        Looper eventLooper = EOSCore.getEventLooper();
                        Handler handlerTask = new Handler(eventLooper);
                        handlerTask.post(new PostEvent70Runnable());

                        ((AtomicInteger) transfer.X).set(0); // clear current queue
                        transfer.setTotal(0); // clear total queue
                    }

                } else {
                    session.setState(1); // set ucase: nothing
                }
                break;

            case "RemoteCapture":
                if (usecaseInfo.getStatus() == 1) {
                    session.setState(6); // set ucase: remote capture
                } else if (usecaseInfo.getStatus() == 2) {
                    session.setState(1); // set ucase: nothing
                } else {
                    session.setState(1); // set ucase: nothing
                }
                break;

            case "ConnectionCheck":
                if (usecaseInfo.getStatus() == 1) {
                    session.setState(7); // set ucase: connection check
                } else if (usecaseInfo.getStatus() == 2) {
                    session.setState(1); // set ucase: nothing
                } else {
                    session.setState(1); // set ucase: nothing
                }
                break;

            case "Disconnect":
                if (usecaseInfo.getStatus() == 1) {
                    session.setState(5); // set ucase: disconnect
                } else if (usecaseInfo.getStatus() == 2) {
                    session.setState(1); // set ucase: nothing
                } else {
                    session.setState(1); // set ucase: nothing
                }
                break;

            default:
                session.setState(8); // set ucase: other
                break;
        }

        // Every use case, known or not, gets a reply with its name and original status, and the
        // fixed values 0 and 1 between them.
        UsecaseInformation result = new UsecaseInformation(
                ucaseName,
                0,
                1,
                status);

        return result;
    }

}
