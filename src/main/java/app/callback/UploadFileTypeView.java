/*
 * Builds an upload file-type screen over the FileEntry it is given. It shows four file-type
 * switches (still, audio memo, movie, audio) and JPEG quality and resize controls backed by the
 * entry's UploadSettingValues source. The constructor inflates the layout, looks up the views,
 * fills them from the entry and wires the switches to onCheckedChanged. That handler writes the
 * JPEG flags into the source, rebuilds the file-type set through applyFileTypeFilter, and shows or
 * hides the dependent rows. The typed resize number is written to the source in dispatchTouchEvent
 * when a press lands outside the focused text field. File-type edits notify changeListener alone;
 * JPEG switch and resize edits notify changeListener and then commitListener.
 */
package app.callback;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.ImageItem;
import app.dialog.ClickActionHandler;
import app.dialog.EditorActionHandler;
import app.dialog.MultiCallback;
import browser.ImageBrowser;
import app.gallery.LocalImageManager;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.meltefen.mix.FocusChangeListener;
import app.common.PagePosition;
import app.scene.SceneUtils;
import androidx.core.content.ContextCompat;
import com.fenrovex.eos.EosItem;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.EnumSet;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionOnlyTextLayoutItem;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Upload file-type settings screen. It edits the shared FileEntry in place and reports edits
 * through changeListener and commitListener; either listener may be null.
 */
