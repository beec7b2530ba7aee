/*
 * Wraps a USB device connection, endpoint and interface id, and builds a read buffer sized from
 * the endpoint's maximum packet size. The packet size is logged during construction, and a logging
 * failure does not stop construction.
 */
package com.fenrovex.eos;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import app.util.LayoutModes;
import app.scene.SceneUtils;

public final class CacheDialogView {

   public final byte[] buffer;
   public final int transferSize;
   public final UsbEndpoint endpoint;
   public final UsbDeviceConnection connection;
   public final int interfaceId;

   public CacheDialogView(UsbDeviceConnection connection, UsbEndpoint endpoint, int interfaceId) {
      this.connection = connection;
      this.endpoint = endpoint;
      this.interfaceId = interfaceId;
      int maxPacketSize = endpoint.getMaxPacketSize();
      String message = SceneUtils.concatIntSuffix(maxPacketSize, "EOSUSBAdapter # InputDevice.init - maxSize : ");
      try {
         SdkException.throwIf(false, new CameraResult(1, 268435457));
         SdkException.throwIf(message == null, new CameraResult(1, 268435457));
         SDK.OutputUserLogEx(LayoutModes.ordinalOf(5), "CCV2<APP>", message);
      } catch (Exception e) {
         // logging failures are ignored
      }
      // A 512-byte max packet gives a transferSize of 32768. The buffer is that size when
      // EOSCore.extraOptionEnabled is set, and 262144 bytes (512 × 512) otherwise.
      this.transferSize = maxPacketSize * 64;
      if(EOSCore.extraOptionEnabled) {
         this.buffer = new byte[this.transferSize];
      } else {
         this.buffer = new byte[maxPacketSize * 512];
      }
   }
}
