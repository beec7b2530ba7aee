/*
 * Process-wide runner, reached through INSTANCE, that drives the ImageLink service. It connects to
 * the service and announces the app, sends requests to peers, and tears the service down. Each
 * blocking request holds lock while it passes the service a wrapping listener, then waits on
 * responseReady until that listener marks itself answered, and reads the answer from the shared
 * responseResult. state is 1 before connect, becomes 2 when connect succeeds and 3 when a connect
 * request succeeds, and returns to 1 after a disconnect or destroy.
 */
package com.fenrovex.eos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/**
 * Class for handling ImageLink communications.
 */
public final class ImageLinkCommandRunner {

    /**
     * Boxed true, stored under EOS_DETECT_CAMERA_IMAGE_LINK for each detected camera.
     */
    public static final Boolean        TRUE_VALUE = Boolean.TRUE;
    public static final ImageLinkCommandRunner INSTANCE      = new ImageLinkCommandRunner();
    public ImageLinkService    service      = null;
    /**
     * connect runs only in state 1, requestConnect skips states 3 and 4, and disconnectPeer does
     * nothing in state 2.
     */
    public int                 state        = 1;
    /**
     * Holds peer device information objects; the readers iterate it while synchronized on the list
     * itself.
     */
    public final LinkedList    peers      = new LinkedList();
    /**
     * Reused as the return value of getDetectedCameras and rebuilt on every call, so a list
     * returned earlier shows the new contents.
     */
    public final ArrayList     deviceList = new ArrayList();
    /**
     * Holds the answer to the last request, written by SyncResponseListener under lock and reset
     * to 0 after sendRequest reads it.
     */
    public int                 responseResult = 0;
    public final ReentrantLock lock         = new ReentrantLock();
    /**
     * Shared by the request wait and the destroy wait. Each waiter loops on its own flag, so a
     * signal meant for the other wait just sends it back to waiting.
     */
    public final Condition     responseReady  = lock.newCondition();
    /**
     * Filled from CameraUtils: slot 1 goes into the connect parameters and slot 0 into the connect
     * request.
     */
    public String[]            netInfo;
    public Context             context;
    public ImagePushListener   peerListener;
    public final ImageLinkRequestListener connectListener  = new ImageLinkRequestListener(this);

    /* Creates the ImageLink service; leaves it null if that fails. */
    public ImageLinkCommandRunner() {
        try {
            service = new ImageLinkService();
        } catch (RuntimeException e) {
            // do nothing. causes other method to return error.
            service = null;
        }
    }

    /**
     * Releases all resources.
     */
    public final void destroy() {

        EmptyDestroyEndListener destroyEndListener = new EmptyDestroyEndListener();
        if (service != null) {
            // The lock is taken before the service call, so the end signal, which needs the same
            // lock, cannot set its flag before this thread has checked it.
            lock.lock();
            try {
                TRUE_VALUE.booleanValue();
                DestroyEndSignaler endSignaler = new DestroyEndSignaler(this, destroyEndListener);
                int result = service.b(endSignaler);
                // The wait for the end callback happens only on a 0 return; any other return, or
                // an exception, goes straight on to reset state.
                if (result == 0) {
                    // await has no timeout, so if the end callback never fires this thread blocks
                    // for good. Other signals on the shared condition do not end the wait.
                    while (!endSignaler.ended) {
                        responseReady.await();
                    }
                }
            } catch (Exception e) {
            } finally {
                lock.unlock();
            }
        }
        // State and peers are reset even when the service is missing or the destroy call failed.
        state = 1;
        if (peers != null) {
            peers.clear();
        }
    }

    /**
     * Gets list of cameras detected on the network.
     *
     * @return an array containing the detected cameras
     */
    public final ArrayList getDetectedCameras() {

        // Iteration holds the peers monitor, the same one findPeerByTargetId takes.
        synchronized (peers) {
            deviceList.clear();
            ListIterator iter = peers.listIterator();
            while (iter.hasNext()) {
                ImageLinkService.PeerDeviceInformation deviceInfo = (ImageLinkService.PeerDeviceInformation)iter.next();
                HashMap map = new HashMap();
                String model = deviceInfo.getModelName();
                // A model name with a slash yields the part after the first slash, e.g. "A/B/C"
                // gives "B"; without a slash the whole name is used.
                String[] separated = model.split("/", 0);
                boolean regexMatches = 1 < separated.length;
                if (regexMatches) {
                    map.put("EOS_DETECT_CAMERA_NAME", separated[1]);
                } else {
                    map.put("EOS_DETECT_CAMERA_NAME", deviceInfo.getModelName());
                }
                // The target ID fills both the MAC address key and the UUID key.
                map.put("EOS_DETECT_CAMERA_MAC_ADDRESS", deviceInfo.getTargetID());
                map.put("EOS_DETECT_CAMERA_IP_ADDRESS", deviceInfo.getIPAdress());
                map.put("EOS_DETECT_CAMERA_NICK_NAME", deviceInfo.getHostName());
                map.put("EOS_DETECT_CAMERA_UUID", deviceInfo.getTargetID());
                map.put("EOS_DETECT_CAMERA_IMAGE_LINK", TRUE_VALUE);
                deviceList.add(map);
            }
        }
        return deviceList;
    }

