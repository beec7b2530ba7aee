/*
 * The constructor inflates the layout, builds either an IptcEditedView or a MelteFenSettingView
 * into contentFrame, and wires the back, save and menu buttons. Data comes in through the set and
 * setOriginal pairs, and every change ends in updateButtonStates, which enables save from the
 * mode, deviceLinked and isChanged. save then branches: camera registration for mode 3 or
 * camera-linked data, a background write into all selected images for mode 4, or requestSave for
 * one image, whose write runs on a TaskRunner thread and returns through onIptcSaved.
 * interactionEnabled, saving and pendingAfterSave are shared state: each background job calls
 * disableInteraction first, and its result path calls enableInteraction.
 */
package app.metadata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrovex.eos.CommandQueue;
import com.fenrovex.eos.DownloadTemplateCommand;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.Response;
import com.fenrovex.eos.ResultCallbackAdapter;
import com.fenrovex.eos.SendTemplateCommand;

import app.callback.ImportSettingListener;
import app.camera.ActionEvent;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.ExtendedDialogCallback;
import app.camera.ImageItem;
import app.dialog.DialogHandler;
import app.dialog.IptcData;
import app.dialog.IptcEditedView;
import app.dialog.IptcListener;
import app.dialog.IptcWriter;
import app.dialog.MultiCallback;
import app.gallery.LocalImageManager;
import app.media.MediaScanner;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.meltefen.mix.ClickListener;
import app.meltefen.mix.MixNewsData;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.BackgroundTask;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;
import app.settings.ChangeCallback;

import java.io.File;
import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The metadata editor laid over an image screen, the transfer history or the camera settings. It
 * shows the IPTC fields (IptcEditedView) or the MelteFen data of one source, with the source's name,
 * a preview and a sub menu (clear, copy all, paste all, load and save a preset). mode tells the
 * host: 1 transfer history (read only), 2 one local image (edits are written into that image) or
 * the top screen's camera data, 3 camera settings, 4 the selected local images (the data is written
 * into each of them). Data read from the connected camera is registered back with it on save.
 */
public final class MetadataSettingView extends ConstraintLayout implements IptcListener, ChangeCallback, FlagProvider, app.gallery.SwipeImageCallback {
    /** Property of the camera that holds its IPTC data as an XMP packet. */
    public static final int PROPERTY_IPTC = 1104;
    /** Request codes of the preset and caption template lists (MIXMetaPresetListActivity). */
    public static final int REQUEST_PRESET = 1001;
    public static final int REQUEST_CAPTION_TEMPLATE = 1002;

    /**
     * Fixed at construction: it decides which editor view is built and which data the getters and
     * isChanged use.
     */
    public final MetadataType viewType;
    /**
     * Also picks the save path in save, and runAfterSave writes only in mode 2.
     */
    public final int mode;
    public final ImportSettingListener previewListener;
    /**
     * When set, close hands dismissal to it instead of removing the view from its parent.
     */
    public final ImportSettingListener closeListener;
    /**
     * Asked for the activity at each use, for dialogs, list activities and the back action.
     */
    public final ActivityProvider activityHolder;
    public final MetadataCallback infoCallback;
    /**
     * Hides save and the menu button, and is passed on to the editor view.
     */
    public final boolean readonly;

