/*
 * Builds an ImageLinkCamera from the detection data that matches the target id and opens its
 * session. connectedCamera is set only when the session opens with code 0; otherwise the open
 * result becomes this command's result.
 */
package com.fenrovex.eos;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects a camera that the wireless link found, named by its target id.
 */
public class ImageLinkConnectCommand extends ConnectCameraCommand {

    public ImageLinkConnectCommand(String target, String nickName, String initiatorGuid) {
        super(target, nickName, initiatorGuid);
    }

    @Override
    public HashMap findCameraInfo() {
        HashMap map = new HashMap();
        for (Object o : ImageLinkCommandRunner.INSTANCE.getDetectedCameras()) {
            Map info = (Map) o;
            if (this.target.equals(info.get("EOS_DETECT_CAMERA_UUID"))) {
                // Copies the first matching detection map into a fresh HashMap, so later changes
                // to the returned map do not touch the detected list.
                map.putAll(info);
                return map;
            }
        }
        // A target that is not in the detected list still yields a map that holds only its id.
        map.put("EOS_DETECT_CAMERA_UUID", this.target);
        return map;
    }

    @Override
    public EOSCamera createCamera(HashMap map) {
        return new ImageLinkCamera(map);
    }

    @Override
    public void execute() {
        try {
            ImageLinkCamera camera = (ImageLinkCamera) createCamera(findCameraInfo());
            CameraResult opened = camera.openSession();
            SdkException.throwIf(opened.code != 0, opened);
            this.connectedCamera = camera;
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