public final class UploadFileTypeView extends ConstraintLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * Passed as the first argument of the SettingTouchHandler on the quality seek bar.
     */
    public static final int INITIAL_STATE = 0;
    public boolean settingsChanged = false;
    public final MIXSelectionOnlyTextLayoutItem jpegQualityItem;
    public final TextView jpegResizeTitle;
    public final MIXSelectionOnlyTextLayoutItem jpegResizeItem;
    public final ConstraintLayout jpegResizeValueItem;
    public final SwitchCompat jpegResizeSwitch;
    public final EditText jpegResizeValueEdit;
    public final SeekBar jpegQualitySeekBar;
    public final TextView jpegQualityValueText;
    public final SwitchCompat jpegQualitySwitch;
    public final MultiCallback listener;
    public final SwitchCompat wavFilterSwitch;
    public final SwitchCompat movieFilterSwitch;
    public final SwitchCompat melvaDorFilterSwitch;
    public final SwitchCompat imageFilterSwitch;
    public final MIXSelectionLayoutItem jpegQualityValueItem;
    public final TextView jpegResizeNoticeText;
    public final TextView maxCapacityValueText;
    public final TextView toastText;
    public final LinearLayout melvaDorFilterItem;
    public final UploadSettingEditListener changeListener;
    public final UploadSettingEditListener commitListener;
    public final FileEntry uploadSetting;
    public final View fileTypeSeparator;
    public final SettingSeekBarListener seekBarListener;
    /**
     * Fixed at construction and reused by the still switch handler. A size string passed later to
     * setupCalculatedString changes only the text and never makes the capacity row appear.
     */
    public final boolean jpegSizeAvailable;

    /**
     * The page position and jpegImageSize only decide whether the capacity row may appear; a null
     * pagePosition or zero indices skip both lookups. jpegImageSize also becomes the first
     * capacity text, with null meaning the size is still being calculated.
     */
    public UploadFileTypeView(Context context, MultiCallback listener,
                              UploadSettingEditListener changeListener, UploadSettingEditListener commitListener,
                              PagePosition pagePosition, String jpegImageSize, FileEntry uploadSetting) {
        super(context);

        this.seekBarListener = new SettingSeekBarListener(this, 0);
        this.uploadSetting = uploadSetting;
        this.listener = listener;
        this.changeListener = changeListener;
        this.commitListener = commitListener;

        EosItem cameraItem = null;
        // A non-zero section index is matched against currentObjectId in the browser's current
        // selection; the first match wins, and no match leaves cameraItem null.
        if (pagePosition != null && pagePosition.sectionIndex != 0) {
            int elementId = pagePosition.sectionIndex;
            ArrayList<EosItem> items = ImageBrowser.INSTANCE.getSelectedItems();
            for (EosItem item : items) {
                if (item.currentObjectId == elementId) {
                    cameraItem = item;
                    break;
                }
            }
        }

        ImageItem galleryItem = null;
        // Same search over the local gallery selection by imageId; the item found is used only in
        // the jpegSizeAvailable test.
        if (pagePosition != null && pagePosition.itemIndex != 0) {
            int imageId = pagePosition.itemIndex;
            ArrayList<ImageItem> images = LocalImageManager.INSTANCE.selectedList;
            for (ImageItem img : images) {
                if (img.imageId == imageId) {
                    galleryItem = img;
                    break;
                }
            }
        }

        // Inflating into this view must happen before every findViewById below, or those lookups
        // would find nothing.
        LayoutInflater.from(context)
                .inflate(R.layout.upload_file_type_setting_view, this);

        findViewById(R.id.upload_file_type_setting_back_btn)
                .setOnClickListener(new SettingClickHandler(this, 0));

        // The JPEG controls read and write this source object itself, so every change lands
        // directly in uploadSetting.
        UploadSettingValues transferSetting = uploadSetting.source;
        boolean jpegEnabled = transferSetting.jpegEnabled;

        imageFilterSwitch = (SwitchCompat) findViewById(R.id.upload_file_type_setting_filter_image_switch);
        melvaDorFilterSwitch = (SwitchCompat) findViewById(R.id.upload_file_type_setting_filter_audio_memo_switch);
        movieFilterSwitch = (SwitchCompat) findViewById(R.id.upload_file_type_setting_filter_movie_switch);
        wavFilterSwitch = (SwitchCompat) findViewById(R.id.upload_file_type_setting_filter_wav_switch);
        jpegQualitySwitch = (SwitchCompat) findViewById(R.id.transfer_jpeg_switch_quality);
        jpegQualitySeekBar = (SeekBar) findViewById(R.id.transfer_jpeg_seekbar_quality);
        jpegQualityItem = (MIXSelectionOnlyTextLayoutItem) findViewById(R.id.transfer_jpeg_quality_item);
        jpegQualityValueItem = (MIXSelectionLayoutItem) findViewById(R.id.transfer_jpeg_quality_value_item);
        // Disabled so the row that holds the quality number does not react to presses.
        jpegQualityValueItem.setEnabled(false);
        jpegQualityValueText = (TextView) findViewById(R.id.transfer_jpeg_quality_value_text_view);
        jpegResizeTitle = (TextView) findViewById(R.id.transfer_jpeg_resize_title);
        jpegResizeItem = (MIXSelectionOnlyTextLayoutItem) findViewById(R.id.transfer_jpeg_resize_item);
        jpegResizeSwitch = (SwitchCompat) findViewById(R.id.transfer_jpeg_switch_resize);
        jpegResizeValueItem = (ConstraintLayout) findViewById(R.id.transfer_jpeg_resize_value_item);
        jpegResizeNoticeText = (TextView) findViewById(R.id.transfer_jpeg_resize_notice_text);
        jpegResizeValueEdit = (EditText) findViewById(R.id.transfer_jpeg_resize_value_editable);
        maxCapacityValueText = (TextView) findViewById(R.id.maximum_selected_image_capacity_value);
        toastText = (TextView) findViewById(R.id.upload_file_type_setting_toast);
        melvaDorFilterItem = (LinearLayout) findViewById(R.id.upload_file_type_setting_filter_audio_memo);

        // Each row click goes to a SettingClickHandler with its own code: 3 still, 4 audio memo, 5
        // movie, 6 audio. The back button uses 0, the quality item 7, the resize item 1 and the
        // resize value row 2.
        findViewById(R.id.upload_file_type_setting_filter_image)
                .setOnClickListener(new SettingClickHandler(this, 3));
        melvaDorFilterItem.setOnClickListener(new SettingClickHandler(this, 4));
        findViewById(R.id.upload_file_type_setting_filter_movie)
                .setOnClickListener(new SettingClickHandler(this, 5));
        findViewById(R.id.upload_file_type_setting_filter_wav)
                .setOnClickListener(new SettingClickHandler(this, 6));

        // The file-type switches get this listener before their initial states are set below. Each
        // setChecked that changes a switch's state therefore runs onCheckedChanged during
        // construction, including its guards and applyFileTypeFilter.
        imageFilterSwitch.setOnCheckedChangeListener(this);
        melvaDorFilterSwitch.setOnCheckedChangeListener(this);
        movieFilterSwitch.setOnCheckedChangeListener(this);
        wavFilterSwitch.setOnCheckedChangeListener(this);
        fileTypeSeparator = findViewById(R.id.upload_file_type_separator);

        // Three explanations joined by blank lines; the help button's ClickActionHandler receives
        // this text with code 5.
        String explanation = getResources().getString(R.string.str_upload_edit_target_still_explanation) + "\n\n"
                + getResources().getString(R.string.str_upload_edit_target_movie_explanation) + "\n\n"
                + getResources().getString(R.string.str_upload_edit_target_audio_explanation);

        View helpButton = findViewById(R.id.upload_file_type_setting_target_help);
        helpButton.setOnClickListener(new ClickActionHandler(this, context, explanation, 5));

        // The listener is attached before setChecked. If jpegEnabled is true and the switch starts
        // unchecked, onCheckedChanged runs now, writes the same jpegEnabled back and calls both
        // listeners.
        jpegQualitySwitch.setOnCheckedChangeListener(this);
        jpegQualitySwitch.setChecked(jpegEnabled);
        jpegQualitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        jpegQualitySeekBar.setOnTouchListener(new SettingTouchHandler(INITIAL_STATE, this));
        jpegQualityItem.setOnClickListener(new SettingClickHandler(this, 7));

        // A top-rounded background is used when the seek bar rows sit below the item, and a fully
        // rounded one when they are hidden. The same choice is made for the resize item and in
        // onCheckedChanged.
        int qualityBackground = jpegEnabled
                ? R.drawable.selector_list_item_selection_background_top_radius
                : R.drawable.selector_list_item_selection_background_radius;
        jpegQualityItem.setBackground(qualityBackground);

        jpegQualitySeekBar.setVisibility(jpegEnabled ? VISIBLE : GONE);
        jpegQualityValueItem.setVisibility(jpegEnabled ? VISIBLE : GONE);
        jpegQualityValueText.setVisibility(jpegEnabled ? VISIBLE : GONE);
        jpegResizeItem.setOnClickListener(new SettingClickHandler(this, 1));

        // With JPEG off, the seek bar keeps its layout progress; the saved quality is loaded only
        // once the quality switch turns on.
        if (jpegEnabled) {
            int savedQuality = transferSetting.jpegQuality;
            jpegQualitySeekBar.setProgress(savedQuality);
            jpegQualityValueText.setText(String.valueOf(savedQuality));
        }

        boolean resizeEnabled = transferSetting.resizeEnabled;
        jpegResizeTitle.setVisibility(jpegEnabled ? VISIBLE : GONE);
        // Unlike the quality switch, the resize switch is checked before its listener is attached,
        // so setting it here fires no callback.
        jpegResizeSwitch.setChecked(resizeEnabled);
        jpegResizeSwitch.setOnCheckedChangeListener(this);

        int resizeBackground = resizeEnabled
                ? R.drawable.selector_list_item_selection_background_top_radius
                : R.drawable.selector_list_item_selection_background_radius;
        jpegResizeItem.setBackground(resizeBackground);

        jpegResizeItem.setVisibility(jpegEnabled ? VISIBLE : GONE);
        jpegResizeSwitch.setVisibility(jpegEnabled ? VISIBLE : GONE);
        // The value row and its notice need both JPEG and resize on. For example, JPEG on with
        // resize off shows the resize switch but not the value row.
        jpegResizeValueItem.setVisibility(jpegEnabled && resizeEnabled ? VISIBLE : GONE);
        jpegResizeNoticeText.setVisibility(jpegEnabled && resizeEnabled ? VISIBLE : GONE);

        int resizeValue = transferSetting.resizeValue;
        // The saved value is filled in even while hidden, so the field already holds it if resize
        // is turned on later; the text starts in the normal colour.
        jpegResizeValueEdit.setText(String.valueOf(resizeValue));
        updateResizeTextColor(false);

        jpegResizeValueItem.setOnClickListener(new SettingClickHandler(this, 2));
        jpegResizeValueEdit.setOnFocusChangeListener(new FocusChangeListener(1, this));
        jpegResizeValueEdit.setOnEditorActionListener(new EditorActionHandler(this, 1));

        // A null jpegImageSize shows the calculating text instead of a size.
        setupCalculatedString(jpegImageSize);

        AbstractCollection<FileType> activeFilters = uploadSetting.fileTypes;
        imageFilterSwitch.setChecked(activeFilters.contains(FileType.FILE_TYPE_STILL));
        movieFilterSwitch.setChecked(activeFilters.contains(FileType.FILE_TYPE_MOVIE));
        wavFilterSwitch.setChecked(activeFilters.contains(FileType.FILE_TYPE_AUDIO));
        melvaDorFilterSwitch.setChecked(activeFilters.contains(FileType.FILE_TYPE_AUDIO_MEMO));

        // The capacity row is only shown when a size source is available; the
        // file types are re-read because the switches above may have replaced them.
        jpegSizeAvailable = (cameraItem != null || galleryItem != null || jpegImageSize != null);
        boolean showSizeRegion = uploadSetting.fileTypes.contains(FileType.FILE_TYPE_STILL) && jpegSizeAvailable;
        setJpegSizeRegionVisibility(showSizeRegion);
    }

    /**
     * Trimmed so leading or trailing spaces never reach Integer.parseInt.
     */
    private String getResizeEditText() {
        return jpegResizeValueEdit.getText().toString().trim();
    }

    /**
     * The capacity row's title and value always share one visibility.
     */
    private void setJpegSizeRegionVisibility(boolean visible) {
        findViewById(R.id.maximum_selected_image_capacity_title)
                .setVisibility(visible ? VISIBLE : GONE);
        int valVisibility = visible ? VISIBLE : GONE;
        maxCapacityValueText.setVisibility(valVisibility);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a press that starts outside the focused text field's visible rectangle ends
        // editing; presses inside it pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View focusedView = findFocus();
            if (focusedView instanceof EditText) {
                Rect outAttrs = new Rect();
                focusedView.getGlobalVisibleRect(outAttrs);
                if (!outAttrs.contains((int)event.getRawX(), (int)event.getRawY())) {
                    focusedView.clearFocus();
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    // Whichever text field had focus, the value written back and parsed is always
                    // the resize field's. The trimmed text must be a decimal int for
                    // Integer.parseInt; for example " 1800 " becomes "1800" and resizeValue 1800.
                    jpegResizeValueEdit.setText(getResizeEditText());
                    uploadSetting.source.resizeValue = Integer.parseInt(getResizeEditText());

                    if (changeListener != null) {
                        changeListener.onValueChanged();
                    }
                    if (commitListener != null) {
                        commitListener.onValueCommitted();
                    }
                }
            }
        }
        // The event is always passed on, so the press that ended editing still reaches the view
        // under it.
        return super.dispatchTouchEvent(event);
    }

    public FileEntry getUploadSetting() {
        return uploadSetting;
    }

    /**
     * Builds a new set from the four switches instead of editing the old one, so a set read
     * earlier from uploadSetting does not see the change. For example, still and movie on with the
     * others off gives {STILL, MOVIE}. Only changeListener is notified here; commitListener is
     * not.
     */
    public void applyFileTypeFilter() {
        EnumSet<FileType> fileTypes = EnumSet.noneOf(FileType.class);

        if (imageFilterSwitch.isChecked()) {
            fileTypes.add(FileType.FILE_TYPE_STILL);
        }
        if (movieFilterSwitch.isChecked()) {
            fileTypes.add(FileType.FILE_TYPE_MOVIE);
        }
        if (wavFilterSwitch.isChecked()) {
            fileTypes.add(FileType.FILE_TYPE_AUDIO);
        }
        if (melvaDorFilterSwitch.isChecked()) {
            fileTypes.add(FileType.FILE_TYPE_AUDIO_MEMO);
        }

        uploadSetting.fileTypes = fileTypes;

        if (changeListener != null) {
            changeListener.onValueChanged();
        }
    }

    /**
     * The message fades in over 1000 ms and holds with fill-after. fadeOut, from full to zero
     * alpha over 1000 ms after a 3500 ms offset, is handed to the fade-in's end listener rather
     * than started here.
     */
    public void showToastMessage(String message) {
        toastText.setText(message);
        AlphaAnimation fadeOut = SceneUtils.setVisibilityAndFade(toastText,
                VISIBLE, 1.0f, 0.0f);
        fadeOut.setDuration(1000L);
        fadeOut.setStartOffset(3500L);
        fadeOut.setAnimationListener(new AnimationEndHandler(8, this));

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000L);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new PresetAnimationEndListener(
                this, fadeOut, 8));
        toastText.startAnimation(fadeIn);
    }

    /**
     * True picks the selected text colour and false the normal one. Either way, the background
     * tint is set to colour 0, which is fully transparent.
     */
    public void updateResizeTextColor(boolean hasContent) {
        if (hasContent) {
            int activeColor = ContextCompat.getColor(getContext(),
                    R.color.base_controlparts_editable_text_selected_text);
            jpegResizeValueEdit.setTextColor(activeColor);
        } else {
            int inactiveColor = ContextCompat.getColor(getContext(),
                    R.color.base_controlparts_editable_text_normal_text);
            jpegResizeValueEdit.setTextColor(inactiveColor);
        }

        ColorStateList transparentTint = ColorStateList.valueOf(0);
        jpegResizeValueEdit.setBackgroundTintList(transparentTint);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // savedQuality and savedSize are read before any branch touches the source, then pushed
        // back into the seek bar and text field when their rows reappear.
        FileEntry mySetting = uploadSetting;
        UploadSettingValues quality = mySetting.source;
        int savedQuality = quality.jpegQuality;
        int savedSize = quality.resizeValue;

        // Audio memo does not count toward the guard below. For example, turning still off while
        // movie and audio are both off shows the toast and re-checks still.
        if (button.getId() == R.id.upload_file_type_setting_filter_image_switch) {
            // At least one of still, movie and audio must stay selected.
            if (!checked && !movieFilterSwitch.isChecked() && !wavFilterSwitch.isChecked()) {
                String message = MIXApp.getInstance()
                        .getString(R.string.str_transfer_file_filter_view_filter_check_any_item);
                showToastMessage(message);
                // Re-checking re-enters this method with checked true, which runs the showing
                // branch and applyFileTypeFilter. The return stops this outer call from then
                // hiding the rows.
                imageFilterSwitch.setChecked(true);
                return;
            }

            // Still on or off drives, together, the separator, the capacity row (which also needs
            // jpegSizeAvailable), the JPEG header, the quality item, its border and the quality
            // switch.
            int visibility = checked ? VISIBLE : GONE;
            fileTypeSeparator.setVisibility(visibility);
            boolean showSizeSection = checked && jpegSizeAvailable;
            setJpegSizeRegionVisibility(showSizeSection);

            int jpegHeaderVisibility = checked ? VISIBLE : GONE;
            findViewById(R.id.transfer_jpeg_quality_title).setVisibility(jpegHeaderVisibility);
            int vis = checked ? VISIBLE : GONE;
            jpegQualityItem.setVisibility(vis);
            findViewById(R.id.transfer_jpeg_seekbar_quality_border)
                    .setVisibility(checked ? VISIBLE : GONE);
            vis = checked ? VISIBLE : GONE;
            jpegQualitySwitch.setVisibility(vis);

            if (checked) {
                // With still on, the quality rows follow jpegEnabled and the resize value rows
                // also need resizeEnabled, the same rules the constructor applies.
                boolean jpegEnabled = mySetting.source.jpegEnabled;
                vis = jpegEnabled ? VISIBLE : GONE;
                jpegQualityValueItem.setVisibility(vis);
                int visible = jpegEnabled ? VISIBLE : GONE;
                jpegQualitySeekBar.setVisibility(visible);
                visible = jpegEnabled ? VISIBLE : GONE;
                jpegQualityValueText.setVisibility(visible);
                visible = jpegEnabled ? VISIBLE : GONE;
                jpegResizeTitle.setVisibility(visible);
                visible = jpegEnabled ? VISIBLE : GONE;
                jpegResizeItem.setVisibility(visible);
                visible = jpegEnabled ? VISIBLE : GONE;
                jpegResizeSwitch.setVisibility(visible);

                if (jpegEnabled) {
                    jpegQualitySeekBar.setProgress(savedQuality);
                    jpegQualityValueText.setText(String.valueOf(savedQuality));
                    boolean resizeOn = mySetting.source.resizeEnabled;
                    visible = resizeOn ? VISIBLE : GONE;
                    jpegResizeValueItem.setVisibility(visible);
                    visible = resizeOn ? VISIBLE : GONE;
                    jpegResizeNoticeText.setVisibility(visible);
                    if (resizeOn) {
                        jpegResizeValueEdit.setText(String.valueOf(savedSize));
                    }
                } else {
                    jpegResizeValueItem.setVisibility(GONE);
                    jpegResizeNoticeText.setVisibility(GONE);
                }

                // The audio memo row is visible only while still is on.
                melvaDorFilterItem.setVisibility(VISIBLE);
            } else {
                // With still off, every JPEG row is hidden whatever the saved flags say; the flags
                // themselves stay unchanged in the source.
                jpegQualityValueItem.setVisibility(GONE);
                jpegQualitySeekBar.setVisibility(GONE);
                jpegQualityValueText.setVisibility(GONE);
                jpegResizeTitle.setVisibility(GONE);
                jpegResizeItem.setVisibility(GONE);
                jpegResizeSwitch.setVisibility(GONE);
                jpegResizeValueItem.setVisibility(GONE);
                jpegResizeNoticeText.setVisibility(GONE);
                melvaDorFilterItem.setVisibility(GONE);
            }

            // The set is rebuilt after the visibility work, from all four switches.
            applyFileTypeFilter();
        } else if (button.getId() == R.id.upload_file_type_setting_filter_audio_memo_switch) {
            // Audio memo needs no guard because it is outside the at-least-one rule.
            applyFileTypeFilter();
        } else if (button.getId() == R.id.upload_file_type_setting_filter_movie_switch) {
            // There is no return here. Re-checking re-enters this method, which applies the filter
            // with movie included, and the call below then applies the same set a second time.
            if (!checked && !imageFilterSwitch.isChecked() && !wavFilterSwitch.isChecked()) {
                String message = MIXApp.getInstance()
                        .getString(R.string.str_transfer_file_filter_view_filter_check_any_item);
                showToastMessage(message);
                movieFilterSwitch.setChecked(true);
            }
            applyFileTypeFilter();
        } else if (button.getId() == R.id.upload_file_type_setting_filter_wav_switch) {
            // Same guard for audio, counting still and movie; like movie, the filter is applied
            // once by the nested call and once below.
            if (!checked && !imageFilterSwitch.isChecked() && !movieFilterSwitch.isChecked()) {
                String message = MIXApp.getInstance()
                        .getString(R.string.str_transfer_file_filter_view_filter_check_any_item);
                showToastMessage(message);
                wavFilterSwitch.setChecked(true);
            }
            applyFileTypeFilter();
        } else if (button.getId() == R.id.transfer_jpeg_switch_quality) {
            UploadSettingEditListener notifyCommit = commitListener;
            UploadSettingEditListener notifyChanged = changeListener;
            int disabledBackground = R.drawable.selector_list_item_selection_background_radius;

            // Written before the rows change and before the listeners run, so the listeners see
            // the new flag; the saved quality itself is left untouched.
            quality.jpegEnabled = checked;
            int visibility = checked ? VISIBLE : GONE;
            jpegQualitySeekBar.setVisibility(visibility);
            visibility = checked ? VISIBLE : GONE;
            jpegQualityValueItem.setVisibility(visibility);
            visibility = checked ? VISIBLE : GONE;
            jpegQualityValueText.setVisibility(visibility);
            visibility = checked ? VISIBLE : GONE;
            jpegResizeTitle.setVisibility(visibility);
            visibility = checked ? VISIBLE : GONE;
            jpegResizeItem.setVisibility(visibility);
            visibility = checked ? VISIBLE : GONE;
            jpegResizeSwitch.setVisibility(visibility);

            int qualityBg = checked
                    ? R.drawable.selector_list_item_selection_background_top_radius
                    : disabledBackground;
            jpegQualityItem.setBackground(qualityBg);

            // Turning JPEG on restores the saved quality; for example, a saved 95 sets progress 95
            // and the text "95". The resize rows reappear only if resizeEnabled is still true.
            if (checked) {
                jpegQualitySeekBar.setProgress(savedQuality);
                jpegQualityValueText.setText(String.valueOf(savedQuality));
                boolean resizeOn = mySetting.source.resizeEnabled;
                visibility = resizeOn ? VISIBLE : GONE;
                jpegResizeValueItem.setVisibility(visibility);
                visibility = resizeOn ? VISIBLE : GONE;
                jpegResizeNoticeText.setVisibility(visibility);
                if (resizeOn) {
                    jpegResizeValueEdit.setText(String.valueOf(savedSize));
                }
            } else {
                jpegResizeValueItem.setVisibility(GONE);
                jpegResizeNoticeText.setVisibility(GONE);
            }

            // changeListener is always called before commitListener.
            if (notifyChanged != null) {
                notifyChanged.onValueChanged();
            }
            if (notifyCommit != null) {
                notifyCommit.onValueCommitted();
            }
        } else if (button.getId() == R.id.transfer_jpeg_switch_resize) {
            UploadSettingEditListener notifyCommit = commitListener;
            UploadSettingEditListener notifyChanged = changeListener;

            // Only the flag changes; resizeValue keeps whatever was last parsed from the field.
            quality.resizeEnabled = checked;
            int visibility = checked ? VISIBLE : GONE;
            jpegResizeValueItem.setVisibility(visibility);
            visibility = checked ? VISIBLE : GONE;
            jpegResizeNoticeText.setVisibility(visibility);

            int resizeBg = checked
                    ? R.drawable.selector_list_item_selection_background_top_radius
                    : R.drawable.selector_list_item_selection_background_radius;
            jpegResizeItem.setBackground(resizeBg);

            if (notifyChanged != null) {
                notifyChanged.onValueChanged();
            }
            if (notifyCommit != null) {
                notifyCommit.onValueCommitted();
            }
        }
    }

    public void setupCalculatedString(String sizeValue) {
        String sizeText;
        // A non-null size is followed by the MB label, appended to the builder from
        // SceneUtils.concatToBuilder. Null shows the calculating text, as the constructor does
        // when no size string is passed.
        if (sizeValue != null) {
            StringBuilder builder = SceneUtils.concatToBuilder(sizeValue, " ");
            String mbText = getResources().getString(R.string.str_image_mb);
            builder.append(mbText);
            sizeText = builder.toString();
        } else {
            sizeText = getResources().getString(R.string.str_file_compress_calculating_size);
        }

        maxCapacityValueText.setText(sizeText);
    }
}
