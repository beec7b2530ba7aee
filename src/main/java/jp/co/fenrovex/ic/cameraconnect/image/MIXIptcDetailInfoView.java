/*
 * Renders the IPTC fields chosen in the display setting as a vertical stack of text lines that is
 * reused across images. showIptcData builds the list of shown items from the setting, grows the
 * line pool to fit, blanks surplus lines and hands the items to ResultRunnable kind 11.
 * formatLabel builds each line's text.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.camera.preview.ResultRunnable;
import app.dialog.IptcData;
import app.dialog.IptcEditingItem;
import app.dialog.IptcSettingsManager;
import app.tasks.TransferHistoryItem;

/**
 * The IPTC details of the shown image in its info area: one line for each field that the IPTC
 * display setting shows, "label: value". ResultRunnable kind 11 writes the lines.
 */
public class MIXIptcDetailInfoView extends LinearLayout {

    /** One text line per shown field, in the order of the display setting. */
    public final ArrayList<TextView> detailTextViews = new ArrayList<>();

    /** The transfer history row whose image is shown, when the view shows one. */
    public TransferHistoryItem transferHistoryItem;

    public MIXIptcDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the fields of iptcData that the display setting shows. */
    public final void showIptcData(IptcData iptcData) {
        ArrayList items = new ArrayList();
        // Only settings whose modified flag is set are shown, each paired with the image's value
        // for its tag.
        for (Object o : IptcSettingsManager.getInstance().loadItems()) {
            IptcEditingItem setting = (IptcEditingItem) o;
            if (setting.modified) {
                items.add(new IptcEditingItem(setting.tag, true, iptcData.get(setting.tag)));
            }
        }
        // Lines are added but never removed, so the pool only grows to the largest count seen.
        while (detailTextViews.size() < items.size()) {
            TextView line = new TextView(getContext());
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            line.setEllipsize(TextUtils.TruncateAt.END);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            detailTextViews.add(line);
        }
        for (int i = items.size(); i < detailTextViews.size(); i++) {
            detailTextViews.get(i).setText("");
        }
        // Called directly, so it runs synchronously on the caller's thread rather than being
        // posted.
        new ResultRunnable(this, 11, items).run();
    }

    /** Empties every line. */
    public final void clearIptcData() {
        for (TextView line : detailTextViews) {
            line.setText("");
        }
    }

    /** "label: value" of item; without withValue, the label alone. */
    public final String formatLabel(IptcEditingItem item, boolean withValue) {
        String label = IptcSettingsManager.getLabel(getContext(), item.tag);
        if (!withValue) {
            return label;
        }
        // A null value gives the label followed by ": " and nothing after it.
        return label + ": " + (item.value != null ? item.value : "");
    }
}
