/*
 * Shows the shared progress dialog on an image activity, creating it once and storing it in that
 * activity's progressDialog field. Mode 0 sets the message only when the dialog is first created,
 * so if a dialog already exists it does nothing. Any other mode also reuses an existing dialog,
 * then always shows the close button wired to LogExportClickListener(1) and replaces the text only
 * when a message is given.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.transfer.LogExportClickListener;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class ProgressDialogRunnable implements Runnable {

    public final int mode;
    /**
     * Activity whose progressDialog field is read and assigned.
     */
    public final MIXLocalImageActivity context;
    /**
     * Context used to build the Dialog when none exists yet.
     */
    public final MIXLocalImageActivity activity;
    public final String message;

    public ProgressDialogRunnable(MIXLocalImageActivity target, MIXLocalImageActivity owner, String str, int i) {
        mode = i;
        context = target;
        activity = owner;
        message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                MIXLocalImageActivity target = this.context;
                if (target.progressDialog == null) {
                    // setCancelable(false) below means the back key does not dismiss this dialog.
                    target.progressDialog = new Dialog(this.activity, R.style.CCStyleNoTitleNoBackDialogStyle);
                    this.context.progressDialog.setContentView(R.layout.common_processing_progress_view);
                    TextView textView = (TextView) this.context.progressDialog.findViewById(R.id.common_processing_progress_text_view);
                    String str = this.message;
                    if (str != null) {
                        textView.setText(str);
                    } else {
                        // A null message still resets the text on first creation in mode 0.
                        textView.setText("");
                    }
                    this.context.progressDialog.setCancelable(false);
                    this.context.progressDialog.show();
                    break;
                } else {
                    break;
                }
            default:
                MIXLocalImageActivity current = this.context;
                if (current.progressDialog == null) {
                    current.progressDialog = new Dialog(this.activity, R.style.CCStyleNoTitleNoBackDialogStyle);
                    this.context.progressDialog.setContentView(R.layout.common_processing_progress_view);
                    this.context.progressDialog.setCancelable(false);
                    this.context.progressDialog.show();
                }
                // Runs on both new and reused dialogs, so an existing mode-0 dialog gains the
                // close button too.
                View imageButton = (ImageButton) this.context.progressDialog.findViewById(R.id.common_processing_close_button);
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setOnClickListener(new LogExportClickListener(1));
                TextView textView2 = (TextView) this.context.progressDialog.findViewById(R.id.common_processing_progress_text_view);
                String str2 = this.message;
                // A null message leaves the existing text untouched in this mode.
                if (str2 != null) {
                    textView2.setText(str2);
                    break;
                }
                break;
        }
    }
}
