package app.dialog;

import android.view.View;

import java.util.WeakHashMap;

import jp.co.fenrovex.ic.ctp.R;

import x2.m1_2;

/**
 * Drag handling for the IPTC editing list. The field a is set to -1 in the constructor.
 */
public final class IptcTouchCallback extends x2.a0_2 {

    public final IptcDisplayEditingView host;

    public IptcTouchCallback(IptcDisplayEditingView iptcDisplayEditingView) {
        this.host = iptcDisplayEditingView;
        this.a = -1;
    }

    // Restores the elevation, translation and alpha of a released row.
    public final void e(m1_2 viewHolder) {
        View itemView = viewHolder.a;
        Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float floatValue = ((Float) tag).floatValue();
            WeakHashMap weakHashMap = y1.b0_2.a;
            y1.t_2.s(itemView, floatValue);
        }
        // The saved elevation tag is cleared even when it is not a Float, so a stale value cannot
        // be restored on a later release.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0.0f);
        itemView.setTranslationY(0.0f);
        viewHolder.a.setAlpha(1.0f);
    }
}
