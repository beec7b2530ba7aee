package app.metadata.preset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.camera.AlertDialogHelper;
import app.camera.FileNameView;
import app.dialog.ActivityResultHandler;
import app.dialog.IptcData;
import app.dialog.IptcEditedView;
import app.dialog.IptcListener;
import app.media.MediaScanner;
import app.metadata.ImageCache;
import app.scene.SceneUtils;

import sorting.ItemComparator;

import app.iptc.IptcPresetStore;
import app.versioninfo.ParentPanel;

import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;
import jp.co.fenrovex.ic.ctp.R;

import registry.IptcKeyRegistry;

/**
 * View for editing IPTC metadata presets.<br>
 * This class provides the UI for viewing, editing, importing, and exporting IPTC presets.<br>
 * IPTCプリセットを編集するためのビュー。<br>
 * IPTCプリセットの表示・編集・インポート・エクスポート用UIを提供。<br>
 */
public final class IptcPresetEditView extends RelativeLayout implements IptcListener {
    public Context context;
    public final ParentPanel presetCallback;
    /**
     * The constructor argument sets this store's size; 4 is passed as given.
     */
    public final IptcPresetStore undoHistory = new IptcPresetStore(4);
    public PresetItem currentPreset = null;
    public boolean isNewPreset = false;
    public ArrayList presetList = new ArrayList();
    public FrameLayout presetBaseLayout = null;
    public IptcEditedView iptcEditor = null;
    public EditText presetNameField = null;
    public TextView toastView;
    public FileNameView importDialog = null;
    public AlertDialogHelper confirmDialog = null;
    public boolean hasPendingEdits = false;
    public KeyboardVisibilityListener globalLayoutListener;

