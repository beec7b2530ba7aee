/*
 * Handles focus changes on edit fields of several settings views, with the mode choosing the owner
 * type. Mode 0 keeps MelteFenSettingView.focusedView current and reports the end of an edit on
 * blur. Modes 1 and 2 check a JPEG resize value on blur: they clamp it, write the result to both
 * the model and the field, and then notify listeners or submit the setting. Any other mode only
 * recolours a WelraNexListView field. Every handled mode except 0 also restyles the field on both
 * gaining and losing focus.
 */
package app.meltefen.mix;

import android.view.View;
import android.widget.EditText;

import app.callback.UploadSettingEditListener;
import app.callback.FileEntry;
import app.callback.UploadFileTypeView;

import app.share.ShareSetting;
import app.share.ShareSettingView;

import app.metadata.FlagProvider;

import welranex.WelraNexListView;


import app.settings.ChangeCallback;

// Shared focus listener; mode selects which owner type is handled.
public final class FocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Modes 0, 1 and 2 have their own branches, and every other value is treated as a
     * WelraNexListView owner.
     */
    public final int mode;
    public final Object owner;

    public FocusChangeListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int currentMode = this.mode;
        Object target = this.owner;
        switch (currentMode) {
            case 0:
                MelteFenSettingView melteFenSettingView = (MelteFenSettingView) target;
                // On gaining focus the view is recorded, but scrolling happens only while
                // viewState exists and reports isActive.
                if (hasFocus) {
                    melteFenSettingView.focusedView = view;
                    FlagProvider flagProvider = melteFenSettingView.viewState;
                    if (flagProvider != null && flagProvider.isActive()) {
                        melteFenSettingView.scrollToFocusedView();
                        return;
                    }
                    return;
                }
                // The reference is cleared only when it still points at this view, so a different
                // field recorded as focused is kept.
                if (melteFenSettingView.focusedView == view) {
                    melteFenSettingView.focusedView = null;
                }
                ChangeCallback changeCallback = melteFenSettingView.changeCallback;
                if (changeCallback != null) {
                    // onEditFinished fires on every loss of focus, whether or not the text
                    // changed.
                    changeCallback.onEditFinished();
                    return;
                }
                return;
            case 1:
                UploadFileTypeView uploadFileTypeView = (UploadFileTypeView) target;
                FileEntry fileEntry = uploadFileTypeView.uploadSetting;
                // Checking runs only when the field loses focus, so a partial value can stay in
                // the field while typing.
                if (!hasFocus) {
                    String trim = uploadFileTypeView.jpegResizeValueEdit.getText().toString().trim();
                    // A blank field shows the stored value again and notifies no listener.
                    if (trim.isEmpty()) {
                        uploadFileTypeView.jpegResizeValueEdit.setText(String.valueOf(fileEntry.source.resizeValue));
                    } else {
                        // Clamp to 100..10000; unparsable input falls back to 10000.
                        try {
                            // Examples: "050" parses to 50 and becomes 100, "-5" becomes 100, and
                            // "20000" becomes 10000. A number too large for a long throws
                            // NumberFormatException and so ends as 10000 as well.
                            long parseLong = Long.parseLong(trim);
                            if (parseLong < 100) {
                                parseLong = 100;
                            } else if (parseLong > 10000) {
                                parseLong = 10000;
                            }
                            // The int cast keeps the value, since clamping has already limited it
                            // to 100..10000.
                            fileEntry.source.resizeValue = (int) parseLong;
                            // The field is rewritten with the normalized number, so an entry of
                            // "0250" shows as "250".
                            uploadFileTypeView.jpegResizeValueEdit.setText(String.valueOf(parseLong));
                        } catch (NumberFormatException e) {
                            uploadFileTypeView.jpegResizeValueEdit.setText(String.valueOf(10000));
                            fileEntry.source.resizeValue = 10000;
                        }
                        // Both listeners run for any non-blank entry, including unparsable ones,
                        // and they run after the new value is stored: change first, then commit.
                        UploadSettingEditListener changeListener = uploadFileTypeView.changeListener;
                        if (changeListener != null) {
                            changeListener.onValueChanged();
                        }
                        UploadSettingEditListener commitListener = uploadFileTypeView.commitListener;
                        if (commitListener != null) {
                            commitListener.onValueCommitted();
                        }
                    }
                }
                // The text colour is refreshed on both gaining and losing focus.
                uploadFileTypeView.updateResizeTextColor(hasFocus);
                return;
            case 2:
                ShareSettingView shareSettingView = (ShareSettingView) target;
                ShareSetting shareSetting = shareSettingView.shareSetting;
                // This follows the same blank, clamp and fallback rules as mode 1, but for the
                // share settings model.
                if (!hasFocus) {
                    String trim2 = shareSettingView.jpegResizeValueEdit.getText().toString().trim();
                    if (trim2.isEmpty()) {
                        shareSettingView.jpegResizeValueEdit.setText(String.valueOf(shareSetting.settings.resizeValue));
                    } else {
                        try {
                            long parseLong2 = Long.parseLong(trim2);
                            if (parseLong2 < 100) {
                                parseLong2 = 100;
                            } else if (parseLong2 > 10000) {
                                parseLong2 = 10000;
                            }
                            shareSetting.settings.resizeValue = (int) parseLong2;
                            shareSettingView.jpegResizeValueEdit.setText(String.valueOf(parseLong2));
                        } catch (NumberFormatException e) {
                            shareSettingView.jpegResizeValueEdit.setText(String.valueOf(10000));
                            shareSetting.settings.resizeValue = 10000;
                        }
                        // The setting is submitted after any non-blank entry, once the clamped or
                        // fallback value has been stored.
                        shareSettingView.submitShareSetting();
                    }
                }
                shareSettingView.applyEditTextColor(hasFocus);
                return;
            default:
                WelraNexListView welraNexListView = (WelraNexListView) target;
                // The list view's items field is cast to EditText, so a value of another type
                // throws ClassCastException.
                welraNexListView.applyTextColor((EditText) welraNexListView.items, hasFocus);
                return;
        }
    }
}
