/*
 * Clickable row item with a single text line and an icon, inflated from a layout. XML attributes
 * can set the text, icon, background and a start inset, and each is applied only when present.
 * setEnabled passes the state to the child views and dims the icon. setTextColor resolves the
 * color through the view's context.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.AttrIds;

import jp.co.fenrovex.ic.ctp.R;

import androidx.core.content.ContextCompat;

public class MIXSelectionOnlyTextLayoutItem extends ConstraintLayout {

    public final TextView textView;
    public final ImageView iconView;
    public final ConstraintLayout rootView;

    public MIXSelectionOnlyTextLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.selection_only_text_layout_item, this);

        textView = findViewById(R.id.selection_title);
        iconView = findViewById(R.id.selection_icon);
        rootView = findViewById(R.id.root_selection_only_text_item);

        if (attrs != null) {
            // Attribute indices are read as: background 0, icon 1, start inset 2, text 3.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.quadAttrs);
            String text = typedArray.getString(3);
            int iconId = typedArray.getResourceId(1, 0);
            int backgroundId = typedArray.getResourceId(0, 0);
            // getDimensionPixelSize converts the value to whole pixels, and 0 means absent. The
            // value is applied as start padding on the root, not as a margin.
            int margin_start = typedArray.getDimensionPixelSize(2, 0);

            if (text != null) {
                textView.setText(text);
            }

            if (iconId != 0) {
                iconView.setImageResource(iconId);
            }

            if (backgroundId != 0) {
                rootView.setBackgroundResource(backgroundId);
            }

            // Only the start padding changes; the top, end and bottom padding are passed back
            // unchanged. Start and end are relative, so the change follows right-to-left layouts
            // too.
            if(margin_start != 0) {
                rootView.setPaddingRelative(
                    margin_start,
                    rootView.getPaddingTop(),
                    rootView.getPaddingEnd(),
                    rootView.getPaddingBottom()
                );
            }
            typedArray.recycle();
        }

        setClickable(true);
        setFocusable(true);
    }

    public void setBackground(int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        textView.setEnabled(enabled);
        iconView.setEnabled(enabled);

        int alpha = 0xFF;       // 不透明

        if (!enabled) {
            // 無効
            alpha = 0x80;
        }

        // The icon alpha is 0xFF (255) when enabled and 0x80 (128) when disabled; the text keeps
        // its own enabled-state styling.
        iconView.setImageAlpha(alpha);

    }

    /**
     * The argument is passed through ContextCompat.getColor with the context before it is used as the
     * text color.
     */
    public void setTextColor(int color) {
        // Callers therefore pass a color resource id, not an ARGB color value.
        int colorId = ContextCompat.getColor(getContext(), color);
        textView.setTextColor(colorId);
    }
}
