/*
 * Edits a working list of IPTC items against the copy held by IptcSettingsManager: the list is
 * compared with the stored one to enable buttons and to guard the back action. The same list can
 * be written out as a JSON document. Results and messages appear through a fading toast and
 * through confirmation dialogs posted to the UI thread. The view's context is cast to Activity in
 * several places, so it must be hosted by an Activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.documentfile.provider.DocumentFile;

import app.camera.AlertDialogHelper;
import app.camera.ExtendedDialogCallback;
import app.media.MediaScanner;
import app.scene.SceneUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import org.json.JSONObject;

public final class IptcDisplayEditingView extends ConstraintLayout {
    public IptcItemAdapter adapter;
    public Runnable closeListener;
    public Button clearButton;
    public ItemTouchHelper dataSource;
    public Button exportButton;
    /**
     * Working copy being edited; compared with the stored items to detect unsaved changes, and the
     * list that export writes out.
     */
    public ArrayList iptcItems;
    /**
     * While this dialog is set and still showing, showConfirmDialog opens no second one.
     */
    public AlertDialogHelper occupiedDialog;
    public RecyclerView recyclerView;
    public TextView toastView;


    /**
     * Fades fully out over 1000 ms after a 3500 ms delay, so a toast stays visible 3.5 s and is
     * gone 4.5 s after the animation starts.
     */
    private AlphaAnimation getDismissAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setStartOffset(3500);
        alphaAnimation.setAnimationListener(new ViewAnimationListener(this, 1));
        return alphaAnimation;
    }

    // Gives other classes access to the private dismiss animation.
    public static AlphaAnimation createDismissAnimation(IptcDisplayEditingView view) {
        return view.getDismissAnimation();
    }

    /**
     * The context must be an Activity or the cast throws; the request code i goes both to the
     * attached result handler, together with str, and to the permission-result notification.
     */
    public final void activateEditState(int i, String str) {
        MediaScanner.instance.attach((Activity) getContext(), i, new ActivityResultHandler(this, i, str, 0));
        MediaScanner.notifyStoragePermissionResult(getContext(), i);
    }

    /**
     * Objects.equals compares list contents, so an edited or reordered list asks for confirmation
     * and returns, while an unchanged list closes at once through closeListener when one is set.
     */
    public final void handleBackButton() {
        if (!Objects.equals(this.iptcItems, IptcSettingsManager.getInstance().loadItems())) {
            String string = getResources().getString(R.string.str_iptc_display_editing_view_delete_edit_data);
            showConfirmDialog(string, R.string.str_common_ok, R.string.str_common_cancel, new IptcSettingsManager(this, 0));
            return;
        }
        Runnable listener = this.closeListener;
        if (listener != null) {
            listener.run();
        }
    }

    public IptcDisplayEditingView(Context context) {
        super(context);
    }

    /**
     * Creates a JSON document named str in directory and writes the items indented by two spaces;
     * a missing file, null list or URI, null JSON, null stream or any thrown exception shows the
     * failure toast instead.
     */
    public final void exportToFile(DocumentFile directory, String str) {
        boolean exported;
        DocumentFile file = directory.createFile("application/json", str);
        if (file == null) {
            exported = false;
        } else {
            IptcSettingsManager.getInstance();
            ArrayList arrayList = this.iptcItems;
            Uri uri = file.getUri();
            exported = false;
            if (!(arrayList == null || uri == null)) {
                JSONObject jSONObject = IptcSettingsManager.toJson(arrayList);
                if (jSONObject != null) {
                    try {
                        OutputStream openOutputStream = MIXApp.getInstance().getContentResolver().openOutputStream(uri);
                        if (openOutputStream != null) {
                            // On a write error the stream is closed first, a close error is
                            // attached as suppressed, and the original error is rethrown to the
                            // outer catch, which leaves exported false.
                            try {
                                openOutputStream.write(jSONObject.toString(2).getBytes());
                                openOutputStream.flush();
                                // Set only after both write and flush have returned.
                                exported = true;
                            } catch (Throwable th) {
                                try {
                                    openOutputStream.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                                throw th;
                            }
                        }
                        if (openOutputStream != null) {
                            openOutputStream.close();
                        }
                    } catch (Exception unused) {
                    }
                }
            }
        }
        if (exported) {
            showToast(getResources().getString(R.string.str_iptc_display_editing_view_export_success));
        } else {
            showToast(getResources().getString(R.string.str_iptc_display_editing_view_export_failed));
        }
    }

    /**
     * The toast view is looked up once and cached; each call replaces its text and restarts a 1000
     * ms animation that is held at its end state.
     */
    public final void showToast(String str) {
        if (this.toastView == null) {
            TextView textView = (TextView) findViewById(R.id.iptc_display_editing_view_toast);
            this.toastView = textView;
            textView.setClickable(true);
        }
        this.toastView.setText(str);
        Animation visibilityAndFade = SceneUtils.setVisibilityAndFade(this.toastView, 0, 0.0f, 1.0f);
        visibilityAndFade.setDuration(1000);
        visibilityAndFade.setFillAfter(true);
        visibilityAndFade.setAnimationListener(new ViewAnimationListener(this, 0));
        this.toastView.startAnimation(visibilityAndFade);
    }

    /**
     * Posted to the UI thread, so callers need not be on it; the context must be an Activity.
     */
    public final void showConfirmDialog(String str, int i, int i2, ExtendedDialogCallback extendedDialogCallback) {
        AlertDialogHelper alertDialogHelper = this.occupiedDialog;
        if (alertDialogHelper == null || !alertDialogHelper.isShowing()) {
            Activity activity = (Activity) getContext();
            activity.runOnUiThread(new EditingDialogRunnable(this, activity, str, i, i2, extendedDialogCallback));
        }
    }

    /**
     * Export and clear are enabled only while the working list differs from the stored one; both
     * buttons must already be assigned.
     */
    public final void updateButtonStates() {
        if (IptcSettingsManager.getInstance().isSameAs(this.iptcItems)) {
            this.exportButton.setEnabled(false);
            this.clearButton.setEnabled(false);
            return;
        }
        this.exportButton.setEnabled(true);
        this.clearButton.setEnabled(true);
    }
}