    public TextView sourceNameText;
    public ImageView sourceNameIcon;
    public TextView toastView;
    public ImageView previewImage;
    public View progressView;
    public ViewGroup contentFrame;
    public View subMenu;
    public TextView saveButton;
    public String sourceFileName = "";
    /**
     * Name of the last preset loaded by ActionHandler; cleared by resetSource.
     */
    public String presetName = "";
    public DeviceKind sourceKind = null;
    /** Set once the data was read from the camera: saving then registers it with the camera. */
    public boolean deviceLinked = false;
    /**
     * Kept from readIptcFromDevice for the callback that reports the read outcome.
     */
    public MetadataExchangeListener metaListener;
    public MetadataCallback keyboardCallback;
    public View currentEditView;
    public IptcEditedView iptcView;
    public IptcData originalIptcData;
    public MixNewsData originalMelteFenData;
    /**
     * The news data shown. getMelteFenData refreshes it from the editor's fields; null means
     * nothing was loaded, which isChanged treats as unchanged.
     */
    public MixNewsData melteFenData;
    /** The news metadata editor, shown when viewType is MELTEFEN. */
    public app.meltefen.mix.MelteFenSettingView melteFenView;
    /**
     * The preview image; hideProgress shows it only when it is not null.
     */
    public Bitmap placeholderBitmap;
    /**
     * A 1×1 bitmap made once in the constructor and filled black.
     */
    public Bitmap movieThumbBackground;
    public int largeCellWidth;
    public int largeCellHeight;
    public int movieThumbWidth;
    public int movieThumbHeight;
    public int movieThumbLeftMargin;
    public int movieThumbTopMargin;
    /**
     * showConfirmDialog drops its question while this dialog is showing.
     */
    public AlertDialogHelper progressDialog;
    public AlertDialogHelper messageDialog;
    /**
     * False while a camera exchange or file write runs; updateButtonStates keeps save disabled
     * then.
     */
    public boolean interactionEnabled = true;
    /**
     * True from startSave until onIptcSaved; while it is set, runAfterSave starts no second write.
     */
    public boolean saving = false;
    /**
     * The runnable handed to startSave; onIptcSaved runs it once and clears it.
     */
    public Runnable pendingAfterSave;
    /** Run after the shown local image's metadata was written (the local image screen refreshes it). */
    public Runnable metaEditedCallback;
    /**
     * The configuration orientation, read from the context at construction and updated by
     * setOrientation.
     */
    public int orientation;

