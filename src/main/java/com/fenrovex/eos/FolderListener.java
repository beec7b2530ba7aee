/*
 * Collects the object ids that a wireless camera returns into an IMLDirectoryTreeCommand.
 * onResponse turns each id into an UnknownDirectoryItem and passes it to addItem, which subclasses
 * override to choose the target list. The updates to totalCount and indexOffset stay here for
 * every subclass.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

/**
 * Response of a wireless camera to a request for its object ids: each id becomes an item of the
 * command's objectItems; totalCount is the camera's count and indexOffset moves past the ids read.
 */
public class FolderListener implements ImageLinkService.ResponseListener {
    public final IMLDirectoryTreeCommand command;

    public FolderListener(IMLDirectoryTreeCommand command) {
        this.command = command;
    }

    public void addItem(UnknownDirectoryItem item) {
        this.command.objectItems.add(item);
    }

    @Override
    public int onResponse(int result, Object data) {
        // A failed result or any other data type leaves the command untouched, and the result is
        // still returned as is.
        if (result == 0 && data instanceof ImageLinkService.RetObjectIDList) {
            ImageLinkService.RetObjectIDList list = (ImageLinkService.RetObjectIDList) data;
            this.command.totalCount = list.getTotalNumber();
            for (ImageLinkService.ObjectIDType id : list.getObjectIDList()) {
                addItem(UnknownDirectoryItem.create((int) id.getObjectID(), (int) id.getObjectType(), 0));
                this.command.indexOffset++;
            }
        }
        return result;
    }
}
