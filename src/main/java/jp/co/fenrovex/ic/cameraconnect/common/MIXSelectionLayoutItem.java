/*
 * Clickable row item with a title, content text and an icon, inflated from a layout. XML
 * attributes can set the title, content, icon, background and a start margin for the title, and
 * each one is applied only when present. setEnabled passes the state to the child views and dims
 * the icon when disabled.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.AttrIds;

import jp.co.fenrovex.ic.ctp.R;

public class MIXSelectionLayoutItem extends ConstraintLayout {

    public final TextView titleView;
    public final TextView contentView;
    public final ImageView iconView;
    public final ConstraintLayout rootView;

    public MIXSelectionLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.selection_layout_item, this);

        titleView = findViewById(R.id.selection_title);
        contentView = findViewById(R.id.selection_content);
        iconView = findViewById(R.id.selection_icon);
        rootView = findViewById(R.id.root_selection_item);

        if (attrs != null) {
            // Attribute indices are read as: background 1, content 2, icon 3, title 4, title start
            // margin 5. Index 0 is not read here.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.sixAttrs);
            String title = typedArray.getString(4);
            String content = typedArray.getString(2);
            // A resource id of 0 means the attribute is absent, so the layout's own icon or
            // background stays in place.
            int iconId = typedArray.getResourceId(3, 0);
            int backgroundId = typedArray.getResourceId(1, 0);
            // getDimension returns pixels as a float, which is then truncated to an int. For
            // example, 16 dp at density 2.625 is 42.0, which becomes 42. A value of 0 leaves the
            // layout's margin unchanged.
            float margin_title_start_pos = typedArray.getDimension(5, 0.0f);

            if (title != null) {
                titleView.setText(title);
            }

            if (content != null) {
                contentView.setText(content);
            }

            if (iconId != 0) {
                iconView.setImageResource(iconId);
            }

            if (backgroundId != 0) {
                rootView.setBackgroundResource(backgroundId);
            }

            if (margin_title_start_pos != 0.0f) {
                // The cast relies on the title's layout params being MarginLayoutParams, which
                // ConstraintLayout params extend.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                params.setMarginStart((int)margin_title_start_pos);
                titleView.setLayoutParams(params);
            }

            typedArray.recycle();
        }
        // Clickable and focusable are set on this outer view, so the whole row receives clicks and
        // focus.
        setClickable(true);
        setFocusable(true);
    }

    public void setBackground(int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    /**
     * The CharSequence overload lets styled text keep its spans.
     */
    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        titleView.setEnabled(enabled);
        contentView.setEnabled(enabled);
        iconView.setEnabled(enabled);

        // The icon alpha is 0xFF (255) when enabled and 0x80 (128, about half) when disabled.
        int alpha = 0xFF;       // 不透明

        if (!enabled) {
            // 無効
            alpha = 0x80;
        }

        iconView.setImageAlpha(alpha);

    }
}
