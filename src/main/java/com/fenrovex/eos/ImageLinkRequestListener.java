/*
 * Bridges link-service requests to an ImageLinkCommandRunner. Appear and disappear notices
 * maintain the runner's peers list, and a connect request starts a device connection. Object,
 * use-case and extension requests are forwarded to the runner's peerListener when one is set.
 * Every peers mutation holds that list's lock. The TRUE_VALUE blocks only call getters and change
 * no state.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class ImageLinkRequestListener
  implements ImageLinkService.RequestListener
{
  /**
   * Runner whose peers list and peerListener every callback dereferences.
   */
  public final ImageLinkCommandRunner owner;
  
  public ImageLinkRequestListener(final ImageLinkCommandRunner owner) {
      this.owner = owner;
  }
  
  /**
   * Returns the peer listener's receive capability, or null when no listener is set.
   */
  @Override
  public Object getObjectReceiveCapability()
  {
    // Read once into a local, so the null check and the call use the same listener.
    final ImagePushListener localImagePushListener = owner.peerListener;
    if (localImagePushListener != null) {
      return localImagePushListener.getObjectReceiveCapability();
    }
    return null;
  }
  
  /**
   * Records a newly seen peer once and announces it on the main thread; a null peer is ignored.
   */
  @Override
  public void notifyDeviceAppeared(ImageLinkService.PeerDeviceInformation paramPeerDeviceInformation)
  {
    if (ImageLinkCommandRunner.TRUE_VALUE)
    {
      ImageLinkCommandRunner localImageLinkCommandRunner = ImageLinkCommandRunner.INSTANCE;
      
      Objects.toString(paramPeerDeviceInformation);
    }
    if (paramPeerDeviceInformation != null)
    {
      // The lookup passes the peer's IP address to findPeerByTargetId. A peer it already finds is
      // not added again and posts no notification.
      if (this.owner.findPeerByTargetId(paramPeerDeviceInformation.getIPAdress()) == null)
      {
        synchronized (this.owner.peers)
        {
          this.owner.peers.add(paramPeerDeviceInformation);
        }
        // Posting through a main-looper Handler runs ConnectedNotifier on the UI thread after this
        // callback returns.
        new Handler(Looper.getMainLooper()).post(new ConnectedNotifier());
      }
      if (ImageLinkCommandRunner.TRUE_VALUE) {
        ImageLinkCommandRunner localImageLinkCommandRunner = ImageLinkCommandRunner.INSTANCE;
        paramPeerDeviceInformation.getIPAdress();
      }
      if (ImageLinkCommandRunner.TRUE_VALUE) {
        ImageLinkCommandRunner localImageLinkCommandRunner = ImageLinkCommandRunner.INSTANCE;
        paramPeerDeviceInformation.getHostName();
      }
      if (ImageLinkCommandRunner.TRUE_VALUE) {
        ImageLinkCommandRunner localImageLinkCommandRunner = ImageLinkCommandRunner.INSTANCE;
        paramPeerDeviceInformation.getTargetID();
      }
    }
  }
  
  /**
   * Removes the departed peer. If the connected camera is an ImageLinkCamera whose targetId equals
   * the departed id, it closes that camera's session. Unknown or null ids change nothing.
   */
  @Override
  public void notifyDeviceDisappeared(String paramString)
  {
    if (ImageLinkCommandRunner.TRUE_VALUE) {}
    if (paramString != null)
    {
      ImageLinkService.PeerDeviceInformation information = this.owner.findPeerByTargetId(paramString);
      if (information != null)
      {
        synchronized (this.owner.peers)
        {
          this.owner.peers.remove(information);
        }
        // A connected camera that is not an ImageLinkCamera is treated as no camera.
        Object connectedCamera = EOSCore.sharedInstance.connectedCamera;
        ImageLinkCamera camera = connectedCamera instanceof ImageLinkCamera ? (ImageLinkCamera) connectedCamera : null;
        if (camera != null)
        {
          // targetId is read again while holding its own monitor; a null targetId skips the
          // comparison entirely.
          String lockTargetId = camera.targetId;
          String currentTargetId = null;
          String checkedTargetId;
          if (lockTargetId != null)
          {
            synchronized (lockTargetId)
            {
              checkedTargetId = camera.targetId;
            }
          }
          else
          {
            checkedTargetId = null;
          }
          if (checkedTargetId != null)
          {
            String secondLockTargetId = camera.targetId;
            if (secondLockTargetId != null)
            {
              synchronized (secondLockTargetId)
              {
                currentTargetId = camera.targetId;
              }
            }
            // The disconnected peer is the connected camera
            if (currentTargetId.equals(paramString))
            {
              camera.closeSession();
              return;
            }
          }
        }
      }
    }
  }
  
  /**
   * Connects to a known requesting peer unless multi-connection mode is on; unknown ids are
   * ignored.
   */
  @Override
  public void notifyRecvConnectRequest(String paramString)
  {
    if (ImageLinkCommandRunner.TRUE_VALUE) {}
    ImageLinkService.PeerDeviceInformation information = this.owner.findPeerByTargetId(paramString);
    if (information != null)
    {
      if (ImageLinkCommandRunner.TRUE_VALUE)
      {
        information.getTargetID();
        information.getModelName();
        information.getHostName();
        information.getVendorName();
        information.getServiceType();
        information.getServiceType();
        information.getServiceVersion();
        information.getIPAdress();
        information.getVenderExtentionVersion();
      }
      if (!EOSCore.multiConnection) {
        // For target id T the device string is iml:T, and progress goes to a ProgressCallback made
        // with 8 and this listener.
        EOSCore.sharedInstance.connectDevice("iml:" + information.getTargetID(), new ProgressCallback(8, this));
      }
    }
  }
  
  /**
   * Forwards an extension action request to the peer listener if present, and always returns null
   * to the service.
   */
  @Override
  public Object notifyRecvExtActReq(ImageLinkService.ExtensionalActionIn paramExtensionalActionIn)
  {
    if (ImageLinkCommandRunner.TRUE_VALUE)
    {
      paramExtensionalActionIn.getResourceName();
      paramExtensionalActionIn.getRequestKind();
    }
    ImagePushListener listener = this.owner.peerListener;
    if (listener != null) {
      listener.notifyRecvExtActReq(paramExtensionalActionIn);
    }
    return null;
  }
  
  /**
   * Response-packet start and end notices have no effect.
   */
  @Override
  public void notifyRespResPacketEnd()
  {
    if (ImageLinkCommandRunner.TRUE_VALUE) {}
  }
  
  @Override
  public void notifyRespResPacketStart()
  {
    if (ImageLinkCommandRunner.TRUE_VALUE) {}
  }
  
  /**
   * Movie extension properties are not acted on; the method always returns null.
   */
  @Override
  public Object setMovieExtProperty(ImageLinkService.RequestMovieExtProperty paramRequestMovieExtProperty)
  {
    if (ImageLinkCommandRunner.TRUE_VALUE)
    {
      paramRequestMovieExtProperty.getObjectIDType().getObjectID();
      paramRequestMovieExtProperty.getObjectIDType().getObjectType();
      paramRequestMovieExtProperty.getFileVersion();
      paramRequestMovieExtProperty.getPlayTime();
    }
    return null;
  }
  
  /**
   * Passes each object data chunk to the peer listener. Anything it throws is printed and
   * swallowed, so the service still gets null.
   */
  @Override
  public Object setObjectData(ImageLinkService.SendObjectData paramSendObjectData)
  {
    if (ImageLinkCommandRunner.TRUE_VALUE)
    {
      paramSendObjectData.getTotalSize();
      int length = paramSendObjectData.getObjectData().length;
      paramSendObjectData.getOffset();
      paramSendObjectData.getObjStatus();
    }
    ImagePushListener listener = this.owner.peerListener;
    if (listener != null) {
      try
      {
        listener.setObjectData(paramSendObjectData);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  /**
   * Returns the peer listener's reply, or null when there is no listener or it throws.
   */
  @Override
  public Object setSendObjectInformation(ImageLinkService.SendObjectInformation paramSendObjectInformation)
  {
    if (ImageLinkCommandRunner.TRUE_VALUE)
    {
      paramSendObjectInformation.getObjectIDType().getObjectID();
      paramSendObjectInformation.getObjectIDType().getObjectType();
      paramSendObjectInformation.getResolution().getWidth();
      paramSendObjectInformation.getResolution().getHeight();
      paramSendObjectInformation.getSendObjectNumber();
      paramSendObjectInformation.getSendObjectIndex();
    }
    ImagePushListener listener = this.owner.peerListener;
    if (listener != null) {
      try
      {
        return listener.setSendObjectInformation(paramSendObjectInformation);
      }
      catch (Exception e)
      {
        return null;
      }
    }
    return null;
  }
  
  /**
   * Returns the peer listener's reply, or null without a listener. Unlike the two methods above,
   * exceptions here are not caught.
   */
  @Override
  public Object setUsecaseStatus(ImageLinkService.UsecaseInformation paramUsecaseInformation)
  {
    if (ImageLinkCommandRunner.TRUE_VALUE)
    {
      paramUsecaseInformation.getName();
      paramUsecaseInformation.getVersion().getMajorVersion();
      paramUsecaseInformation.getVersion().getMinorVersion();
      paramUsecaseInformation.getStatus();
    }
    ImagePushListener listener = this.owner.peerListener;
    if (listener != null) {
      return listener.setUsecaseStatus(paramUsecaseInformation);
    }
    return null;
  }
}
