/*
 * Builds the share options panel: it loads a ShareSetting once from SettingType, shows it through
 * switches, a quality seek bar and a resize text field, and writes user edits back into that same
 * object. Switch changes arrive in onCheckedChanged, which updates the stored values and the
 * visibility of dependent rows. Changes that affect image size call submitShareSetting, which
 * starts a size estimate on a shared background executor once setMaxSizeItem has supplied an
 * image. updateCalculatedString brings the estimated size back onto the view's thread, and
 * QuirkFlags read at construction decide which option groups appear at all.
 */
package app.share;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.meltefen.mix.FocusChangeListener;

import com.google.android.gms.internal.measurement.e4_2;

import app.analytics.SettingType;
import app.analytics.AgreementCallback;

import app.callback.SettingTouchHandler;
import app.callback.SettingSeekBarListener;
import app.callback.UploadSettingValues;

import java.util.AbstractCollection;
import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionOnlyTextLayoutItem;
import jp.co.fenrovex.ic.ctp.R;

import app.camera.ImageItem;
import app.dialog.EditorActionHandler;
import app.metadata.preset.BackgroundTask;
import app.task.DateFormatter;
import app.scene.SceneUtils;
import androidx.core.content.ContextCompat;

/**
 * Registers itself as the checked-change listener of all four switches. Every setChecked that
 * actually changes a state, from code or from ToggleClickListener, therefore lands in
 * onCheckedChanged.
 */
public final class ShareSettingView extends ConstraintLayout implements CompoundButton.OnCheckedChangeListener {
    public final SwitchCompat attachAudioSwitch;
    public final SwitchCompat attachMeltefenSwitch;
    public boolean initialized;
    public final SwitchCompat jpegQualitySwitch;
    public final SeekBar jpegQualitySeekBar;
    public final MIXSelectionOnlyTextLayoutItem jpegQualityItem;
    public final MIXSelectionLayoutItem jpegQualityValueItem;
    public final TextView jpegQualityValueText;
    public final TextView jpegResizeTitle;
    public final MIXSelectionOnlyTextLayoutItem jpegResizeItem;
    public final SwitchCompat jpegResizeSwitch;
    public final ConstraintLayout jpegResizeValueItem;
    public final TextView jpegResizeNoticeText;
    public final EditText jpegResizeValueEdit;
    public final TextView maxSelectedCapacityValue;
    /**
     * Image whose output size is estimated; while it is null, submitShareSetting starts no task.
     */
    public ImageItem maxSizeTarget;
    /**
     * Loaded once in the constructor and edited in place; getShareSetting hands out this same
     * instance, so callers see later edits without a reload.
     */
    public final ShareSetting shareSetting;

