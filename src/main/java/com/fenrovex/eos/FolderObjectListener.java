/*
 * Handles ids the same way as FolderListener, but tags every item with groupId and puts it in
 * folderItems, so each member can be traced back to its group.
 */
package com.fenrovex.eos;

/**
 * Response of a wireless camera to a request for the members of a group: they become items of
 * the command's folderItems.
 */
public final class FolderObjectListener extends FolderListener {
    public final int groupId;

    public FolderObjectListener(IMLDirectoryTreeCommand command, int groupId) {
        super(command);
        this.groupId = groupId;
    }

    @Override
    public void addItem(UnknownDirectoryItem item) {
        item.groupId = this.groupId;
        this.command.folderItems.add(item);
    }
}