    /**
     * Executes connection request to Image Link hardware.
     *
     * @param ctx  the current context for the camera connection
     * @return the return code for the operation
     */
    public final int connect(Context ctx) {
        // The context is kept even when the call is rejected, because requestConnect reads it
        // later.
        context = ctx;
        int result = -1;
        // Only state 1 may connect; in any other state -1 is returned and nothing is sent.
        if (state != 1) {
            return -1;
        }
        if (service == null) {
            return -3;
        }
        CameraUtils.initNetInfo(ctx);
        netInfo = CameraUtils.netInfo;
        // Without network info, or with slot 1 null, result stays -1 and state is unchanged.
        if (netInfo.length != 0 && netInfo[1] != null) {
            String os = "Android " + Build.VERSION.RELEASE + "/" + Build.MODEL;
            byte[] utf_8_arr = os.getBytes();
            int osLen = utf_8_arr.length;
            int osMax = 29;
            // The OS label is limited by its byte length: above 29 bytes it is cut to its first 27
            // bytes plus a tilde, e.g. a 35-byte label becomes 27 bytes and "~".
            if (osLen > osMax) {
                os = new String(utf_8_arr, 0, 27) + "~";
            }
            String nickName = PreferenceManager.getDefaultSharedPreferences(context).getString("NickName", "");
            // No nickname stored yet, or an empty one stored.
            if (nickName.isEmpty()) {
                String nickNameOrig = PreferenceManager.getDefaultSharedPreferences(ctx).getString("NickName", "");
                // Since context is ctx, this second read is also empty, so the test passes and a
                // nickname is built from the device model.
                if (!nickNameOrig.matches("\\p{ASCII}*") || TextUtils.isEmpty(nickNameOrig) || !nickNameOrig.substring(0, 1).matches("^[a-zA-Z0-9]+$")) {
                    String modelName;
                    // A nonempty ASCII model name is used; otherwise the nickname is "?".
                    if (!(TextUtils.isEmpty(Build.MODEL) || !Build.MODEL.matches("\\p{ASCII}*"))) {
                        modelName = Build.MODEL;
                        // If the first character is not a letter or digit it is replaced by "?",
                        // e.g. "-Tab" becomes "?Tab"; the name is then cut to 16 characters.
                        if (TextUtils.isEmpty(modelName) || !modelName.substring(0, 1).matches("^[a-zA-Z0-9]+$")) {
                            modelName = "?" + modelName.substring(1);
                        }
                        if (modelName.length() > 16) {
                            modelName = modelName.substring(0, 16);
                        }
                    } else {
                        modelName = "?";
                    }
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
                    editor.putString("NickName", modelName);
                    // commit writes synchronously, so the read below sees the new value.
                    editor.commit();
                }
                nickName = PreferenceManager.getDefaultSharedPreferences(context).getString("NickName", "");
            }
            ImageLinkService.ApplicationParameter param = new ImageLinkService.ApplicationParameter(os, nickName, netInfo[1], "1-1502.0.0.0");
            ImageLinkService.ExtensionalAction extActionArr[] = new ImageLinkService.ExtensionalAction[5];
            extActionArr[0] = new ImageLinkService.ExtensionalAction("CapabilityInfo", 16);
            extActionArr[1] = new ImageLinkService.ExtensionalAction("ObjParsingExifHeaderList", 1);
            extActionArr[2] = new ImageLinkService.ExtensionalAction("ConnectionStatus", 1);
            extActionArr[3] = new ImageLinkService.ExtensionalAction("CameraInfo", 16);
            extActionArr[4] = new ImageLinkService.ExtensionalAction("NFCData", 16);
            ImageLinkService.ExtensionalActionList extActList = new ImageLinkService.ExtensionalActionList(1, 0, 5, extActionArr);
            // The lock is held during the call so that a connect is not made during another
            // request call or destroy, which take the same lock.
            lock.lock();
            try {
                TRUE_VALUE.booleanValue();
                result = service.a(connectListener, param, extActList);
            } catch (Exception e) {
                // A service that throws is reported like a missing one, and the state stays idle.
                result = -3;
            } finally {
                lock.unlock();
            }
        }
        // Only a 0 result moves state to 2, and in state 2 disconnectPeer returns early.
        if (result == 0) {
            state = 2;
        }
        return result;
    }