    public ShareSettingView(Context context) {
        super(context);
        this.initialized = false;
        this.maxSizeTarget = null;
        SettingSeekBarListener seekBarListener = new SettingSeekBarListener(this, 1);
        // Creates the SettingType singleton on first use, before the stored share settings are
        // read.
        if (SettingType.instance == null) {
            SettingType.instance = new SettingType(10);
        }
        SettingType.instance.getClass();
        this.shareSetting = SettingType.loadShareSettings();
        this.maxSizeTarget = null;
        // Inflation must come before every findViewById below, since they all look inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.share_setting_view, this);

        UploadSettingValues uploadSettings = this.shareSetting.settings;
        boolean jpegEnabled = uploadSettings.jpegEnabled;
        this.attachAudioSwitch = (SwitchCompat)findViewById(R.id.share_setting_attach_audio_switch);
        this.attachMeltefenSwitch = (SwitchCompat)findViewById(R.id.share_setting_attach_meltefen_switch);
        this.jpegQualitySwitch = (SwitchCompat)findViewById(R.id.share_setting_jpeg_switch_quality);
        this.jpegQualitySeekBar = (SeekBar)findViewById(R.id.share_setting_jpeg_seekbar_quality);
        this.jpegQualityItem = (MIXSelectionOnlyTextLayoutItem)findViewById(R.id.share_setting_jpeg_quality_item);
        this.jpegQualityValueItem = (MIXSelectionLayoutItem)findViewById(R.id.share_setting_jpeg_quality_value_item);
        this.jpegQualityValueItem.setEnabled(false);
        this.jpegQualityValueText = (TextView)findViewById(R.id.share_setting_jpeg_quality_value_text_view);
        this.jpegResizeTitle = (TextView)findViewById(R.id.share_setting_jpeg_resize_title);
        this.jpegResizeItem = (MIXSelectionOnlyTextLayoutItem)findViewById(R.id.share_setting_jpeg_resize_item);
        this.jpegResizeSwitch = (SwitchCompat)findViewById(R.id.share_setting_jpeg_switch_resize);
        this.jpegResizeValueItem = (ConstraintLayout)findViewById(R.id.share_setting_jpeg_resize_value_item);
        this.jpegResizeNoticeText = (TextView)findViewById(R.id.share_setting_jpeg_resize_notice_text);
        this.jpegResizeValueEdit = (EditText)findViewById(R.id.share_setting_jpeg_resize_value_editable);
        this.maxSelectedCapacityValue = (TextView)findViewById(R.id.share_setting_maximum_selected_image_capacity_value);
        LinearLayout layout = (LinearLayout)findViewById(R.id.share_setting_maximum_selected_image_capacity_layout);
        TextView textView = (TextView)findViewById(R.id.share_setting_toast);

        View.OnClickListener attachAudioToggleListener = new ToggleClickListener(this, 0);
        View.OnClickListener attachMeltefenToggleListener = new ToggleClickListener(this, 1); 
        findViewById(R.id.share_setting_option_attach_audio).setOnClickListener(attachAudioToggleListener);
        findViewById(R.id.share_setting_attach_option_meltefen).setOnClickListener(attachMeltefenToggleListener);
        this.attachAudioSwitch.setOnCheckedChangeListener(this);
        this.attachMeltefenSwitch.setOnCheckedChangeListener(this);
        this.jpegQualitySwitch.setOnCheckedChangeListener(this);
        // The listener is attached first, so if the stored flag differs from the switch's initial
        // state, this call already runs the quality branch of onCheckedChanged.
        this.jpegQualitySwitch.setChecked(jpegEnabled);
        this.jpegQualitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        SettingTouchHandler touchListener = new SettingTouchHandler(1, this);
        this.jpegQualitySeekBar.setOnTouchListener(touchListener);
        ToggleClickListener jpegQualityItemToggle = new ToggleClickListener(this, 2);
        this.jpegQualityItem.setOnClickListener(jpegQualityItemToggle);
        int selectorDefault = R.drawable.selector_list_item_selection_background_radius;
        int selectorTopRadius = R.drawable.selector_list_item_selection_background_top_radius;
        // The top-radius background marks an option that is on and the fully rounded one an option
        // that is off; onCheckedChanged repeats the same choice.
        this.jpegQualityItem.setBackground(jpegEnabled ? selectorTopRadius : selectorDefault);
        // 0 is View.VISIBLE and 8 is View.GONE; every row under the JPEG switch follows
        // jpegEnabled.
        int jpegVisibility = jpegEnabled ? 0 : 8;
        this.jpegQualitySeekBar.setVisibility(jpegVisibility);
        int jpegValueItemVisibility = jpegEnabled ? 0 : 8;
        this.jpegQualityValueItem.setVisibility(jpegValueItemVisibility);
        int jpegValueTextVisibility = jpegEnabled ? 0 : 8;
        this.jpegQualityValueText.setVisibility(jpegValueTextVisibility);
        ToggleClickListener jpegResizeItemToggle = new ToggleClickListener(this, 3);
        this.jpegResizeItem.setOnClickListener(jpegResizeItemToggle);
        // Progress and value text are only filled while JPEG is on; otherwise onCheckedChanged
        // fills them when the switch turns on.
        if (jpegEnabled) {
            int jpegQuality = uploadSettings.jpegQuality;
            this.jpegQualitySeekBar.setProgress(jpegQuality);
            this.jpegQualityValueText.setText(String.valueOf(jpegQuality));
        }
        boolean resizeEnabled = uploadSettings.resizeEnabled;
        int resizeTitleVisibility = jpegEnabled ? 0 : 8;
        this.jpegResizeTitle.setVisibility(resizeTitleVisibility);
        // Checked before its listener is attached, so restoring the stored value here triggers no
        // callback and no estimate.
        this.jpegResizeSwitch.setChecked(resizeEnabled);
        this.jpegResizeSwitch.setOnCheckedChangeListener(this);
        this.jpegResizeItem.setBackground(resizeEnabled ? selectorTopRadius : selectorDefault);
        int jpegResizeItemVisibility = jpegEnabled ? 0 : 8;
        this.jpegResizeItem.setVisibility(jpegResizeItemVisibility);
        int resizeSwitchVisibility = jpegEnabled ? 0 : 8;
        this.jpegResizeSwitch.setVisibility(resizeSwitchVisibility);
        // The value field and notice need both flags: jpegEnabled true with resizeEnabled false
        // gives 8, GONE.
        int resizeValueVisibility = !(jpegEnabled && resizeEnabled) ? 8 : 0;
        this.jpegResizeValueItem.setVisibility(resizeValueVisibility);
        int resizeNoticeVisibility = !(jpegEnabled && resizeEnabled) ? 8 : 0;
        this.jpegResizeNoticeText.setVisibility(resizeNoticeVisibility);
        // Filled even when hidden, so the field shows the stored size as soon as it becomes
        // visible.
        this.jpegResizeValueEdit.setText(String.valueOf(uploadSettings.resizeValue));
        // Starts in the normal, unselected text colour.
        applyEditTextColor(false);
        ToggleClickListener resizeValueToggle = new ToggleClickListener(this, 4);
        this.jpegResizeValueItem.setOnClickListener(resizeValueToggle);
        FocusChangeListener focusChangeListener = new FocusChangeListener(2, this);
        this.jpegResizeValueEdit.setOnFocusChangeListener(focusChangeListener);
        EditorActionHandler editorActionListener = new EditorActionHandler(this, 2);
        this.jpegResizeValueEdit.setOnEditorActionListener(editorActionListener);
        // Null shows the calculating-size message until an estimate arrives.
        setupCalculatedString(null);
        // Kept in a local because each attachment switch change makes updateAttachments replace
        // the field with a new set. Reading the original set keeps the second switch correct after
        // the first one fires. For example, with {AUDIO, MELTEFEN} stored, checking audio first
        // rebuilds the field as {AUDIO}, but the meltefen check still reads the original set and
        // restores it.
        AbstractCollection attachments = this.shareSetting.attachments;
        this.attachAudioSwitch.setChecked(attachments.contains(ShareAttachment.ATTACH_AUDIO));
        this.attachMeltefenSwitch.setChecked(attachments.contains(ShareAttachment.ATTACH_MELTEFEN));
        // maxSizeTarget is still null here, so no estimate starts; setMaxSizeItem starts one
        // later.
        submitShareSetting();
        ImageItem image = this.maxSizeTarget;
        boolean hasImage = image != null ? true : false;
        // The cast requires e4_2's shareSettings to hold a QuirkFlags.
        QuirkFlags config = (QuirkFlags)e4_2.getInstance().shareSettings;
        boolean textureViewClosedQuirk = config.textureViewClosedQuirk;
        boolean secondarySessionFailQuirk = config.secondarySessionFailQuirk;
        boolean previewOrientationQuirk = config.previewOrientationQuirk;
        boolean showJpegSizeRegion = true;
        // With no image yet, the compression region's visibility follows textureViewClosedQuirk
        // alone.
        if (!textureViewClosedQuirk && !hasImage) {
            showJpegSizeRegion = false;
        }
        this.setJpegSizeRegionVisibility(showJpegSizeRegion);
        // previewOrientationQuirk gates the audio attachment row, and secondarySessionFailQuirk
        // gates the meltefen row.
        if (!previewOrientationQuirk) {
            findViewById(R.id.share_setting_option_attach_audio).setVisibility(View.GONE);
        }
        if (!secondarySessionFailQuirk) {
            findViewById(R.id.share_setting_attach_option_meltefen).setVisibility(View.GONE);
        }
        // With both attachment rows hidden, the compression spacer and separator are hidden as
        // well.
        if (!previewOrientationQuirk && !secondarySessionFailQuirk) {
            findViewById(R.id.share_space_image_compression).setVisibility(View.GONE);
            findViewById(R.id.share_separator).setVisibility(View.GONE);
        }
        View attachAudioOption = findViewById(R.id.share_setting_option_attach_audio);
        View attachMeltefenOption = findViewById(R.id.share_setting_attach_option_meltefen);
        boolean hideTitle = false;
        // getVisibility returns 0 for VISIBLE. The target title hides only when neither attachment
        // row is visible; for example, audio hidden but meltefen shown keeps the title.
        if (attachAudioOption.getVisibility() != 0 && attachMeltefenOption.getVisibility() != 0) {
            hideTitle = true;
        }
        int targetTitleVisibility = hideTitle ? 8 : 0;
        findViewById(R.id.share_setting_target_title).setVisibility(targetTitleVisibility);
    }