    /**
     * Constructor for IptcPresetEditView.<br>
     * Constructs the view for viewing and editing IPTC presets.<br>
     * IptcPresetEditViewのコンストラクタ。<br>
     *
     * @param context The context
     * @param selectedPreset The preset to edit
     * @param isNewPreset Whether this is a new preset
     * @param allPresets All available presets (for name generation)
     * @param callback The callback for preset operations
     */
    public IptcPresetEditView(Context context, PresetItem selectedPreset, boolean isNewPreset, ArrayList allPresets, ParentPanel callback) {
        super(context, null, 0);
        this.context = context;
        this.currentPreset = selectedPreset;
        this.isNewPreset = isNewPreset;
        this.presetCallback = callback;

        // Copies the list, so later changes to the caller's list do not reach this view.
        this.presetList = new ArrayList<>(allPresets);

        LayoutInflater.from(context).inflate(R.layout.iptc_preset_edit_view, this);

        // Create IPTC key registry
        IptcKeyRegistry keyRegistry = new IptcKeyRegistry(3);

        presetBaseLayout = findViewById(R.id.iptc_preset_edit_view_preset_base);
        iptcEditor =  new IptcEditedView(getContext(), keyRegistry, this, false);
        presetBaseLayout.addView(iptcEditor);
        presetNameField = findViewById(R.id.iptc_preset_edit_view_preset_name);
        presetNameField.addTextChangedListener(new TextInputWatcher(this, 0));
        findViewById(R.id.iptc_preset_edit_view_import_btn).setOnClickListener(new IptcActionClickListener(this, 0));
        findViewById(R.id.iptc_preset_edit_view_export_btn).setOnClickListener(new IptcActionClickListener(this, 1));                        // Set click listeners
        findViewById(R.id.iptc_preset_edit_view_back_btn).setOnClickListener(new IptcActionClickListener(this, 2));
        findViewById(R.id.iptc_preset_edit_view_save_btn).setOnClickListener(new IptcActionClickListener(this, 3));
        findViewById(R.id.iptc_preset_edit_view_sub_menu_copy_all).setOnClickListener(new IptcActionClickListener(this, 4));
        findViewById(R.id.iptc_preset_edit_view_sub_menu_paste_all).setOnClickListener(new IptcActionClickListener(this, 5));
        findViewById(R.id.iptc_preset_edit_view_sub_menu_clear).setOnClickListener(new IptcActionClickListener(this, 6));

        // Listen for global layout changes
        globalLayoutListener = new KeyboardVisibilityListener(this, 0);
        // Removed again in onDetachedFromWindow; without that, the tree observer would keep this
        // view alive after it leaves the window.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Initialize with the selected preset if available
        if (selectedPreset != null) {
            // A new preset gets a name that does not clash with an existing one, using the first
            // free number after a run of copy numbers that starts at 0.
            if (isNewPreset) {
                // For new preset, generate unique name
                String uniqueName = selectedPreset.getBaseName();
                // Find all presets with the same base name
                ArrayList sameBaseNamePresets = new ArrayList();
                for (Object item : allPresets) {
                    PresetItem preset = (PresetItem) item;
                    if (preset.getBaseName().equals(selectedPreset.getBaseName())) {
                        sameBaseNamePresets.add(preset);
                    }
                }
                // Check if the base name already exists
                boolean nameExists = false;
                for (Object item : sameBaseNamePresets) {
                    PresetItem preset = (PresetItem) item;
                    if (selectedPreset.getBaseName().equals(preset.name)) {
                        nameExists = true;
                        break;
                    }
                }
                // When no preset holds the bare base name, the base name is used unchanged.
                if (nameExists) {
                    // Sort the list with the preset comparator
                    ArrayList<PresetItem> sortedPresets = new ArrayList<PresetItem>(sameBaseNamePresets);
                    // Sorting puts copy numbers in order, which the run scan below needs so it
                    // does not stop early.
                    Collections.sort(sortedPresets, new ItemComparator(5));
                    // Find the last number of the sequence that starts at 0
                    int lastFoundNumber = -1;
                    
                    // Extends a run 0,1,2,... and ignores gaps. Example: copy numbers 0,1,3 give
                    // lastFoundNumber 1, so the name becomes base(2).
                    for (PresetItem preset : sortedPresets) {
                        if (lastFoundNumber + 1 == preset.getCopyNumber()) {
                            lastFoundNumber = preset.getCopyNumber();
                        }
                    }
                    
                    // If we found a sequence, use the next number
                    if (lastFoundNumber != -1) {
                        // If no preset has copy number 0, lastFoundNumber stays -1 and the bare
                        // base name is kept even though it exists.
                        uniqueName = this.currentPreset.getBaseName() + "(" + (lastFoundNumber + 1) + ")";
                    }
                }
                // Create the preset with the unique name
                this.currentPreset = new PresetItem(uniqueName, selectedPreset.settings, IptcPresetStore.pathFor(uniqueName).getPath());
            }
            // For a new preset this shows the renamed copy with the source's settings, not the
            // original selection.
            applyPreset(this.currentPreset);
        } else {
            IptcData iptcData = new IptcData();
            // Preset name
            presetNameField.setText("");
            // Set IPTC data to the IptcEditedView
            iptcEditor.setIptcData(iptcData);  // IptcDataを設定
        }
    }

    /**
     * Handles the copy-all action from the sub-menu.<br>
     * Copies the IPTC data and shows a toast.<br>
     * サブメニューからのコピー全体アクションを処理。<br>
     * IPTCデータをコピーしてトーストを表示。<br>
     */
    @Override
    public void onStart() {
        // Copy all IPTC data
        iptcEditor.copyDescriptionToClipboard();
        // Show toast notification
        showToast(getContext().getString(R.string.str_mix_metadata_setting_view_copy));
    }

