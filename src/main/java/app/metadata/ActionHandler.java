/*
 * One object serves as dialog callback, list pick listener and camera result callback, and the
 * kind fixed at construction decides which of these methods acts. onConfirm reacts only to an OK
 * answer, and only for kinds 4 and 9. onSelected treats kind 11 as a caption template pick and any
 * other kind as a preset pick. All work lands on the screen it was built for, through its setters
 * and runAfterSave. runAfterSave writes unsaved IPTC edits of a single local image and otherwise
 * only refreshes the save button.
 */
package app.metadata;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;

import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.dialog.IptcData;
import app.dialog.MultiCallback;
import app.iptc.IptcPresetStore;
import app.meltefen.mix.MixNewsData;
import app.metadata.preset.PresetItem;
import app.selvivel.SelviVel;

import jp.co.fenrovex.ic.ctp.R;

import app.versioninfo.ParentPanel;

/**
 * The metadata editor's answers to dialogs, list picks and the camera; kind picks the job:
 * 3 close after a failure message, 4 close without saving once confirmed, 8 load the picked IPTC
 * preset, 9 clear the data once confirmed, 10 the camera's answer to registering the IPTC data
 * (payload), 11 put the picked caption template into the caption.
 */
public final class ActionHandler implements DialogCallback, ExtendedDialogCallback, ActionListener, ErrorCallback {
    public final MetadataSettingView screen;
    public final int kind;
    /**
     * Only kind 10 uses it: the IptcData being registered, passed on to MultiCallback kind 20 with
     * the camera's answer.
     */
    public final Object payload;

    public ActionHandler(MetadataSettingView screen, int kind) {
        this(screen, kind, null);
    }

    public ActionHandler(MetadataSettingView screen, int kind, Object payload) {
        this.screen = screen;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public boolean onConfirm(DialogResult dialogResult) {
        // Any answer other than OK leaves the editor as it is; true is returned either way.
        if (dialogResult == DialogResult.OK) {
            switch (this.kind) {
                case 4:
                    this.screen.close(null);
                    break;
                case 9:
                    // The shown data is replaced by empty objects of the editor's type while the
                    // original is kept, so isChanged then reports the cleared fields as edits
                    // unless the original was empty too.
                    if (this.screen.viewType == MetadataType.IPTC) {
                        this.screen.setIptcData(new IptcData());
                    } else {
                        this.screen.setMelteFenData(new MixNewsData());
                    }
                    // For a single local image's IPTC editor this writes the cleared data into the
                    // file; otherwise it only refreshes the save button.
                    this.screen.runAfterSave(null);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onResult(DialogResult dialogResult) {
        // The failure message of a history item closes the editor it was shown over.
        if (this.kind == 3) {
            this.screen.close(null);
        }
        return true;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onSelected(String name) {
        // A null name picks nothing and changes nothing.
        if (name == null) {
            return;
        }
        if (this.kind == 11) {
            // Templates are matched by exact name, and the first match for the shown editor wins.
            for (Object o : new ParentPanel(17).loadCaptionTemplates()) {
                SelviVel template = (SelviVel) o;
                if (name.equals(template.name) && this.screen.melteFenView != null) {
                    // The news metadata editor: the template becomes the description.
                    this.screen.melteFenView.descriptionEdit.setText(template.data);
                    this.screen.runAfterSave(null);
                    return;
                }
                // In the IPTC editor only the description of a clone of the edited data is
                // replaced, and the clone is then set back as a whole.
                if (name.equals(template.name) && this.screen.iptcView != null) {
                    IptcData data = this.screen.iptcView.getIptcData().clone();
                    data.description = template.data;
                    this.screen.setIptcData(data);
                    this.screen.runAfterSave(null);
                    return;
                }
            }
            // A name matching no template, or a screen with neither editor, changes nothing.
            return;
        }
        // Kind 8: the picked preset's fields replace the edited ones.
        for (Object o : IptcPresetStore.loadIptcPresets()) {
            PresetItem preset = (PresetItem) o;
            // Preset names are compared exactly; the matched name is recorded in presetName and
            // shown as the source with its icon.
            if (name.equals(preset.name)) {
                this.screen.setIptcData(preset.settings);
                this.screen.presetName = preset.name;
                this.screen.sourceNameText.setText(preset.name);
                this.screen.sourceNameIcon.setVisibility(View.VISIBLE);
                this.screen.runAfterSave(null);
                return;
            }
        }
    }

    /** The camera's answer to registering the IPTC data, handed on on the UI thread. */
    @Override
    public void onResult(CameraResult result) {
        // A null result counts as a failure; only code 0 counts as success.
        boolean succeeded = result != null && result.code == 0;
        // The callback may arrive on any thread, so the views are touched only inside this post to
        // the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            // MultiCallback kind 20 gets this handler, the data sent and the outcome.
            new MultiCallback(this, 20, this.payload).onToggle(succeeded);
            // registerIptcToDevice turned interaction off before sending; it comes back on whether
            // or not the camera accepted the data.
            this.screen.enableInteraction();
            if (succeeded) {
                this.screen.showToast(this.screen.getResources().getString(R.string.str_mix_metadata_setting_view_register_preset));
            }
        });
    }
}
