/*
 * Turns the target string into a detection map, builds an EOSCamera from it, opens a PTP/IP link
 * first for any non-USB target, and then opens the session. The super call passes no camera
 * because the camera only exists once execute has run findCameraInfo and createCamera. A failure
 * at any step leaves connectedCamera null and the error in result.
 */
package com.fenrovex.eos;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects one camera: "USBID:" followed by the USB product id in hex names the camera on the
 * USB port, any other target a camera found on the network by MAC or IP address. On success
 * connectedCamera holds the camera with its session open.
 */
public class ConnectCameraCommand extends CameraTaskBase {
    public final String target;
    public final String nickName;
    public final String initiatorGuid;
    public int wirelessConnectMode;
    public int ptpOption;
    public boolean remoteModeFlag;
    public EOSCamera connectedCamera;

    public ConnectCameraCommand(String target, String nickName, String initiatorGuid) {
        super(null);
        this.target = target;
        this.nickName = nickName;
        this.initiatorGuid = initiatorGuid;
    }

    /**
     * The detection map of the target: the one EOSCore found on the network, or a map with the
     * USB id or the address alone.
     */
    public HashMap findCameraInfo() {
        HashMap map = new HashMap();
        if (this.target.startsWith("USBID:")) {
            // For "USBID:32C5" the map gets EOS_DETECT_CAMERA_USB_ID mapped to "32C5";
            // substring(6) drops the six-character prefix.
            map.put("EOS_DETECT_CAMERA_USB_ID", this.target.substring(6));
            return map;
        }
        java.util.ArrayList list = EOSCore.sharedInstance.cameraList;
        if (list != null) {
            for (Object o : list) {
                Map info = (Map) o;
                // An entry matches on either its MAC address or its IP address. The first match
                // wins, and its whole map is copied.
                if (this.target.equals(info.get("EOS_DETECT_CAMERA_MAC_ADDRESS"))
                        || this.target.equals(info.get("EOS_DETECT_CAMERA_IP_ADDRESS"))) {
                    map.putAll(info);
                    return map;
                }
            }
        }
        // With no match, the target is stored as a MAC address even if it is an IP address.
        // Because the map then has no IP entry, the connect call below falls back to the target
        // itself.
        map.put("EOS_DETECT_CAMERA_MAC_ADDRESS", this.target);
        return map;
    }

    /**
     * Subclasses can override this to build a different camera from the same map.
     */
    public EOSCamera createCamera(HashMap map) {
        return new EOSCamera(map);
    }

    @Override
    public void execute() {
        try {
            HashMap map = findCameraInfo();
            EOSCamera camera = createCamera(map);
            if (!map.containsKey("EOS_DETECT_CAMERA_USB_ID")) {
                String address = (String) map.get("EOS_DETECT_CAMERA_IP_ADDRESS");
                SdkException.checkSdkResult(SDK.EdsDirectConnectPtpipCamera(address != null ? address : this.target,
                        this.nickName, EOSCore.uuidToBytes(this.initiatorGuid)));
            }
            CameraResult opened = camera.openSession();
            // A non-zero code from openSession becomes an SdkException, so it ends up in result
            // like any other SDK error.
            SdkException.throwIf(opened.code != 0, opened);
            this.connectedCamera = camera;
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
