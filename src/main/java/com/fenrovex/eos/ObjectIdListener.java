/*
 * Keeps FolderListener's counting of totalCount and indexOffset, but puts every item in
 * folderItems and leaves its groupId untouched.
 */
package com.fenrovex.eos;

/**
 * Response of a wireless camera without grouped lists to a request for its object ids: they
 * become items of the command's folderItems.
 */
public final class ObjectIdListener extends FolderListener {

    public ObjectIdListener(IMLDirectoryTreeCommand command) {
        super(command);
    }

    @Override
    public void addItem(UnknownDirectoryItem item) {
        this.command.folderItems.add(item);
    }
}
