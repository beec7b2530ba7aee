/*
 * Resize-size editor holding a target size that is either the original size or a custom size typed
 * into width and height fields. In custom mode the two fields stay locked to the original aspect
 * ratio. Editing one field derives the other through syncDimensions, updateModeViews switches the
 * radio buttons and fields to match resizeMode, and resetFields restores the original size.
 * getResizeSize returns the last stored width and height.
 */
package app.gallery;

import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ResizeSizeView extends LinearLayout {
    public int height;
    public EditText heightEdit;
    public InputMethodManager inputMethodManager;
    public TextView errorText;
    public int originalHeight;
    public int originalWidth;
    public EditText widthEdit;
    public int width;
    public ResizeMode resizeMode;
    public ScrollView scrollView;
    public RadioButton ratioRadio;
    public RadioButton customRadio;

    public Size getResizeSize() {
        return new Size(width, height);
    }

    public ResizeMode getResizeMode() {
        return resizeMode;
    }

    /**
     * editTextId 1 means the width field was edited, and any other id means the height field.
     * Empty text clears both fields without changing width or height. For example, an original of
     * 4000x3000 with width 800 gives height round(800 × 0.75) = 600.
     */
    public final void syncDimensions(int editTextId, CharSequence charSequence) {
        int originalW = originalWidth;
        int originalH = originalHeight;
        int len = charSequence.length();
        if (len == 0) {
            widthEdit.getEditableText().clear();
            heightEdit.getEditableText().clear();
            return;
        }
        if (editTextId == 1) {
            // Width was edited: derive the height from the original aspect ratio
            int w = Integer.parseInt(widthEdit.getText().toString());
            width = w;
            int h = Math.round(w * ((float) originalH / (float) originalW));
            height = h;
            heightEdit.clearFocus();
            heightEdit.setText(String.valueOf(h));
        } else {
            // Height was edited: derive the width from the original aspect ratio
            int h = Integer.parseInt(heightEdit.getText().toString());
            height = h;
            int w = Math.round(h * ((float) originalW / (float) originalH));
            width = w;
            widthEdit.clearFocus();
            widthEdit.setText(String.valueOf(w));
        }
    }

    /**
     * Ordinal 0 is the ratio mode: both fields are disabled and cleared and the error text is
     * hidden. Ordinal 1 enables both fields for custom input, and any other ordinal changes
     * nothing.
     */
    public final void updateModeViews() {
        int pos = resizeMode.ordinal();
        if (pos != 0) {
            if (pos != 1) {
                return;
            }
            ratioRadio.setSelected(false);
            customRadio.setSelected(true);
            widthEdit.setEnabled(true);
            heightEdit.setEnabled(true);
            return;
        }
        ratioRadio.setSelected(true);
        customRadio.setSelected(false);
        widthEdit.setEnabled(false);
        heightEdit.setEnabled(false);
        errorText.setVisibility(View.INVISIBLE);
        widthEdit.getEditableText().clear();
        heightEdit.getEditableText().clear();
    }

    /**
     * Clears typed values and shows the original size as hints. Width and height are reset so
     * getResizeSize returns the original size until the user types.
     */
    public final void resetFields() {
        widthEdit.getEditableText().clear();
        heightEdit.getEditableText().clear();
        widthEdit.setHint(String.valueOf(originalWidth));
        heightEdit.setHint(String.valueOf(originalHeight));
        width = this.originalWidth;
        height = this.originalHeight;
    }

    public ResizeSizeView(Context context) {
        super(context);
    }
}