    public MetadataSettingView(Context context, MetadataType viewType, int mode, ImportSettingListener previewListener,
            ImportSettingListener closeListener, ActivityProvider activityHolder, MetadataCallback infoCallback, boolean readonly) {
        super(context);
        this.viewType = viewType;
        this.mode = mode;
        this.previewListener = previewListener;
        this.closeListener = closeListener;
        this.activityHolder = activityHolder;
        this.infoCallback = infoCallback;
        this.readonly = readonly;
        this.orientation = context.getResources().getConfiguration().orientation;
        // The layout is inflated into this view with attachToRoot true, so the findViewById calls
        // below find its children.
        LayoutInflater.from(context).inflate(R.layout.metadata_setting_view, this, true);
        // Touches on the editor must not reach the screen below it.
        setClickable(true);
        this.sourceNameText = (TextView) findViewById(R.id.metadata_setting_view_source_name);
        this.sourceNameIcon = (ImageView) findViewById(R.id.metadata_setting_view_source_icon);
        this.toastView = (TextView) findViewById(R.id.metadata_setting_view_toast);
        this.previewImage = (ImageView) findViewById(R.id.metadata_setting_view_preview);
        this.progressView = findViewById(R.id.metadata_setting_view_progress);
        this.contentFrame = (ViewGroup) findViewById(R.id.metadata_setting_view_content);
        this.subMenu = findViewById(R.id.metadata_sub_menu);
        this.saveButton = (TextView) findViewById(R.id.metadata_setting_view_save_btn);
        this.largeCellWidth = getResources().getDimensionPixelSize(R.dimen.metadata_setting_view_preview_width);
        this.largeCellHeight = getResources().getDimensionPixelSize(R.dimen.metadata_setting_view_preview_height);
        // Example: with a 300×200 px preview cell, the movie thumbnail is 100×100 and is centred
        // with a left margin of 100 and a top margin of 50.
        this.movieThumbWidth = this.largeCellHeight / 2;
        this.movieThumbHeight = this.largeCellHeight / 2;
        this.movieThumbLeftMargin = (this.largeCellWidth - this.movieThumbWidth) / 2;
        this.movieThumbTopMargin = (this.largeCellHeight - this.movieThumbHeight) / 2;
        this.movieThumbBackground = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // 0xFF000000 is opaque black in ARGB.
        this.movieThumbBackground.eraseColor(0xFF000000);

        ((TextView) findViewById(R.id.metadata_setting_view_title)).setText(viewType == MetadataType.IPTC
                ? R.string.str_mix_metadata_setting_view_title_iptc : R.string.str_mix_metadata_setting_view_title_meltefen);
        // The on-screen back button runs the same logic as the back key.
        findViewById(R.id.metadata_setting_view_back_btn).setOnClickListener(v -> handleBack());
        this.saveButton.setOnClickListener(v -> save());
        // Camera settings show "register" from the start; linkToDevice switches the label the same
        // way later.
        this.saveButton.setText(mode == 3 ? R.string.str_mix_metadata_setting_view_register : R.string.str_mix_metadata_setting_view_save);
        // The read-only history view has nothing to save and no menu.
        this.saveButton.setVisibility(readonly || mode == 1 ? View.GONE : View.VISIBLE);
        View menuButton = findViewById(R.id.metadata_setting_view_menu_btn);
        menuButton.setVisibility(readonly ? View.GONE : View.VISIBLE);
        // Toggles the sub menu; handleBack also closes it.
        menuButton.setOnClickListener(v -> this.subMenu.setVisibility(this.subMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // The sub menu items are handled by the shared click listener's metadata branch, which
        // also closes the menu through runAfterSave or updateButtonStates.
        ClickListener menuListener = new ClickListener(17, this);
        int[] menuIds = {R.id.metadata_sub_menu_clear, R.id.metadata_sub_menu_copy_all, R.id.metadata_sub_menu_paste_all,
                R.id.metadata_sub_menu_preset_load, R.id.metadata_sub_menu_preset_save};
        for (int id : menuIds) {
            // Each item first hides the menu, then passes the tapped view to the shared listener.
            findViewById(id).setOnClickListener(v -> {
                this.subMenu.setVisibility(View.GONE);
                menuListener.onClick(v);
            });
        }
        // A preview is shown only for a single source; it stays in progress until hideProgress.
        boolean hasPreview = mode == 1 || mode == 2;
        this.previewImage.setVisibility(hasPreview ? View.VISIBLE : View.GONE);
        this.progressView.setVisibility(hasPreview ? View.VISIBLE : View.GONE);
        // The source icon appears only once a source is known, through a preset load or a camera
        // read.
        this.sourceNameIcon.setVisibility(View.GONE);

        // Exactly one editor is built and the other field stays null, which the getters, setters
        // and ActionHandler test for.
        if (viewType == MetadataType.IPTC) {
            this.iptcView = new IptcEditedView(context, this, this, readonly);
            // The editor asks isActive, through this view, whether the keyboard is up.
            this.iptcView.setKeyboardStateProvider(this);
            this.currentEditView = this.iptcView;
            this.contentFrame.addView(this.iptcView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            this.melteFenView = new app.meltefen.mix.MelteFenSettingView(context, this, readonly);
            this.currentEditView = this.melteFenView;
            this.contentFrame.addView(this.melteFenView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // For a single local image, the current image's name and thumbnail are shown at once; its
        // IPTC fields are loaded only by refresh.
        if (mode == 2) {
            ImageItem item = LocalImageManager.INSTANCE.currentImage;
            if (item != null) {
                this.sourceNameText.setText(item.fileName);
                showPreview(item);
            }
        }
        // Runs after the editor exists, so the first button state reflects it.
        updateSubMenuVisibility();
        updateButtonStates();
    }

    /** The edited IPTC data, or the original when no IPTC editor is shown. */
    public IptcData getIptcData() {
        if (this.iptcView != null) {
            return this.iptcView.getIptcData();
        }
        return this.originalIptcData;
    }

    /**
     * Without an IPTC editor the data is dropped and only the button state is refreshed.
     */
    public void setIptcData(IptcData data) {
        if (this.iptcView != null) {
            this.iptcView.setIptcData(data);
        }
        updateButtonStates();
    }

    /** The data the edits are compared with; a copy is kept so later edits do not change it. */
    public void setOriginalIptcData(IptcData data) {
        // null stays null; isChanged then compares the edits with an empty IptcData.
        this.originalIptcData = data == null ? null : data.clone();
        updateButtonStates();
    }

    public MixNewsData getMelteFenData() {
        // Runs only once data has been set; before that the result stays null even if the editor
        // has fields.
        if (this.melteFenView != null && this.melteFenData != null) {
            // The fields as edited, written into a copy of the data they were filled from.
            this.melteFenData = this.melteFenView.getData();
        }
        return this.melteFenData;
    }

    /**
     * The same object becomes melteFenData and is handed to the editor; this method makes no copy.
     */
    public void setMelteFenData(MixNewsData data) {
        this.melteFenData = data;
        if (this.melteFenView != null) {
            this.melteFenView.setData(data);
        }
        updateButtonStates();
    }

    public void setOriginalMelteFenData(MixNewsData data) {
        // Kept by reference, not cloned as setOriginalIptcData does.
        this.originalMelteFenData = data;
        updateButtonStates();
    }

    /** The MelteFen data of the content shown. */
    public MixNewsData getCurrentContentMeta() {
        // Returns the field without first reading the editor's fields, unlike getMelteFenData.
        return this.melteFenData;
    }

    /**
     * Reads the connected camera's news (planning) metadata, its template XML, into the editor as
     * readIptcFromDevice does for IPTC; returns the data shown until it arrives.
     */
    public MixNewsData getPlanningMeta() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        // Without a camera nothing is read, and the original data is returned at once.
        if (camera == null) {
            return this.originalMelteFenData;
        }
        // Any file left by an earlier read is deleted first, so it is not parsed if this download
        // writes nothing.
        File file = new File(getContext().getCacheDir(), "planning.xml");
        file.delete();
        // Interaction stays off until the callback runs, whatever the result.
        disableInteraction();
        DownloadTemplateCommand command = new DownloadTemplateCommand(camera);
        command.priority = 2;
        command.templateXml = file.getPath();
        // Runs when the command completes, not before this method returns.
        command.callback = new ResultCallbackAdapter(camera, result -> {
            MixNewsData data = new MixNewsData();
            // Success needs both result code 0 and XML that parses. The same object then becomes
            // both the original and the edited data, so the editor starts unchanged.
            if (result.code == 0 && data.parseXml(file.getPath())) {
                this.sourceNameText.setText(camera.modelName);
                this.sourceNameIcon.setVisibility(View.VISIBLE);
                setOriginalMelteFenData(data);
                setMelteFenData(data);
            } else {
                showMessage(getResources().getString(R.string.str_mix_metadata_setting_view_fail_get_metadata), null);
            }
            hideProgress();
            enableInteraction();
        }, 1);
        CommandQueue.INSTANCE.enqueue(command);
        // Returns before the download finishes; the downloaded data reaches the editor only
        // through the callback.
        return this.originalMelteFenData;
    }

    /** Whether the edits differ from the data they started from. */
    public boolean isChanged() {
        if (this.viewType == MetadataType.IPTC) {
            IptcData current = getIptcData();
            // A missing original counts as empty data, so an editor cleared to an empty IptcData
            // reads as unchanged.
            IptcData original = this.originalIptcData != null ? this.originalIptcData : new IptcData();
            // Null current data never counts as a change.
            return current != null && !current.equals(original);
        }
        // getMelteFenData runs first to refresh melteFenData from the editor, so the equals check
        // that follows sees the edited fields; null data counts as unchanged.
        return getMelteFenData() != null && !this.melteFenData.equals(this.originalMelteFenData);
    }

    /** Marks the data as coming from a device, e.g. just read from or registered to the camera. */
    public void setPresetFromDevice(DeviceKind kind) {
        // Other kinds, and null, only record the source.
        this.sourceKind = kind;
        if (kind == DeviceKind.CAMERA) {
            linkToDevice();
        }
        updateButtonStates();
    }

    /**
     * Once linked, save registers with the camera instead of writing files, and updateButtonStates
     * keeps save enabled.
     */
    private void linkToDevice() {
        this.deviceLinked = true;
        this.saveButton.setText(R.string.str_mix_metadata_setting_view_register);
    }

    /** Forgets where the data came from. */
    public void resetSource() {
        // deviceLinked is left as it is, so a linked editor still registers with the camera after
        // this call.
        this.sourceKind = null;
        this.sourceFileName = "";
        this.presetName = "";
        this.sourceNameText.setText("");
        this.sourceNameIcon.setVisibility(View.GONE);
    }

    /**
     * Reads the camera's IPTC data (property 1104); MultiCallback kind 21 applies it and tells
     * listener the outcome.
     */
    public void readIptcFromDevice(MetadataExchangeListener listener) {
        this.metaListener = listener;
        // The editor is linked even with no camera connected, so save still takes the register
        // path and reports the failure there.
        linkToDevice();
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera == null) {
            if (listener != null) {
                // With no camera the listener is told at once, on the calling thread, and no
                // request is sent.
                listener.onEvent(new ActionEvent(134));
            }
            return;
        }
        disableInteraction();
        camera.requestProperty(PROPERTY_IPTC, false, new MultiCallback(this, 21, camera));
    }

    /**
     * Registers the edited IPTC data with the connected camera; ActionHandler kind 10 passes the
     * camera's answer to MultiCallback.onToggle.
     */
    public void registerIptcToDevice() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        IptcData data = getIptcData();
        // A missing camera or missing data shows the failure message and leaves interaction
        // enabled.
        if (camera == null || data == null) {
            showMessage(getResources().getString(R.string.str_mix_metadata_setting_view_fail_register_data), null);
            return;
        }
        disableInteraction();
        ActionHandler handler = new ActionHandler(this, 10, data);
        // The IPTC property is sent as serialized data, and the answer comes back to
        // ActionHandler.onResult(CameraResult).
        camera.sendPropertyGet(Response.create(PROPERTY_IPTC, 3, data.serialize()), false, handler);
    }

    /**
     * Sends the edited news metadata to the connected camera as its template XML; MultiCallback's
     * default kind takes the camera's answer.
     */
    public void registerMelteFenToDevice() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        MixNewsData data = getMelteFenData();
        // The same cache file as getPlanningMeta; it is overwritten with the edited data before
        // sending.
        File file = new File(getContext().getCacheDir(), "planning.xml");
        // Any failure before sending, including a failed file write, shows the message without
        // disabling interaction.
        if (camera == null || data == null || !data.saveToFile(file.getPath(), false)) {
            showMessage(getResources().getString(R.string.str_mix_metadata_setting_view_fail_register_data), null);
            return;
        }
        disableInteraction();
        SendTemplateCommand command = new SendTemplateCommand(camera);
        command.priority = 2;
        command.templateXml = file.getPath();
        command.callback = new ResultCallbackAdapter(camera, new MultiCallback(this, 22, data), 1);
        CommandQueue.INSTANCE.enqueue(command);
    }

    /** Forgets the IPTC data read from camera images, since the camera's data changed. */
    public void clearCache() {
        // Clears the shared IptcWriter cache for every user of it, not only for this editor.
        IptcWriter.INSTANCE.cache.clear();
    }

    public void enableInteraction() {
        this.interactionEnabled = true;
        // Save is switched on here, then narrowed by updateButtonStates to its real rule.
        this.saveButton.setEnabled(true);
        findViewById(R.id.metadata_setting_view_busy).setVisibility(View.GONE);
        updateButtonStates();
    }

    /**
     * Each background job calls this before it starts, and its result path calls
     * enableInteraction.
     */
    public void disableInteraction() {
        this.interactionEnabled = false;
        this.saveButton.setEnabled(false);
        findViewById(R.id.metadata_setting_view_busy).setVisibility(View.VISIBLE);
    }


    public void showMessage(String message, DialogCallback callback) {
        // Only one message at a time, posted to the UI thread.
        if (this.messageDialog != null && this.messageDialog.isShowing()) {
            return;
        }
        post(() -> {
            this.messageDialog = new AlertDialogHelper(callback);
            this.messageDialog.show(getContext(), 1, null, null, message, R.string.str_common_ok, 0, true, false);
            this.messageDialog.showDialog();
        });
    }

    /** A yes/no question; BackgroundTask's default job shows it on the activity's UI thread. */
    public void showConfirmDialog(String message, ExtendedDialogCallback callback) {
        // While the progress dialog is showing, the question is dropped and callback is never
        // called.
        AlertDialogHelper dialog = this.progressDialog;
        if (dialog == null || !dialog.isShowing()) {
            Activity activity = this.activityHolder.getActivity();
            // BackgroundTask kind 6 carries the message and callback onto the activity's UI
            // thread.
            activity.runOnUiThread(new BackgroundTask(this, activity, message, callback, 6));
        }
    }

    public void showToast(String message) {
        this.toastView.setText(message);
        // Fade in over 1 s, stay 3.5 s, fade out over 1 s; AnimationEndHandler hides the toast.
        AlphaAnimation fadeOutAnimation = SceneUtils.setVisibilityAndFade(this.toastView, View.VISIBLE, 1.0f, 0.0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setStartOffset(3500);
        // AnimationEndHandler kind 21 is told when the fade-out ends.
        fadeOutAnimation.setAnimationListener(new AnimationEndHandler(21, this));
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1000);
        // fillAfter keeps the toast fully opaque after the fade-in ends.
        fadeInAnimation.setFillAfter(true);
        // The fade-in's end listener is given the fade-out animation.
        fadeInAnimation.setAnimationListener(new PresetAnimationEndListener(this, fadeOutAnimation, 19));
        this.toastView.startAnimation(fadeInAnimation);
    }

    /** Save is possible while the data differs from its start, or always when writing to the selection. */
    public void updateButtonStates() {
        // Guards calls that may arrive before the constructor has found the save button.
        if (this.saveButton == null) {
            return;
        }
        // Example: in mode 2, not linked, with interaction on and the edits equal to the original,
        // save is disabled at alpha 0.4; typing one character makes isChanged true, so save is
        // enabled at 1.0.
        boolean enabled = this.interactionEnabled && (this.mode == 3 || this.mode == 4 || this.deviceLinked || isChanged());
        this.saveButton.setEnabled(enabled);
        this.saveButton.setAlpha(enabled ? 1.0f : 0.4f);
    }

    /** Copy, paste and the presets are for IPTC data only. */
    public void updateSubMenuVisibility() {
        // Clear stays visible for both data types.
        int iptcOnly = this.viewType == MetadataType.IPTC ? View.VISIBLE : View.GONE;
        findViewById(R.id.metadata_sub_menu_copy_all).setVisibility(iptcOnly);
        findViewById(R.id.metadata_sub_menu_paste_all).setVisibility(iptcOnly);
        findViewById(R.id.metadata_sub_menu_preset_load).setVisibility(iptcOnly);
        findViewById(R.id.metadata_sub_menu_preset_save).setVisibility(iptcOnly);
    }

    private void save() {
        // Editing ends, with focus dropped and the keyboard closed, before the data is read.
        finishEditing();
        // Camera registration takes precedence over the mode, so a single-image editor holding
        // camera data registers it instead of writing the file.
        if (this.mode == 3 || this.deviceLinked) {
            if (this.viewType == MetadataType.IPTC) {
                registerIptcToDevice();
            } else {
                registerMelteFenToDevice();
            }
            return;
        }
        // Modes 1 and 2, and any other mode not handled above, go to requestSave.
        switch (this.mode) {
            case 4:
                writeToSelection();
                return;
            default:
                requestSave();
                return;
        }
    }

    /**
     * Saves a single local image's edits: the "overwrite the metadata?" question comes first unless
     * the user turned it off (DialogHandler kind 11 then starts the writing), otherwise TaskRunner
     * writes at once.
     */
    private void requestSave() {
        // With nothing to write, the "saved" toast shows anyway.
        if (!isChanged()) {
            showToast(getResources().getString(R.string.str_mix_metadata_setting_view_save_data));
            return;
        }
        SharedPreferences preferences = AppSettings.INSTANCE.preferences;
        // When no preferences are loaded, the question is asked.
        boolean ask = preferences == null || preferences.getBoolean("DISP_META_OVER_WRITE_DIALOG_MESSAGE", true);
        if (ask) {
            MessageBus bus = MessageBus.getDefaultInstance();
            // The message is posted only if the bus accepted it; if it is rejected, nothing is
            // shown and nothing is saved.
            if (bus.enqueueMessage(MessageId.MSG_ID_IMAGE_META_SAVE, MessagePriority.PRIORITY_MID, new DialogHandler(this, 11))) {
                MessageArgs args = new MessageArgs(MessageId.MSG_ID_IMAGE_META_SAVE);
                args.setContext(getContext());
                bus.postMessage(args, false);
            }
            return;
        }
        // Starts the write with no follow-up runnable.
        startSave(null);
    }

    /**
     * Writes unsaved IPTC edits of a single local image into its file, then runs after on the UI
     * thread; with nothing to write, after runs at once.
     */
    public void runAfterSave(Runnable after) {
        // Example: a MelteFen editor, or an IPTC editor with no edits, writes nothing and runs
        // after at once; while a write is already running, after also runs at once and is not
        // queued.
        if (this.mode != 2 || this.viewType != MetadataType.IPTC || LocalImageManager.INSTANCE.currentImage == null
                || !isChanged() || this.saving) {
            updateButtonStates();
            if (after != null) {
                after.run();
            }
            return;
        }
        startSave(after);
    }

    private void startSave(Runnable after) {
        // Stored before the thread starts, so onIptcSaved finds it.
        this.pendingAfterSave = after;
        this.saving = true;
        disableInteraction();
        // TaskRunner kind 0 is given the whole image list and reports back through onIptcSaved.
        new Thread(new TaskRunner(this, 0, LocalImageManager.INSTANCE.allImages)).start();
    }

    /** TaskRunner's outcome: the written data becomes the data the edits are compared with. */
    public void onIptcSaved(boolean written, IptcData data) {
        // saving is cleared first, so the after runnable may start another save.
        this.saving = false;
        if (written) {
            setOriginalIptcData(data);
            showToast(getResources().getString(R.string.str_mix_metadata_setting_view_save_data));
            if (this.metaEditedCallback != null) {
                this.metaEditedCallback.run();
            }
        } else {
            showMessage(getResources().getString(R.string.str_mix_metadata_setting_view_fail_save_metadata), null);
        }
        // Runs after setOriginalIptcData, so the refreshed button state compares against the new
        // original and save turns off.
        enableInteraction();
        // Read and cleared before it runs, so an after that saves again sets its own pending
        // runnable.
        Runnable after = this.pendingAfterSave;
        this.pendingAfterSave = null;
        if (after != null) {
            after.run();
        }
    }

    /** Writes the IPTC data into every selected local image, then closes. */
    private void writeToSelection() {
        IptcData data = getIptcData();
        // Null data writes nothing and leaves interaction on.
        if (data == null) {
            return;
        }
        // The data is cloned and the selection copied on the UI thread, so the thread works on the
        // values taken at the tap.
        IptcData copy = data.clone();
        ArrayList items = new ArrayList(LocalImageManager.INSTANCE.selectedList);
        disableInteraction();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int failed = 0;
            for (Object o : items) {
                // Only result code 1 counts as written; any other code adds one failure, and the
                // loop still goes through every item.
                if (IptcWriter.writeIptc(copy, ((ImageItem) o).getFilePath()).code != 1) {
                    failed++;
                }
            }
            int failures = failed;
            // Example: 5 items with 2 failures show the failure message and keep the editor open;
            // with 0 failures the data becomes the original and the editor closes.
            handler.post(() -> {
                enableInteraction();
                if (failures > 0) {
                    showMessage(getResources().getString(R.string.str_mix_metadata_setting_view_fail_save_metadata), null);
                    return;
                }
                setOriginalIptcData(copy);
                close(null);
            });
        }).start();
    }

    /** Reloads the IPTC data of the current local image. */
    public void refresh() {
        ImageItem item = LocalImageManager.INSTANCE.currentImage;
        // Only mode 2 with a current image reloads; other hosts keep their data.
        if (this.mode != 2 || item == null) {
            return;
        }
        this.sourceNameText.setText(item.fileName);
        showPreview(item);
        if (this.viewType == MetadataType.IPTC) {
            // A null load keeps the fields as they were; loaded data becomes both the original
            // (cloned) and the edited data, so the editor starts unchanged.
            IptcData data = IptcWriter.loadIptc(item);
            if (data != null) {
                setOriginalIptcData(data);
                setIptcData(data);
            }
        }
    }

    /** A change of an image refreshes the editor when it is the image shown. */
    public void updateItem(ImageItem item) {
        // Compared by identity, not by equals.
        if (item != null && item == LocalImageManager.INSTANCE.currentImage) {
            refresh();
        }
    }

    private void showPreview(ImageItem item) {
        // The thumbnail may be null; the preview then keeps its previous image, but progress still
        // ends.
        this.placeholderBitmap = item.thumbnailBitmap;
        hideProgress();
    }

    /** Shows placeholderBitmap as the preview and ends the progress display. */
    public void hideProgress() {
        this.progressView.setVisibility(View.GONE);
        if (this.placeholderBitmap != null) {
            this.previewImage.setImageBitmap(this.placeholderBitmap);
        }
    }

    /** Ends text input: no field keeps the focus and the keyboard closes. */
    public void finishEditing() {
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        // getSystemService may return null, so the keyboard is hidden only when a manager was
        // returned.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * The back key: closes the sub menu if open; otherwise a single image is saved and closed (on
     * the images screen, where the editor is the single view, back leaves the single view for the
     * grid, which closes the editor), and other hosts ask before dropping unsaved edits.
     */
    public void handleBack() {
        if (this.subMenu.getVisibility() == View.VISIBLE) {
            this.subMenu.setVisibility(View.GONE);
            return;
        }
        finishEditing();
        // Mode 2 never asks: edits are written first through runAfterSave, then the host's back
        // action or close runs.
        if (this.mode == 2) {
            Activity host = this.activityHolder.getActivity();
            runAfterSave(host instanceof MIXLocalImageActivity ? ((MIXLocalImageActivity) host)::handleBackAction : () -> close(null));
            return;
        }
        // Read-only views, the history and unchanged data close without asking; ActionHandler kind
        // 4 closes once the user confirms.
        if (!this.readonly && this.mode != 1 && isChanged()) {
            showConfirmDialog(getResources().getString(R.string.str_mix_metadata_setting_view_confirm_delete_edit_data),
                    new ActionHandler(this, 4));
            return;
        }
        close(null);
    }

    /** Closes the editor through its host, then runs after. */
    public void close(Runnable after) {
        finishEditing();
        // Without a listener the view removes itself; with neither listener nor parent nothing is
        // removed, but after still runs.
        if (this.closeListener != null) {
            this.closeListener.onDismiss();
        } else if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (after != null) {
            after.run();
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setMetaEditedCallback(Runnable callback) {
        this.metaEditedCallback = callback;
    }

    public void setKeyboardCallback(MetadataCallback callback) {
        this.keyboardCallback = callback;
    }

    /** The caption template button: the chosen template becomes the caption. */
    @Override
    public void onFinish() {
        Activity activity = this.activityHolder.getActivity();
        // The listener is stored in the singleton before the list starts, because the picked name
        // arrives later through the activity result.
        ImageCache.INSTANCE.listener = new ActionHandler(this, 11);
        Intent intent = new Intent(activity, MIXMetaPresetListActivity.class);
        intent.putExtra("MetaPresetList_ModeType", 1);
        activity.startActivityForResult(intent, REQUEST_CAPTION_TEMPLATE);
    }

    /** After the caption was copied. */
    @Override
    public void onStart() {
        showToast(getResources().getString(R.string.str_mix_metadata_setting_view_copy));
    }

    /** After a caption was pasted: the change counts like any edit. */
    @Override
    public void onCancel() {
        updateButtonStates();
    }

    @Override
    public void onContentChanged() {
        updateButtonStates();
    }

    @Override
    public void onEditFinished() {
        updateButtonStates();
    }

    /** Whether the soft keyboard is up, so that a focused field is scrolled into view. */
    @Override
    public boolean isActive() {
        // Example: with a root of 2000 px and an editor of 1400 px, the difference is 600, which
        // exceeds 500, so the keyboard counts as up; a root height of 0 counts as down.
        return getRootView().getHeight() > 0 && getRootView().getHeight() - getHeight() > getRootView().getHeight() / 4;
    }

    /** Whether a camera is connected with an open session. */
    public static boolean isCameraReady() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        return camera != null && camera.sessionOpen;
    }

    /**
     * A file picker's result: request 9 reads IPTC data from the chosen XMP file, request 10 saves
     * the edited data as baseName.xmp into the chosen folder.
     */
    public static void handleActivityResult(MetadataSettingView view, int requestCode, String baseName, Intent intent) {
        // Without an intent or a data URI nothing happens.
        if (intent == null || intent.getData() == null) {
            return;
        }
        if (requestCode == 9) {
            File file = MediaScanner.instance.copyPickedFile(intent);
            IptcData data = new IptcData();
            // If the file cannot be copied or loaded, the editor stays unchanged and no message is
            // shown.
            if (file != null && data.load(file)) {
                // Only the edited data changes, so the loaded file counts as an edit against the
                // original.
                view.setIptcData(data);
            }
        } else if (requestCode == 10) {
            androidx.documentfile.provider.DocumentFile folder = androidx.documentfile.provider.DocumentFile.fromTreeUri(view.getContext(), intent.getData());
            IptcData data = view.getIptcData();
            // A missing folder and a failed write give the same failure toast.
            if (folder != null && data != null && data.saveTo(folder, baseName + ".xmp")) {
                view.showToast(view.getResources().getString(R.string.str_mix_metadata_setting_view_save_data));
            } else {
                view.showToast(view.getResources().getString(R.string.str_iptc_setting_fail_save));
            }
        }
    }
}
