/*
 * Takes one queued value per pass and posts a TranscodeProgressNotifier to the handler only when
 * that value differs from the previous one, so repeated values are reported once. The cancel flag,
 * isCancelled and createTransferItem are inherited from IMLStartTranscodeCommand. The loop stops
 * on cancellation, on an error, or after the end marker is taken.
 */
package com.fenrovex.eos;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Consumes the transcode progress values that the push listener puts into transferQueue.Y, at
 * most one per 200 ms pass, until the end marker is taken.
 */
class IMLObjectPushStartTranscodeCommand extends IMLStartTranscodeCommand {
    public IMLObjectPushStartTranscodeCommand(EOSCamera camera, EosItem item) {
        super(camera, item);
    }

    @Override
    public final void execute() {
        // Starts at the end-marker value so that the first real value always counts as new.
        Long lastObjectID = 4294967295L;
        long currentObjectID = 0L;
        do {
            try {
                if (isCancelled()) {
                    SdkException.checkSdkResult(268435974);
                    return;
                }

                CopyOnWriteArrayList<Long> objects = (CopyOnWriteArrayList<Long>) ((ImageLinkCamera) camera).transferQueue.Y;
                int size = objects.size();
                boolean hasData = false;
                if (size > 0) {
                    Long objectId = objects.get(0);
                    // 0xFFFFFFFF marks the end of the queue
                    if (objectId.longValue() == 4294967295L) {
                        // Taking the marker also discards anything still queued behind it, and the
                        // do-while condition then ends the loop.
                        objects.clear();
                    } else {
                        objects.remove(0);
                    }
                    currentObjectID = objectId;
                    hasData = true;
                }
                // Example: a queue of 40, 40, 70 and then the marker posts notifications for 40
                // and 70 only; a value of 100 or more makes createTransferItem build the complete
                // item.
                if (hasData && currentObjectID != 4294967295L && currentObjectID != lastObjectID.longValue()) {
                    ProgressCallback callback = createTransferItem(currentObjectID);
                    handler.post(new TranscodeProgressNotifier(this, callback, 2));
                    lastObjectID = currentObjectID;
                }

                // An interrupted sleep is ignored and polling continues on the next pass.
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                }
            } catch (SdkException e) {
                // The cancellation code is replaced with a new CameraResult(1, ...) that carries
                // the same code.
                if ((result = e.error).code == 268435974) {
                    result = new CameraResult(1, 268435974);
                }
                return;
            } catch (Exception e) {
                result = CameraResult.ERROR_UNKNOWN;
                return;
            }
        } while (currentObjectID != 4294967295L);
    }
}
