package metadata;

import app.dialog.IptcWriter;

/**
 * The camera state handler of the metadata: app.dialog.IptcWriter, which forgets the camera's
 * IPTC data when it disconnects.
 */
public final class CameraStateHandler {
    public static final IptcWriter instance = IptcWriter.INSTANCE;

    private CameraStateHandler() {
    }
}