    /**
     * Trims surrounding whitespace, so " 1200 " becomes "1200".
     */
    private String getResizeEditText() {
        return this.jpegResizeValueEdit.getText().toString().trim();
    }

    /**
     * A null size brings back the calculating-size message, as in setupCalculatedString.
     */
    public static void updateCalculatedString(ShareSettingView view, String size) {
        // Called from the size calculation's pool thread: the view is touched on the main thread.
        view.post(() -> view.setupCalculatedString(size));
    }

    /**
     * Shows or hides the compression layout and the capacity value together.
     */
    private void setJpegSizeRegionVisibility(final boolean visible) {
        findViewById(R.id.share_setting_image_compression_layout).setVisibility(visible ? 0 : 8);
        int localVisibility = visible ? 0 : 8;
        this.maxSelectedCapacityValue.setVisibility(localVisibility);
    }

    private void setupCalculatedString(final String s) {
        // With s as "12.3", SceneUtils joins it with a space and the MB unit string is appended;
        // without s, the calculating-size string is shown.
        String string = s != null ? SceneUtils.concatToBuilder(s, " ").append(this.getResources().getString(R.string.str_image_mb)).toString() : this.getResources().getString(R.string.str_file_compress_calculating_size);
        this.maxSelectedCapacityValue.setText(string);
    }

