/*
 * Applies a small UI change that kind selects, using a boolean flag and a target object. Kind 2
 * picks the host-key text from the flag; kind 3 ignores the flag and resets an image editor after
 * a failed save. Other kinds do nothing.
 */
package importer;

import app.ftp.FtpSettingView;

import jp.co.fenrovex.ic.ctp.R;

/**
 * UI-thread update made as (kind, flag, target). Kind 2 (FtpSettingView): shows in the host-key
 * row whether the SFTP server's host key is already in the app's known hosts. Kind 3 (a
 * WeakReference to app.gallery.ImageEditView): the editor's save failed, so its processing dialog
 * goes and the editor can be used again.
 */
public final class ImportStateUiUpdater implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object target;

    public ImportStateUiUpdater(int kind, boolean flag, Object target) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                FtpSettingView view = (FtpSettingView) target;
                // The status row may be absent, and then nothing is shown.
                if (view.hostKeyAuthStatus != null) {
                    view.hostKeyAuthStatus.setText(view.getResources().getString(
                            flag ? R.string.str_sftp_host_key_registered : R.string.str_sftp_not_set_do_connection_test));
                }
                return;
            }
            case 3: {
                // Held weakly so a closed editor is not kept alive; a cleared reference skips the
                // reset.
                app.gallery.ImageEditView editView = (app.gallery.ImageEditView) ((java.lang.ref.WeakReference) target).get();
                if (editView != null) {
                    if (editView.progressDialog != null) {
                        editView.progressDialog.dismiss();
                        // Nulled after dismissing so a later dismissal does not act on this dialog
                        // again.
                        editView.progressDialog = null;
                    }
                    // Both flags are cleared so the editor accepts input again.
                    editView.isClosing = false;
                    editView.isReleased = false;
                }
                return;
            }
            default:
                return;
        }
    }
}
