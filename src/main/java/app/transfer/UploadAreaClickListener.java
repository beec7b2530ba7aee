/*
 * Handles clicks on the upload area view by mode. Modes 0 and 1 forward the click to the view's
 * select or toggle listener when one is set. Any other mode resumes or pauses the transfer queue,
 * depending on whether the toggle button is selected.
 */
package app.transfer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.callback.FilterPredicate;
import app.dialog.DispatchRunnable;
import app.gallery.ViewClickListener;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXServerUploadAreaView;

public final class UploadAreaClickListener implements View.OnClickListener {
    public final int mode;
    public final MIXServerUploadAreaView uploadArea;

    public UploadAreaClickListener(MIXServerUploadAreaView uploadArea, int mode) {
        this.mode = mode;
        this.uploadArea = uploadArea;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        switch (this.mode) {
            case 0:{
                ViewClickListener listener = this.uploadArea.selectListener;
                if (listener != null) {
                    listener.onClick(view);
                }
                break;
            }
            case 1:{
                ViewClickListener listener = this.uploadArea.toggleListener;
                if (listener != null) {
                    listener.onClick(view);
                }
                break;
            }
            default:{
                // The toggle button is disabled before acting and is not re-enabled here, so
                // further taps do nothing until other code enables it.
                this.uploadArea.toggleButton.setEnabled(false);
                if (this.uploadArea.toggleButton.isSelected()) {
                    // When selected, a copy of the queue's transfers is filtered with
                    // FilterPredicate mode 5, the queue is unsuspended, and the filtered list goes
                    // to DispatchRunnable mode 26 on a new thread, off the click thread.
                    TransferQueue queue = TransferQueue.INSTANCE;
                    List transfers = (List) new ArrayList<>(queue.getTransfers()).stream().filter(new FilterPredicate(5)).collect(Collectors.toList());
                    queue.setSuspended(false);
                    new Thread(new DispatchRunnable(26, transfers)).start();
                }
                else {
                    // When not selected, the queue is only suspended and nothing is dispatched.
                    TransferQueue.INSTANCE.setSuspended(true);
                }

                break;
            }
        }
    }
}
