/*
 * Shows an image's caption as one ellipsized line; the line limit and ellipsis are fixed in the
 * constructor, and showPrimaryInfo only replaces the text.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.dialog.IptcData;

/**
 * The primary IPTC information of an image, shown in its thumbnail cell (list row and tile): the
 * caption (description) on one line.
 */
public class MIXIptcPrimaryInfoView extends AppCompatTextView {

    public MIXIptcPrimaryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public final void showPrimaryInfo(IptcData iptcData) {
        // A null description is shown as empty text.
        setText(iptcData.description);
    }
}
