/*
 * Builds a centered button from an image above a label, plus a second label used when the
 * orientation is horizontal. The constructor inflates the children, fills the image and both
 * labels from XML attributes, and sets a vertical orientation. Through the override, that shows
 * the normal label and hides the landscape one. The text and color setters update both labels, so
 * they still match after the orientation changes.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.attrs.AttrIds;

import jp.co.fenrovex.ic.ctp.R;

/**
 * UI(CtpCamera)画像表示画面上で使用される、テキスト付きボタン画像
 */
public class MIXImageLabelButton extends LinearLayout {
    public final ImageView image;
    public final TextView text;
    public final TextView textForLandscape;

    public MIXImageLabelButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(R.layout.image_label_button, this);
        image = findViewById(R.id.label_button_image);
        text = findViewById(R.id.label_button_text);
        textForLandscape = findViewById(R.id.label_button_text_for_landscape);

        // xmlにパラメータがあれば取得し、ViewのSourceを挿入する。
        if (attributeSet != null) {
            // The image id is read from position 0 and the text from position 1 of
            // AttrIds.pairAttrs.
            TypedArray pairAttrs = context.obtainStyledAttributes(attributeSet, AttrIds.pairAttrs);
            final int imageResId = pairAttrs.getResourceId(0, 0);
            final String btnText = pairAttrs.getString(1);

            // These are set without checks, so a missing attribute gives image id 0 and null text.
            image.setImageResource(imageResId);    // Viewへのセット
            text.setText(btnText);                 // Viewへのセット
            textForLandscape.setText(btnText);    // Viewへのセット

            pairAttrs.recycle();
        }

        setGravity(Gravity.CENTER);
        // This goes through the override below, so the label visibility is set for the vertical
        // case.
        setOrientation(LinearLayout.VERTICAL);

        setClickable(true);
        setFocusable(true);
    }

    /**
     * 表示画像を変更する
     *
     * @param resId
     */
    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    /**
     * 画像とテキストの並べ方を変える
     *
     * @param orientation
     */
    @Override
    public void setOrientation(int orientation) {
        // When orientation is given in XML, LinearLayout's own constructor can call this override
        // before the label fields are assigned; the null check skips the label switch then.
        if (text != null && textForLandscape != null) {
            // For HORIZONTAL, the normal label is GONE and the landscape label VISIBLE; any other
            // value does the reverse. The base class then applies the orientation.
            int textVisibility = (orientation == LinearLayout.HORIZONTAL) ? View.GONE : View.VISIBLE;
            text.setVisibility(textVisibility);
            int textForLandscapeVisibility = (orientation == LinearLayout.HORIZONTAL) ? View.VISIBLE : View.GONE;
            textForLandscape.setVisibility(textForLandscapeVisibility);
        }

        super.setOrientation(orientation);
    }

    /**
     * 表示テキストを変更する
     *
     * @param id
     */
    public void setText(int id) {
        text.setText(id);
        textForLandscape.setText(id);;
    }

    /**
     * 文字色を変える
     *
     * @param color
     */
    public void setTextColor(int color) {
        text.setTextColor(color);
        textForLandscape.setTextColor(color);;
    }
}
