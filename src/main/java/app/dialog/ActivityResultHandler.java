/*
 * Handles the Intent returned from a file or folder picker for three screens, chosen by mode. Mode
 * 0 imports or exports an IPTC display list as JSON, mode 1 loads or saves IPTC preset data as an
 * XMP file, and any other mode hands the result to MetadataSettingView. requestCode chooses
 * between reading and writing, baseName supplies the file name for writing, and target is cast to
 * the view type the mode expects. Modes 0 and 1 do nothing when the intent or its data URI is
 * null.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.gms.internal.measurement.f4;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import app.camera.AlertDialogHelper;
import app.media.IntentHandler;
import app.media.MediaScanner;
import app.metadata.MetadataSettingView;
import app.metadata.preset.BackgroundTask;
import app.metadata.preset.IptcPresetEditView;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityResultHandler implements IntentHandler {

    /**
     * Selects the branch in onIntentReceived: 0, 1, or any other value.
     */
    public final int mode;

    public final ViewGroup target;

    /**
     * Compared with 7 in mode 0 (import, any other value exports) and with 9 and 10 in mode 1
     * (load and save); other codes do nothing in mode 1.
     */
    public final int requestCode;

    /**
     * File name without extension; .json or .xmp is appended when writing.
     */
    public final String baseName;

    public ActivityResultHandler(ViewGroup target, int requestCode, String baseName, int mode) {
        this.mode = mode;
        this.target = target;
        this.requestCode = requestCode;
        this.baseName = baseName;
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        switch (this.mode) {
            case 0:
                IptcDisplayEditingView view = (IptcDisplayEditingView) this.target;
                if (intent != null && intent.getData() != null) {
                    if (this.requestCode == 7) {
                        Uri uri = intent.getData();
                        IptcSettingsManager.getInstance();
                        ArrayList iptcList = null;
                        if (uri != null) {
                            try {
                                // Reads the document line by line through the content resolver.
                                // readLine drops line breaks, so lines are joined with no
                                // separator, which leaves JSON intact since line breaks there are
                                // only whitespace between tokens.
                                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(MIXApp.getInstance().getContentResolver().openInputStream(uri)))) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    while (true) {
                                        String line = bufferedReader.readLine();
                                        if (line == null) {
                                            break;
                                        }
                                        stringBuilder.append(line);
                                    }
                                    String readText = stringBuilder.toString();
                                    // An empty file skips parsing and leaves the list null, which
                                    // is then reported as a failed import, as are read and parse
                                    // errors.
                                    if (!"".equals(readText)) {
                                        try {
                                            iptcList = IptcSettingsManager.fromJson(new JSONObject(readText));
                                        } catch (JSONException jSONException) {
                                            // JSON parse error
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                                // read errors leave the list null
                            }
                        }
                        // The parsed list replaces the view's list rather than merging with it:
                        // the list is cleared, then each entry is wrapped in a new
                        // IptcEditingItem.
                        if (iptcList != null) {
                            view.iptcItems.clear();
                            Iterator<IptcEditingItem> itemIterator = iptcList.iterator();
                            while (itemIterator.hasNext()) {
                                view.iptcItems.add(new IptcEditingItem(itemIterator.next()));
                            }
                            IptcItemAdapter priorityAdapter = view.adapter;
                            // Refreshes the whole list after it was rebuilt.
                            priorityAdapter.notifyDataSetChanged();
                            // Button states are recomputed from the new list before the success
                            // toast.
                            view.updateButtonStates();
                            view.showToast(view.getResources().getString(R.string.str_iptc_display_editing_view_import_success));
                        } else {
                            view.showToast(view.getResources().getString(R.string.str_iptc_display_editing_view_import_failed));
                        }
                    } else {
                        // Any other request code exports: the picked URI becomes a DocumentFile
                        // folder, which is searched for an existing baseName.json.
                        DocumentFile targetPath = f4.documentOf(view.getContext(), intent.getData());
                        String targetFile = this.baseName + ".json";
                        DocumentFile file = targetPath.findFile(targetFile);
                        // An existing file leads to an overwrite confirmation whose callback
                        // (CameraScreen, mode 0) carries the file, folder and name; otherwise the
                        // file is written directly.
                        if (file != null) {
                            view.showConfirmDialog(view.getResources().getString(R.string.str_iptc_setting_overwrite_save),
                                    R.string.str_common_yes, R.string.str_common_no,
                                    new CameraScreen(view, file, targetPath, targetFile, 0));
                        } else {
                            view.exportToFile(targetPath, targetFile);
                        }
                    }
                }
                break;
            case 1:
                IptcPresetEditView editView = (IptcPresetEditView) this.target;
                if (intent != null && intent.getData() != null) {
                    int code = this.requestCode;
                    if (code == 9) {
                        // Request 9 loads: the picked file is copied via MediaScanner and becomes
                        // the editor's IPTC data only if both the copy and the load succeed.
                        // Failures leave the editor unchanged and show no message.
                        File file = MediaScanner.instance.copyPickedFile(intent);
                        if (file != null) {
                            IptcData iptcData = new IptcData();
                            boolean loaded = iptcData.load(file);
                            if (loaded) {
                                editView.iptcEditor.setIptcData(iptcData);
                            }
                        }
                    } else if (code == 10) {
                        // Request 10 saves baseName.xmp into the picked folder.
                        DocumentFile targetPath = f4.documentOf(editView.getContext(), intent.getData());
                        String targetFile = this.baseName + ".xmp";
                        DocumentFile file = targetPath.findFile(targetFile);
                        if (file != null) {
                            String message = editView.getResources().getString(R.string.str_iptc_setting_overwrite_save);
                            CameraScreen callback = new CameraScreen(editView, file, targetPath, targetFile, 5);
                            // The overwrite dialog is posted to the UI thread only when the view
                            // has a context and no confirmation dialog is already showing;
                            // otherwise the result is dropped.
                            if (editView.context != null) {
                                AlertDialogHelper alertDialogHelper = editView.confirmDialog;
                                if (alertDialogHelper == null || !alertDialogHelper.isShowing()) {
                                    Activity activity = (Activity) editView.context;
                                    activity.runOnUiThread(new BackgroundTask(editView, activity, message, callback, 0));
                                }
                            }
                        } else if (editView.iptcEditor.getIptcData().saveTo(targetPath, targetFile)) {
                            editView.showToast(editView.getResources().getString(R.string.str_mix_metadata_setting_view_save_data));
                        } else {
                            editView.showToast(editView.getResources().getString(R.string.str_iptc_setting_fail_save));
                        }
                    }
                }
                break;
            default:
                // Every other mode delegates with the raw intent, which may be null.
                MetadataSettingView.handleActivityResult((MetadataSettingView) this.target, this.requestCode, this.baseName, intent);
                break;
        }
    }
}
