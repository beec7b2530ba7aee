/*
 * Passes setting-edit events for one file entry to the upload destination view that owns it. Both
 * callbacks act only while the owner's uploadView is set: a commit recomputes the size for the
 * entry's path, and a change sends the entry to AccountManager.
 */
package app.callback;

import app.database.AccountManager;

public final class CameraSelectionHandler implements UploadSettingEditListener {
    public final FileEntry target;
    public final UploadDestinationSettingView owner;

    public CameraSelectionHandler(UploadDestinationSettingView view, FileEntry entry) {
        owner = view;
        target = entry;
    }

    public void onValueCommitted() {
        if (owner.uploadView != null) {
            owner.calculateSizeFor(target.path);
        }
    }

    public void onValueChanged() {
        if (owner.uploadView != null) {
            AccountManager.getInstance().updateSetting(target);
        }
    }
}
