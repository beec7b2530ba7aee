/*
 * Receives the outcome of one DownloadQueue item. onComplete may enqueue an extra image-transfer
 * command on the connected camera, then passes the item to the session while its status is 2.
 * onError forwards a stage-8 current item to the session, and onResult restarts the queue's
 * current item. Because it implements both the item callback and the SDK error callback, one
 * instance serves both the executor submission in startCurrent and the thumbnail request in
 * processNext.
 */
package app.importer;

import app.analytics.SettingType;

import app.camera.CameraModels;

import com.fenrovex.eos.CameraCommand;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.CommandQueue;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ImageDownloadCommand;
import com.fenrovex.eos.SdkException;
import com.fenrovex.eos.WaitEventRegistry;

import app.scene.SceneUtils;

import app.util.LayoutModes;

import java.util.Calendar;

public final class DownloadQueueCallback implements ItemCallback, ErrorCallback {
    public final DownloadQueue queue;

    public DownloadQueueCallback(DownloadQueue queue2) {
        this.queue = queue2;
    }

    /**
     * A null item is ignored. The camera command is sent only when the connected camera's session
     * is open and its model code is in the outer case list; each of those codes also appears in
     * the inner list, which is checked again against a fresh read of connectedCamera.
     */
    @Override
    public void onComplete(ImportItem item) {
        if (item != null) {
            String fileNameItem = item.file.fileName;
            SceneUtils.getTransferStateName(item.stage);
            EOSCamera camera = CameraModels.nsCam;
            EOSCore core = EOSCore.sharedInstance;
            EOSCamera camera2 = core.connectedCamera;
            if (camera2 != null && camera2.sessionOpen) {
                outer:
                switch (camera2.modelCode) {
                    case -2147482495:
                    case -2147482475:
                    case -2147482474:
                    case -2147482345:
                    case -2147482344:
                    case 1073742375: {
                        EOSCamera camera3 = core.connectedCamera;
                        if (camera3 != null && camera3.sessionOpen) {
                            switch (camera3.modelCode) {
                                case -2147482591:
                                case -2147482588:
                                case -2147482584:
                                case -2147482573:
                                case -2147482571:
                                case -2147482570:
                                case -2147482569:
                                case -2147482544:
                                case -2147482541:
                                case -2147482524:
                                case -2147482523:
                                case -2147482521:
                                case -2147482520:
                                case -2147482496:
                                case -2147482495:
                                case -2147482489:
                                case -2147482479:
                                case -2147482475:
                                case -2147482474:
                                case -2147482473:
                                case -2147482472:
                                case -2147482346:
                                case -2147482345:
                                case -2147482344:
                                case 1042:
                                case 2049:
                                case 2052:
                                case 2053:
                                case 2056:
                                case 2065:
                                case 2066:
                                case 1073742360:
                                case 1073742375: {
                                    // Queue the image transfer on the connected camera.
                                    EosItem imageItem = item.file;
                                    // Item state code 1 selects transfer kind 1 and any other code
                                    // selects 2. The kind reaches the command through
                                    // LayoutModes.ordinalOf.
                                    int transferKind = item.state.code == 1 ? 1 : 2;
                                    SettingType imgDLCallback = new SettingType(16);
                                    try {
                                        // This guards against the session closing between the
                                        // checks. An exception here or in the lines below skips
                                        // the command, and the method goes on to the status check.
                                        SdkException.throwIf(!camera3.sessionOpen, CameraResult.ERROR_10000201);
                                        CameraCommand imageDownloadCommand = new ImageDownloadCommand(camera3, imageItem.dataHandle, LayoutModes.ordinalOf(transferKind));
                                        imageDownloadCommand.priority = 2;
                                        imageDownloadCommand.callback = new WaitEventRegistry(camera3, 10, imgDLCallback);
                                        CommandQueue.INSTANCE.enqueue(imageDownloadCommand);
                                        // break outer leaves both switches at once. The catch's
                                        // plain break leaves only the inner switch, and the outer
                                        // case's own break then ends the outer one, so both paths
                                        // reach the status check.
                                        break outer;
                                    } catch (Exception e) {
                                        break;
                                    }
                                }
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            Calendar.getInstance().getTime();
            // The item goes on to processItem only while the session status is 2; in any other
            // state the callback ends without forwarding it.
            if (LayoutModes.isSame(this.queue.session.status, 2)) {
                this.queue.session.processItem(item);
                return;
            }
        }
    }

    /**
     * job is read only for its file name and stage, so it must be non-null. The item forwarded is
     * the queue's currentItem, not necessarily job, and only when that item is at stage 8.
     */
    @Override
    public void onError(ImportItem job) {
        DownloadQueue downloadQueue = this.queue;
        CameraDownloadManager session = downloadQueue.session;
        String fileName = job.file.fileName;
        SceneUtils.getTransferStateName(job.stage);
        ImportItem current = downloadQueue.currentItem;
        if (current == null || current.stage != 8) {
            if (!LayoutModes.isSame(session.status, 3) && !LayoutModes.isSame(session.status, 5)) {
                LayoutModes.ordinalOf(job.stage);
            }
            return;
        }
        session.processItem(current);
    }

    /**
     * Ignores the result code and calls startCurrent, which submits nothing unless the queue is
     * still busy.
     */
    @Override
    public void onResult(CameraResult result) {
        this.queue.startCurrent();
    }
}
