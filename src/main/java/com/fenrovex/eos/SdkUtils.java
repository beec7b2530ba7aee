/*
 * Static SDK helpers plus one ping session held in activeSession. startSession stores the camera
 * in currentInfo. When the camera has an IP address and no session exists, it builds a PingState
 * that shares the global WaitEventRegistry and runs a PingWorker on a new single-thread executor.
 * stopSession signals the worker through the WaitForPingEvent flag, blocks until
 * WaitForPingEndTask is signaled, and then clears the session.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.concurrent.Executors;

public abstract class SdkUtils {
  public static PingState activeSession = null;
  public static ImageLinkCamera currentInfo = null;

  public static CameraResult deleteGpsInfo(String imagePath) {
    int sdkResult = SDK.DeleteGpsInfo(imagePath);
    if (sdkResult == 0) {
      return CameraResult.SUCCESS;
    }
    long code = sdkResult;
    // SDK codes 34 and 40 both become CameraResult(3, 268435973); any other nonzero code is passed
    // through with category 3.
    if ((code == 34L) || (code == 40L)) {
      return new CameraResult(3, 268435973);
    }
    return new CameraResult(3, sdkResult);
  }

  public static Date getDateTime(String dateString) {
    return SDK.GetDateTime(dateString);
  }

  public static void startSession(ImageLinkCamera imageLinkCamera) {
    PingState ping;
    currentInfo = imageLinkCamera;
    imageLinkCamera.getIpAddress();
    // A call made while a session exists only updates currentInfo.
    if (( currentInfo.getIpAddress() != null) && (activeSession == null)) {
      ping = new PingState();
      if (WaitEventRegistry.instance == null) {
        WaitEventRegistry.instance = new WaitEventRegistry();
      }
      ping.registry = WaitEventRegistry.instance;
      ping.handler = null;
      ping.coolDown = false;
      activeSession = ping;
      String address =  currentInfo.getIpAddress();
      ping.handler = new Handler(Looper.getMainLooper());
      Executors.newSingleThreadExecutor().submit(new PingWorker(ping, address));
    }
  }

  public static void stopSession() {
    PingState ping = activeSession;
    if (ping != null) {
      WaitEventRegistry a = (WaitEventRegistry)ping.registry;
      if (a != null) {
        WaitFlag resetEvent = a.getFlag("WaitForPingEvent");

        // Setting signaled under the flag's lock and calling notifyAll wakes any thread waiting on
        // WaitForPingEvent.
        synchronized (resetEvent.lock) {
          resetEvent.signaled = true;
          resetEvent.lock.notifyAll();
        }

        WaitFlag finalEvent = ((WaitEventRegistry)ping.registry).getFlag("WaitForPingEndTask");
        try {
          synchronized (finalEvent.lock) {
            // Waits in a loop on signaled; an interrupt ends the wait early, and activeSession is
            // still cleared.
            while (!finalEvent.signaled) {
              finalEvent.lock.wait();
            }
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      activeSession = null;
    }
  }
}
