/*
 * Gathers thumbnail-related data for one item through two runner requests: an extended action
 * naming the item's object id, then a property request. Each listener receives this command.
 * Afterwards objectSize and thumbOffset are copied onto the item, and errors end up in result
 * rather than being thrown.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLDownloadThumbCommand extends EOSDownloadThumbCommand {
    public long objectSize = 0L;
    /**
     * Becomes the item's position after the requests; it is zero unless changed.
     */
    public long thumbOffset = 0L;

    public IMLDownloadThumbCommand(EOSCamera eosCamera, EosItem eosItem) {
        super(eosCamera, eosItem, false);
    }

    @Override
    public void execute() {
        final EosItem item = this.item;
        try {
            if (this.isCancelled()) {
                SdkException.checkSdkResult(268435974);
            }
            item.setResolutionLevel(3);
            final ImageLinkService.ExtensionalActionNameValue[] values = new ImageLinkService.ExtensionalActionNameValue[2];
            // A list of one entry: ListNum gives the count and ObjIDList-1 the first id, both as
            // decimal strings, so object id 12 is sent as "12".
            values[0] = new ImageLinkService.ExtensionalActionNameValue("ListNum", Integer.toString(1), 0L, 0L);
            values[1] = new ImageLinkService.ExtensionalActionNameValue("ObjIDList-1", Integer.toString(item.objectId), 0L, 0L);
            final ImageLinkService.ExtensionalActionReferenceArgument extensionalActionReferenceArgument = new ImageLinkService.ExtensionalActionReferenceArgument(2, values);
            final ImageLinkService.ExtensionalActionIn extensionalActionIn = new ImageLinkService.ExtensionalActionIn("ObjParsingExifHeaderList", 1, extensionalActionReferenceArgument, null);
            final ImageLinkCommandRunner instance = ImageLinkCommandRunner.INSTANCE;
            final int invoke = instance.sendRequest(255, extensionalActionIn, new ThumbDownloadListener(this), null);
            // Any non-zero return stops here with that code as the error. The second request's
            // return value is not checked.
            SdkException.throwIf(invoke != 0, new CameraResult(1, invoke));
            final int bufferSize = ((UnknownDirectoryItem) item).getBufferSize();
            final int objectId = item.objectId;
            final ImageLinkService.ObjectIDType objectIDType = new ImageLinkService.ObjectIDType(objectId, bufferSize);
            instance.sendRequest(21, new ImageLinkService.RequestObjectProperty(objectIDType, 0L), new ThumbnailResponseListener(this), null);
            // Copies whatever objectSize holds after the property request, zero if it was never
            // changed.
            item.setSize(this.objectSize);
            ((UnknownDirectoryItem) item).setPosition(this.thumbOffset);
            item.setLocked(0);
        }
        catch (SdkException ex) {
            this.result = ex.error;
            final int number = this.result.code;
            // The cancellation code is rebuilt with first argument 1, and codes 34 and 40 share
            // one result; other codes stay as raised.
            if (number == 268435974) {
                this.result = new CameraResult(1, 268435974);
            }
            else if (number == 34 || number == 40) {
                this.result = new CameraResult(1, 268435973);
            }
        }
        catch (Exception ex2) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
