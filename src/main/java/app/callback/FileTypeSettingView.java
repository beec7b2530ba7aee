package app.callback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionOnlyTextLayoutItem;

/**
 * Row view for one file type with its enable check box, type icons and setting buttons.
 */

public final class FileTypeSettingView extends ConstraintLayout {
    /**
     * The view fields are assigned from outside this class and are never set by the constructor,
     * so every setter below needs them assigned first.
     */
    public View fileTypeSettingButton;
    public TextView nameText;
    public TextView sizeText;
    public TextView detailText;
    public TextView jpegSettingValueText;
    public MIXSelectionOnlyTextLayoutItem fileTypeSettingItem;

    public ImageView fileTypeIcon;
    public ImageView enableCheckBox;
    public ImageView presetSettingButton;

    public ConstraintLayout fileTypeContainer;
    public ConstraintLayout iconContainer;

    public ImageView jpgIcon1;
    public ImageView mp4Icon1;
    public ImageView wavIcon1;
    public ImageView jpgIcon2;
    public ImageView mp4Icon2;
    public ImageView wavIcon2;

    public FileTypeSettingView(Context context) {
        super(context);
    }

    /**
     * Set the listener of the button and the item that open the file type setting.
     */
    public void setFileTypeSettingClickListener(
            View.OnClickListener listener) {
        // The same listener is put on both the button and the item, so a tap on either one opens
        // the same setting.
        fileTypeSettingButton.setOnClickListener(listener);
        fileTypeSettingItem.setOnClickListener(listener);
    }

    /**
     * show or hide the JPEG extension icons
     */
    public void setJpgIconVisibility(boolean isVisibility) {
        if (isVisibility) {
            jpgIcon1.setVisibility(VISIBLE);
            jpgIcon2.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the other icons do not shift when
            // one type is hidden.
            jpgIcon1.setVisibility(INVISIBLE);
            jpgIcon2.setVisibility(INVISIBLE);
        }
    }

    /**
     * show or hide the MP4 extension icons
     */
    public void setMp4IconVisibility(boolean isVisibility) {
        if (isVisibility) {
            mp4Icon1.setVisibility(VISIBLE);
            mp4Icon2.setVisibility(VISIBLE);
        } else {
            mp4Icon1.setVisibility(INVISIBLE);
            mp4Icon2.setVisibility(INVISIBLE);
        }
    }

    /**
     * show or hide the WAV extension icons
     */
    public void setWavIconVisibility(boolean isVisibility) {
        if (isVisibility) {
            wavIcon1.setVisibility(VISIBLE);
            wavIcon2.setVisibility(VISIBLE);
        } else {
            wavIcon1.setVisibility(INVISIBLE);
            wavIcon2.setVisibility(INVISIBLE);
        }
    }

    /**
     * set the jpeg setting value text
     */
    public void setJpegSettingValueText(String valueText) {
        // Passing null leaves the text view empty.
        jpegSettingValueText.setText(valueText);
    }

    /**
     * Set the listener of the preset setting button.
     */
    public void setPresetSettingClickListener(
            View.OnClickListener listener) {
        presetSettingButton.setOnClickListener(listener);
    }

    /**
     * set the checked state of the enable checkBox of the item.
     */
    public void setCheck(boolean isChecked) {
        // The checked state is held in the view's selected flag rather than in a CheckBox, so the
        // drawable has to react to the selected state.
        enableCheckBox.setSelected(isChecked);
    }

    /**
     * set the listener to the item checkBox.
     */
    public void setEnableCheckBoxClickListener(View.OnClickListener listener) {
        enableCheckBox.setOnClickListener(listener);
    }
}