    /**
     * Handles the paste-all action from the sub-menu.<br>
     * Opens the MIXMetaPresetListActivity to select a preset to paste.<br>
     * サブメニューからの貼り付け全体アクションを処理。<br>
     * MIXMetaPresetListActivityを開いて貼り付けプリセットを選択。<br>
     */
    @Override
    public void onFinish() {
        Activity activity = (Activity) context;
        DialogResultHandler resultHandler = new DialogResultHandler(this, 0);
        // Register the callback that receives the result of the preset list screen
        ImageCache.INSTANCE.listener = resultHandler;
        Intent intent = new Intent(activity, MIXMetaPresetListActivity.class);
        intent.putExtra("MetaPresetList_ModeType", 1);
        // The result arrives through the handler stored in MetadataState, so it must be registered
        // before the activity starts. 1002 is this screen's request code.
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * Handles the third action from the sub-menu.<br>
     * Delegates to the IPTC editor.<br>
     * サブメニューからの3番目のアクションを処理。<br>
     * IPTCエディタに処理を委譲。<br>
     */
    @Override
    public void onCancel() {
        iptcEditor.pasteDescriptionFromClipboard();
    }

    /**
     * Handles the result of an export operation.<br>
     * エクスポート操作の結果を処理。<br>
     * 
     * @param result The result code
     * @param path The export destination path
     */
    public void showExportResult(int result, String path) {
        // Context is cast to Activity below, so a null context means nothing is requested or
        // scanned.
        if (context == null) {
            return;
        }
        MediaScanner.instance.attach((Activity) context, result, new ActivityResultHandler(this, result, path, 1));
        MediaScanner.notifyStoragePermissionResult(getContext(), result);
    }

    /**
     * Checks if the preset has unsaved changes.<br>
     * Compares the current preset name and settings with the original preset.<br>
     * プリセットに未保存の変更があるかをチェック。<br>
     * 現在のプリセット名・設定を元のプリセットと比較。<br>
     * 
     * @return true if there are unsaved changes, false otherwise
     */
    public boolean hasUnsavedChanges() {
        // Compare current name with original name
        Editable nameText = presetNameField.getText();
        IptcData iptcData = iptcEditor.getIptcData();
        // With no preset loaded, any typed name or any data that differs from an empty IptcData
        // counts as unsaved.
        if (this.currentPreset == null) {
            return (nameText == null || iptcData == null || !String.valueOf(nameText).isEmpty() || ! iptcData.equals(new IptcData()));
        }
        // A null name or null data is treated as changed, which errs toward warning the user.
        if (nameText == null || iptcData == null || !this.currentPreset.name.equals(nameText.toString()) ||
            !this.currentPreset.settings.equals(iptcData)) {
            return true;
        }
        return false;
    }

    /**
     * Applies the selected preset to the UI.<br>
     * Sets the preset name and IPTC data in the edit view.<br>
     * 指定プリセットをUIに適用。<br>
     * 編集ビューにプリセット名・IPTCデータをセット。<br>
     * 
     * @param preset The preset to apply
     */
    public void applyPreset(PresetItem preset) {
        if (preset == null) {
            // No preset: reset the editor
            presetNameField.setText("");
            IptcData iptcData = new IptcData();
            // Set IPTC data to the IptcEditedView
            iptcEditor.setIptcData(iptcData);  // IptcDataを設定
            return;
        }
        // Preset name
        presetNameField.setText(preset.name);
        // Set IPTC data to the IptcEditedView
        iptcEditor.setIptcData(preset.settings);  // IptcDataを設定
    }

    /**
     * Shows a toast message with fade in and fade out effects.<br>
     * トーストメッセージをフェードイン・フェードアウト付きで表示。<br>
     * 
     * @param message The message to display
     */
    public void showToast(String message) {
        // The toast view is looked up once, on first use, and reused after that.
        if (toastView == null) {
            toastView = (TextView)findViewById(R.id.iptc_preset_edit_view_toast);
            toastView.setClickable(true);
        }
        // Animation sequence: fade in toast -> wait -> fade out
        toastView.setText(message);
        // Fade-out waits 3500 ms after it starts and then runs for 1000 ms, so the toast stays
        // fully visible about 3.5 s after the 1 s fade-in.
        AlphaAnimation fadeOutAnimation = SceneUtils.setVisibilityAndFade(toastView, View.VISIBLE, 1.0f, 0.0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setStartOffset(3500);
        fadeOutAnimation.setAnimationListener(new AnimationEndHandler(0, this));
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1000);
        // Keeps the toast opaque between the end of the fade-in and the start of the fade-out.
        fadeInAnimation.setFillAfter(true);
        // Mode 0 casts the target back to IptcPresetEditView to start the fade-out on this
        // toastView.
        fadeInAnimation.setAnimationListener(new PresetAnimationEndListener(this, fadeOutAnimation, 0));
        // Start the fade-in animation
        toastView.startAnimation(fadeInAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // レイアウトリスナーの解除
        if (globalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
    }
}
