/*
 * Transcodes an item in two stages. First, request 21 is sent through
 * TranscodePropertyResponseListener. Then request 22 is sent repeatedly through
 * TranscodeDataResponseListener, moving the request offset forward each time and posting a
 * TranscodeProgressNotifier to the handler for each progress step. The public fields are the state
 * shared between this command and those listeners: after each send, execute reads transferredSize,
 * startPosition, offset, notifyProgress, progressPercent and errorCode to decide whether to
 * continue and which error to report.
 */
package com.fenrovex.eos;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLStartTranscodeCommand extends EOSStartTranscodeCommand {
    public int errorCode = 0;
    public long notifyProgress;
    public long offset;
    public ImageLinkService.RetObjectData objectData;
    public long progressPercent;
    public long startPosition;
    public long transferredSize;
    /**
     * Also used by IMLObjectPushStartTranscodeCommand, which inherits the final isCancelled and
     * cancel.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public IMLStartTranscodeCommand(EOSCamera camera, EosItem item) {
        super(camera, item);
    }

    @Override
    public final synchronized boolean isCancelled() {
        return this.cancelled.get();
    }

    @Override
    public final boolean cancel() {
        synchronized (this) {
            this.cancelled.set(true);
        }
        return true;
    }

    @Override
    public void execute() {
        EosItem eosItem = sourceItem;
        try {
            UnknownDirectoryItem objectItem = (UnknownDirectoryItem) eosItem;
            ImageLinkCommandRunner service = ImageLinkCommandRunner.INSTANCE;
            int bufferSize = objectItem.getBufferSize();
            int objectID = eosItem.objectId;
            int result = service.sendRequest(21, new ImageLinkService.RequestObjectProperty(new ImageLinkService.ObjectIDType((long) objectID, (long) bufferSize), 0L), new TranscodePropertyResponseListener(this), null);

            SdkException.throwIf(result != 0, new CameraResult(1, 268435473));
            // transferredSize 0 together with item position 0 is an error; with a positive
            // position, the next block reports completion instead.
            SdkException.throwIf(transferredSize == 0 && objectItem.getPosition() == 0, new CameraResult(1, 268435473));

            // This path posts a 100 percent item built by createTransferItem and never sends
            // request 22.
            if (transferredSize == 0 && 0 < objectItem.getPosition()) {
                ProgressCallback callback = createTransferItem(100L);
                handler.post(new TranscodeProgressNotifier(this, callback, 0));
                return;
            }
            eosItem.setSize(startPosition);
            // createTransferItem later copies this position into the completed item.
            objectItem.setPosition(transferredSize);

            ImageLinkService.RequestObjectInformation information = new ImageLinkService.RequestObjectInformation((long) objectID, (long) bufferSize, 0, eosItem.fileSize.longValue(), 0L, 0L);
            int ret;
            // Example: percents of 30, 65 and then 100 give three requests and three
            // notifications; if notifyProgress is not 1 after a request, the loop ends with no
            // notification.
            do {
                ret = service.sendRequest(22, information, new TranscodeDataResponseListener(this), new ProgressCallback(3, this));
                if (ret == 0) {
                    if (notifyProgress == 1) {
                        ProgressCallback callback = createTransferItem(progressPercent);
                        handler.post(new TranscodeProgressNotifier(this, callback, 1));
                    }
                    // The next request starts at the offset the last response left in this
                    // command.
                    information.setOffset(offset);
                }
            } while (ret == 0 && notifyProgress == 1 && progressPercent < 100);

            // errorCode is checked first; after that, a -2 return and a -1 return map to two
            // different result codes.
            SdkException.throwIf(errorCode != 0, new CameraResult(1, errorCode));
            SdkException.throwIf(ret == -2, new CameraResult(1, 268435974));
            SdkException.throwIf(ret == -1, new CameraResult(1, 268435473));
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
        }
    }

    /**
     * Builds the item reported with a progress notification. At 100 percent or more it gets the
     * file name Unknown. followed by the format name, the format code, a group ID, and the source
     * item's size and position; below 100 only the object ID is set. The long percent is narrowed
     * to int for the callback.
     */
    public final ProgressCallback createTransferItem(long percent) {
        SDK.DirectoryItemInfo info = new SDK.DirectoryItemInfo();
        EosItem eosItem = sourceItem;
        int bufferSize = ((UnknownDirectoryItem) eosItem).getBufferSize();
        int objectID = eosItem.objectId;
        UnknownDirectoryItem objectItem;
        if (100 <= percent) {
            info.mFileName = "Unknown.".concat(CameraUtils.getFormatName(bufferSize));
            info.mFormat = CameraUtils.getFormatCode(bufferSize);
            info.mObjectID = objectID;
            info.mGroupID = objectID;
            info.mIsFolder = false;
            objectItem = new UnknownDirectoryItem(info);
            objectItem.count = 65537;
            objectItem.setBufferSize(bufferSize);
            objectItem.setPreviewHandle(-1879048192L);
            objectItem.setDataHandle(-1L);
            objectItem.setLocked(0);
            objectItem.setSize(eosItem.fileSize.longValue());
            objectItem.setPosition(((UnknownDirectoryItem) eosItem).getPosition());
        } else {
            info.mObjectID = objectID;
            objectItem = new UnknownDirectoryItem(info);
            objectItem.setPreviewHandle(-1879048192L);
            objectItem.setDataHandle(-1L);
            objectItem.setLocked(0);
            objectItem.count = 65537;
        }
        return new ProgressCallback(objectItem, (int) percent);
    }
}
