/*
 * Array adapter for a ComboBoxView's dropdown that highlights the row whose text equals the combo
 * box's current text. updateColors derives two colour lists from the owner's text and highlight
 * colours and caches them, so it must run again whenever those owner colours change. getView then
 * uses the cached lists to build the background of the highlighted row.
 */
package app.ui.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util.ColorUtils;

public final class TintedArrayAdapter extends ArrayAdapter<String> {
    public ColorStateList rippleColor;
    public ColorStateList tintList;
    public final ComboBoxView owner;

    public TintedArrayAdapter(ComboBoxView owner, Context context, int resId, String[] textList) {
        super(context, resId, textList);
        this.owner = owner;
        updateColors();
    }

    public final void updateColors() {
        ComboBoxView owner = this.owner;
        ColorStateList textColor = owner.textColor;
        ColorStateList rippleColor = null;
        if (textColor != null) {
            int[][] states = new int[2][];
            int[] colors = new int[2];
            // Ripple list: the pressed state takes the text colour's pressed value, and every
            // other state maps to 0, which is fully transparent.
            int[] pressedState = {android.R.attr.state_pressed};
            colors[0] = textColor.getColorForState(pressedState, 0);
            colors[1] = 0;
            states[0] = pressedState;
            states[1] = new int[0];
            rippleColor = new ColorStateList(states, colors);
        }
        this.rippleColor = rippleColor;
        // Without a highlight colour or a text colour there is nothing to tint, so the tint list
        // is dropped, though the ripple list may still exist.
        if (owner.highlightColor == 0 || owner.textColor == null) {
            this.tintList = null;
            return;
        }
        // ColorStateList uses the first matching entry, so selected wins over hovered and the
        // empty set is the fallback; both exclude pressed, so a pressed row shows the plain
        // highlight under the ripple.
        int[][] states2 = new int[3][];
        int[] colors2 = new int[3];
        int[] hoveredState = {android.R.attr.state_hovered, -android.R.attr.state_pressed};
        int[] selectedState = {android.R.attr.state_selected, -android.R.attr.state_pressed};
        int selectedColor = owner.textColor.getColorForState(selectedState, 0);
        int hoveredColor = owner.textColor.getColorForState(hoveredState, 0);
        colors2[0] = ColorUtils.blend(selectedColor, owner.highlightColor);
        colors2[1] = ColorUtils.blend(hoveredColor, owner.highlightColor);
        colors2[2] = owner.highlightColor;
        states2[0] = selectedState;
        states2[1] = hoveredState;
        states2[2] = new int[0];
        this.tintList = new ColorStateList(states2, colors2);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Drawable background;
        View row = super.getView(position, convertView, parent);
        if (row instanceof TextView) {
            TextView textView = (TextView) row;
            ComboBoxView owner = this.owner;
            // A row is highlighted only if its text matches the owner's current text, e.g. a row
            // reading "B" while the box shows "B" and highlightColor is nonzero.
            if (owner.getText().toString().contentEquals(textView.getText()) && owner.highlightColor != 0) {
                ColorDrawable highlightDrawable = new ColorDrawable(owner.highlightColor);
                // A non-null ripple list means textColor was set, and with highlightColor nonzero
                // updateColors also built the tint list, so the tint here is not null.
                if (this.rippleColor != null) {
                    highlightDrawable.setTintList(this.tintList);
                    background = new RippleDrawable(this.rippleColor, highlightDrawable, null);
                } else {
                    background = highlightDrawable;
                }
            } else {
                // The background must be cleared because convertView may be a recycled row that
                // was highlighted before.
                background = null;
            }
            textView.setBackground(background);
        }
        return row;
    }
}
