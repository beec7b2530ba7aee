/*
 * Fills an item's size and estimated size from the camera only when both are still zero, so
 * running it on an item that already has either value sends no request. The
 * EstimateSizeResponseListener receives this command, and after a successful send the command's
 * fileSize and estimatedSize are copied back onto the item.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLRequestEstimateTranscodeSizeCommand extends EOSRequestEstimateTranscodeSizeCommand {

    /**
     * Written back to the item as its position after the request.
     */
    public long estimatedSize;
    public long fileSize;

    public IMLRequestEstimateTranscodeSizeCommand(EOSCamera camera, EosItem item) {
        super(camera, item);
    }

    @Override
    public void execute() {
        EosItem eosItem = this.item;
        try {
            UnknownDirectoryItem objectItem = (UnknownDirectoryItem) eosItem;
            this.estimatedSize = objectItem.getPosition();
            this.fileSize = eosItem.fileSize.longValue();
            if (this.estimatedSize == 0 && this.fileSize == 0) {
                ImageLinkCommandRunner service = ImageLinkCommandRunner.INSTANCE;
                int format = objectItem.getBufferSize();
                int objectId = eosItem.objectId;
                // A nonzero return from sendRequest becomes an SdkException, and the item is then
                // left unchanged.
                SdkException.throwIf(service.sendRequest(21, new ImageLinkService.RequestObjectProperty(new ImageLinkService.ObjectIDType((long) objectId, (long) format), 0L), new EstimateSizeResponseListener(this), null) != 0, new CameraResult(1, 268435473));
                // The listener holds this command, so whatever it stored in fileSize and
                // estimatedSize during the send is what ends up on the item.
                eosItem.setSize(this.fileSize);
                objectItem.setPosition(this.estimatedSize);
            }
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