    /**
     * On a press outside the focused text field, commits the resize value. Focus is cleared, the
     * keyboard hidden and the text replaced by its trimmed form, which is then parsed into
     * resizeValue before a new estimate is submitted.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean b;
        // 0 is MotionEvent.ACTION_DOWN, so each touch sequence is checked once, at its start.
        if (motionEvent.getAction() == 0) {
            View focus = this.findFocus();
            InputMethodManager  inputMethodManager;
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                int rawX = (int)motionEvent.getRawX();
                int rawY = (int)motionEvent.getRawY();
                // Raw coordinates are screen-based, matching the global visible rectangle of the
                // focused view.
                if (!rect.contains(rawX, rawY)) {
                    focus.clearFocus();
                    inputMethodManager = (InputMethodManager)this.getContext().getSystemService("input_method");
                    inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    EditText editText = this.jpegResizeValueEdit;
                    String text = this.getResizeEditText();
                    editText.setText(text);
                    UploadSettingValues uploadSettingValues = this.shareSetting.settings;
                    text = this.getResizeEditText();
                    // The text must parse as an int; Integer.parseInt throws NumberFormatException
                    // otherwise, for example on an empty field.
                    int resizeValue = Integer.parseInt(text);
                    uploadSettingValues.resizeValue = resizeValue;
                    this.submitShareSetting();
                }
            }
        }
        // The event always continues to the children, so the touch that closes the keyboard still
        // reaches its target.
        b = super.dispatchTouchEvent(motionEvent);
        return b;
    }

    public ShareSetting getShareSetting() {
        return this.shareSetting;
    }

    /**
     * Rebuilds the attachment set from the two switches into a new EnumSet and swaps it in. After
     * each attachment switch change the field mirrors both switches, while sets handed out earlier
     * keep their old contents.
     */
    public final void updateAttachments() {
        final EnumSet<ShareAttachment> selected = EnumSet.noneOf(ShareAttachment.class);
        if (this.attachAudioSwitch.isChecked()) {
            selected.add(ShareAttachment.ATTACH_AUDIO);
        }
        if (this.attachMeltefenSwitch.isChecked()) {
            selected.add(ShareAttachment.ATTACH_MELTEFEN);
        }
        this.shareSetting.attachments = selected;
    }

    /**
     * Queues a size estimate for maxSizeTarget with the current upload settings, giving an
     * AgreementCallback built on this view; does nothing while no image is set.
     */
    public final void submitShareSetting() {
        UploadSettingValues uploadSettingValues = this.getShareSetting().settings;
        AgreementCallback agreementCallback = new AgreementCallback(9, this);
        final ImageItem imageItem = this.maxSizeTarget;
        if (imageItem != null) {
            ExecutorService executorService = DateFormatter.executor;
            // DateFormatter.executor is a shared static single-thread executor, recreated when
            // missing or terminated, so estimates run one at a time in submission order.
            if (executorService == null || executorService.isTerminated()) {
                DateFormatter.executor = Executors.newSingleThreadExecutor();
            }
            BackgroundTask task = new BackgroundTask("ShareSetting", imageItem, uploadSettingValues, agreementCallback, 3);
            DateFormatter.executor.execute(task);
        }
    }