    /* Sends a request and blocks until its response has arrived; returns the response result. */
    public final int sendRequest(int requestCode, Object request, ImageLinkService.ResponseListener listener, ProgressCallback progress) {

        // If the service throws or the wait is interrupted, -3 is returned as for a missing service.
        int result = 0;

        if (service == null) {
            return -3;
        }

        // Because the lock is taken before the service call, the listener, which needs the same
        // lock, cannot record its answer until this thread is waiting or has finished.
        lock.lock();
        try {
            TRUE_VALUE.booleanValue();
            SyncResponseListener syncListener = new SyncResponseListener(this, listener);
            result = service.c(requestCode, request, syncListener);
            // The progress callback runs once after the request is submitted, whatever the submit
            // result was.
            if (progress != null) {
                progress.resultCode();
            }
            // A nonzero submit result is returned as is, with no wait.
            if (result == 0) {
                // Waits with no timeout until this request's listener has answered; responseResult
                // is reset afterwards for the next request.
                while (!syncListener.answered) {
                    responseReady.await();
                }
                result = responseResult;
                responseResult = 0;
            }
        } catch (Exception exc) {
            result = -3;
        } finally {
            lock.unlock();
        }
        return result;
    }

    /**
     * Sends ping to the peer.
     *
     * @return the response code of the ping request.
     */
    public final int sendPing() {
        // Sends request 240 without waiting for a response and returns the submit result. If there
        // is no service or the call throws, 0 is returned.
        int result = 0;
        if (service == null) {
            return 0;
        }
        try {
            TRUE_VALUE.booleanValue();
            result = service.c(240, null, new PassthroughResponseListener());
            TRUE_VALUE.booleanValue();
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Gets the peer with the given id.
     *
     * @return the peer represented by id, or null if not found;
     */
    public final ImageLinkService.PeerDeviceInformation findPeerByTargetId(String uuid) {
        ImageLinkService.PeerDeviceInformation peerInfo = null;
        TRUE_VALUE.booleanValue();
        // A null uuid returns null without touching the list.
        if (uuid != null) {
            synchronized (peers) {
                ListIterator iterator = peers.listIterator();
                // The whole list is scanned, so if two peers share an ID the last match is
                // returned.
                while (iterator.hasNext()) {
                    ImageLinkService.PeerDeviceInformation curPeerInfo = (ImageLinkService.PeerDeviceInformation)iterator.next();
                    if (uuid.equals(curPeerInfo.getTargetID())) {
                        peerInfo = curPeerInfo;
                    }
                }
            }
            return peerInfo;
        } else {
            return null;
        }
    }

    /**
     * Unless state is 3 or 4 or the service is missing, sends a connect request through
     * sendRequest and blocks until it is answered; only a 0 answer sets state 3.
     */
    public final void requestConnect() {
        if (state != 3 && state != 4 && service != null) {
            CameraUtils.initNetInfo(context);
            netInfo = CameraUtils.netInfo;
            // A request is sent only when network info is present and slot 0 is set; otherwise
            // nothing happens.
            if (netInfo.length != 0 && netInfo[0] != null) {
                String subNetMask = netInfo[0];
                String nickname = PreferenceManager.getDefaultSharedPreferences(context).getString("NickName", "");
                ImageLinkService.ConnectRequestParametor connReqParam = new ImageLinkService.ConnectRequestParametor(subNetMask, "255.255.255.0", nickname, "Android", 1);
                TRUE_VALUE.booleanValue();
                if (sendRequest(3, connReqParam, new NoOpResponseListener(), null) == 0) {
                    state = 3;
                }
            }
        }
    }

    /**
     * Disconnects the current peer.
     */
    public final void disconnectPeer() {
        // In state 2 no disconnect is sent; state 1 and every other state go on.
        if (state == 2) {
            return;
        }
        if (service == null) {
            return;
        }

        try {
            // Pauses 300 ms before the request; an interrupt only prints the trace, and the method
            // continues.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        TRUE_VALUE.booleanValue();
        // Only a 0 answer sets state back to 1; otherwise the state is left as it was.
        if (sendRequest(5, null, new IgnoringResponseListener(), null) == 0) {
            state = 1;
        }
    }

}
