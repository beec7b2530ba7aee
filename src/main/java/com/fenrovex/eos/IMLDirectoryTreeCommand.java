/*
 * Builds the camera's directory listing over the image link service, starting from one fixed
 * folder entry and paging object lists through repeated requests. sendRequest hands this command
 * to a listener, and the loops read totalCount, indexOffset and objectItems afterwards, so those
 * fields carry each page's outcome back. Cameras with grouped object lists use request 37 and
 * expand groups into their members; others use request 19. items is set to folderItems even after
 * an error, so a partial list can come back together with a failure result.
 */
package com.fenrovex.eos;

import java.util.LinkedList;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLDirectoryTreeCommand extends EOSDirectoryTreeCommand {
    public long indexOffset = 0;
    public long totalCount = 0;
    public final LinkedList<EosItem> folderItems = new LinkedList<>();
    public final LinkedList objectItems = new LinkedList();

    public IMLDirectoryTreeCommand(EOSCamera camera) {
        super(camera);
    }

    public IMLDirectoryTreeCommand(EOSCamera camera, long minIndex, long maxIndex) {
        super(camera, minIndex, maxIndex);
    }

    @Override
    public final void execute() {

		int ret;

        if (this.camera.isGroupedObjectListSupported()) {
            try {

				ImageLinkService.RequestGroupedObjIDList requestGroupedObjIDList = new ImageLinkService.RequestGroupedObjIDList(1L, 2147483647L, 255L, 1L, 0L, 0L);

				SDK.DirectoryItemInfo info = new SDK.DirectoryItemInfo();
				info.mFileName = "100CANON";
				info.mIsFolder = true;
				EosItem item = new EosItem(info);
				item.setDataHandle(-1879048192L);
				this.folderItems.add(item);


				do {

					ImageLinkCommandRunner runner = ImageLinkCommandRunner.INSTANCE;
					ret = runner.sendRequest(37, requestGroupedObjIDList, new FolderListener(this), null);
        			SdkException.throwIf((ret != 0), new CameraResult(1, ret));

					// Only the last 10000 entries are requested: with totalCount 12500 the offset
					// becomes 2500, and the next request starts at index 2501 for 10000 entries.
					if (totalCount > 10000) {
						indexOffset = totalCount - 10000;
					}
					// End of file list
					if (totalCount <= indexOffset) {
						// Items with refCount above zero are groups. Their members are fetched by
						// parent id with the same paging, and the group itself is not added; every
						// other item goes straight into folderItems.
						for (UnknownDirectoryItem item1 : (LinkedList<UnknownDirectoryItem>) objectItems) {

							int refCount;
							synchronized (item1) {
								refCount = item1.refCount;
							}
							if (refCount > 0) {
								// Only indexOffset is reset here; totalCount keeps the previous
								// page's value until the next request.
								indexOffset = 0;
								int objectId = item1.objectId;

								ImageLinkService.RequestGroupedObjIDList requestParentObjIds = new ImageLinkService.RequestGroupedObjIDList(1L, 2147483647L, 255L, 0L, 1L, objectId);

								do {

									ImageLinkCommandRunner runner1 = ImageLinkCommandRunner.INSTANCE;
									ret = runner1.sendRequest(37, requestParentObjIds, new FolderObjectListener(this, objectId), null);
									SdkException.throwIf((ret != 0), new CameraResult(1, ret));

									if (totalCount > 10000) {
										indexOffset = totalCount - 10000;
									}

									if (totalCount <= indexOffset) {
										break;
									}
									requestParentObjIds.setIndex(indexOffset + 1);
									requestParentObjIds.setMaxNumber(totalCount - indexOffset);

								} while (true);
								continue;
							}
							this.folderItems.add(item1);
						}

						break;
					}
					requestGroupedObjIDList.setIndex(indexOffset + 1);
					requestGroupedObjIDList.setMaxNumber(totalCount - indexOffset);

				 } while (true);
            } catch(SdkException e){
			this.result = e.error;
			} catch (Exception e) {
					this.result = CameraResult.ERROR_UNKNOWN;
			}
			this.items = this.folderItems;
        } else {

			// This branch never reads objectItems, so items holds the fixed folder entry plus
			// anything added to folderItems during the requests.
			LinkedList Items = this.folderItems;
			try {
				ImageLinkService.RequestObjectID requestObjectID = new ImageLinkService.RequestObjectID(1L, 1L, 255L);

				SDK.DirectoryItemInfo info = new SDK.DirectoryItemInfo();
				info.mFileName = "100CANON";
				info.mIsFolder = true;
				EosItem item = new EosItem(info);
				item.setDataHandle(-1879048192L);
				(Items).add(item);
				do {

                    ImageLinkCommandRunner runner = ImageLinkCommandRunner.INSTANCE;
					ret = runner.sendRequest(19, requestObjectID, new ObjectIdListener(this), null);
        			SdkException.throwIf((ret != 0), new CameraResult(1, ret));

					if (totalCount > 10000) {
						indexOffset = totalCount - 10000;
					}

					if (totalCount <= indexOffset) {
						break;
					}

					requestObjectID.setIndex(indexOffset + 1);
					requestObjectID.setMaxNumber(totalCount - indexOffset);


				} while (true);
			} catch(SdkException e){
			this.result = e.error;
			} catch (Exception e) {
					this.result = CameraResult.ERROR_UNKNOWN;
			}
				this.items = Items;
        }
    }
}