    /**
     * Attachment switches only rebuild the attachment set and start no estimate. The JPEG and
     * resize switches store their flag, update the dependent rows and submit a new estimate.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        final ShareSetting shareSetting = this.shareSetting;
        final UploadSettingValues settings = shareSetting.settings;
        // These stored values are read before any change; this method never alters quality or
        // resize size, so they serve only to refill the controls.
        final int jpegQuality = settings.jpegQuality;
        final int resizeValue = settings.resizeValue;
        if (compoundButton.getId() == R.id.share_setting_attach_audio_switch) {
            this.updateAttachments();
            return;
        }
        if (compoundButton.getId() == R.id.share_setting_attach_meltefen_switch) {
            this.updateAttachments();
            return;
        }
        final int id = compoundButton.getId();
        int selectorDefault = R.drawable.selector_list_item_selection_background_radius;
        int selectorTopRadius = R.drawable.selector_list_item_selection_background_top_radius;
        if (id == R.id.share_setting_jpeg_switch_quality) {
            shareSetting.settings.jpegEnabled = b;
            SeekBar seekBar = this.jpegQualitySeekBar;
            seekBar.setVisibility(b ? 0 : 8);
            this.jpegQualityValueItem.setVisibility(b ? 0 : 8);
            TextView textView = this.jpegQualityValueText;
            textView.setVisibility(b ? 0 : 8);
            TextView jpegResizeTitle = this.jpegResizeTitle;
            jpegResizeTitle.setVisibility(b ? 0 : 8);
            MIXSelectionOnlyTextLayoutItem jpegResizeItem = this.jpegResizeItem;
            jpegResizeItem.setVisibility(b ? 0 : 8);
            SwitchCompat jpegResizeSwitch = this.jpegResizeSwitch;
            jpegResizeSwitch.setVisibility(b ? 0 : 8);
            MIXSelectionOnlyTextLayoutItem jpegQualityItem = this.jpegQualityItem;
            jpegQualityItem.setBackground(b ? selectorTopRadius : selectorDefault);
            // Turning JPEG on restores the seek bar and text from the stored quality. It then
            // shows the resize field and notice only if resizeEnabled; for example, resize off
            // leaves both GONE and the field untouched.
            if (b) {
                this.jpegQualitySeekBar.setProgress(jpegQuality);
                this.jpegQualityValueText.setText(String.valueOf(jpegQuality));
                boolean resizeEnabled = shareSetting.settings.resizeEnabled;
                ConstraintLayout jpegResizeValueItem = this.jpegResizeValueItem;
                jpegResizeValueItem.setVisibility(resizeEnabled ? 0 : 8);
                TextView resizeNoticeText = this.jpegResizeNoticeText;
                resizeNoticeText.setVisibility(resizeEnabled ? 0 : 8);
                if (resizeEnabled) {
                    this.jpegResizeValueEdit.setText(String.valueOf(resizeValue));
                }
            }
            else {
                // Turning JPEG off hides the resize value rows but leaves resizeEnabled and the
                // resize switch's state as stored.
                this.jpegResizeValueItem.setVisibility(View.GONE);
                this.jpegResizeNoticeText.setVisibility(View.GONE);
            }
            this.submitShareSetting();
            return;
        }
        if (compoundButton.getId() == R.id.share_setting_jpeg_switch_resize) {
            // Only the resize flag changes; jpegEnabled is not consulted here.
            shareSetting.settings.resizeEnabled = b;
            final ConstraintLayout jpegResizeValueItem2 = this.jpegResizeValueItem;
            jpegResizeValueItem2.setVisibility(b ? 0 : 8);
            final TextView resizeNoticeText2 = this.jpegResizeNoticeText;
            resizeNoticeText2.setVisibility(b ? 0 : 8);
            final MIXSelectionOnlyTextLayoutItem jpegResizeItem2 = this.jpegResizeItem;
            jpegResizeItem2.setBackground(b ? selectorTopRadius : selectorDefault);
            this.submitShareSetting();
        }
    }

    /**
     * Picks the selected text colour for true and the normal one for false. In both cases it then
     * tints the background with colour 0, which is fully transparent ARGB.
     */
    public final void applyEditTextColor(final boolean b) {
        if (b) {
            final Context context = this.getContext();
            int colorResources = R.color.base_controlparts_editable_text_selected_text;
            final int resources = ContextCompat.getColor(context, colorResources);
            this.jpegResizeValueEdit.setTextColor(resources);
        }
        else {
            final Context context2 = this.getContext();
            int colorResources2 = R.color.base_controlparts_editable_text_normal_text;
            final int resources2 = ContextCompat.getColor(context2, colorResources2);
            this.jpegResizeValueEdit.setTextColor(resources2);
        }
        ColorStateList colorStateTint = ColorStateList.valueOf(0);
        this.jpegResizeValueEdit.setBackgroundTintList(colorStateTint);
    }

    /**
     * Stores the image to estimate and submits at once; null clears the target, so no further
     * estimate starts and the last shown text remains.
     */
    public void setMaxSizeItem(final ImageItem maxSizeTarget) {
        this.maxSizeTarget = maxSizeTarget;
        this.submitShareSetting();
    }
}
