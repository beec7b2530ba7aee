/*
 * Builds one row of the image-filtering screen from a layout resource and sets it up from XML
 * attributes: title text, icon, background, whether a switch replaces the check and more-button
 * items, start check visibility and the content area's right margin. The constructor inflates the
 * layout and looks up each child once into public final fields. It then applies the attributes and
 * last sets the start check image, so that image is set even when no attributes are given. Later
 * calls swap or hide the end check, enable or dim the row, set the switch state and install a
 * switch listener that is handed this row.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.attrs.AttrIds;
import app.callback.CheckChangeListener;
import app.gallery.OnStateChangedListener;


import jp.co.fenrovex.ic.ctp.R;

/**
 * 画像フィルタリング画面 セクション用アイテムConstraintLayout
 */
public class MIXImageFilterSectionItem extends ConstraintLayout {

    public final ConstraintLayout rootView;
    public final ImageView checkIconStart;
    public final ImageView checkIconEnd;
    public final ImageView icon;
    public final ImageView moreButton;
    public final TextView title;
    public final SwitchCompat switchView;
    public final LinearLayout contentArea;

    public OnStateChangedListener switchListener;   // switch用の外部リスナ

    public MIXImageFilterSectionItem(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        // Inflating with this as the root makes the layout's children children of this view, so it
        // must run before the findViewById lookups below.
        LayoutInflater.from(context).inflate(R.layout.image_filter_section_item, this);

        rootView = findViewById(R.id.root_view);
        checkIconStart = findViewById(R.id.icon_check_start);
        checkIconEnd = findViewById(R.id.icon_check_end);
        icon = findViewById(R.id.icon);
        moreButton = findViewById(R.id.more_btn);
        title = findViewById(R.id.title);
        switchView = findViewById(R.id.image_filter_switch);
        contentArea = findViewById(R.id.content_area);

        // xmlから各パラメータの取得
        if (attributeSet != null) {
            // Values are read by position in AttrIds.octaAttrs. An absent attribute yields the
            // default given in each call (0, false or GONE). The array is released by recycle at
            // the end of this block.
            TypedArray octaAttrs = context.obtainStyledAttributes(attributeSet, AttrIds.octaAttrs);
            final String titleText = octaAttrs.getString(7);
            final int iconImageId = octaAttrs.getResourceId(2, 0);
            final int backgroundResId = octaAttrs.getResourceId(0, 0);
            final boolean switchVisible = octaAttrs.getBoolean(6, false);
            final boolean settingsIconVisible = octaAttrs.getBoolean(5, false);
            final boolean checkIconVisible = octaAttrs.getBoolean(3, false);
            // Used only when no icon image was given; an image id forces the icon VISIBLE instead.
            final int iconVisibility = octaAttrs.getInt(4, View.GONE);
            final int rightMargin = octaAttrs.getDimensionPixelSize(1, 0);

            if (titleText != null) {
                title.setText(titleText);
            }

            if (iconImageId != 0) {
                // xmlで画像指定があったとき
                icon.setImageResource(iconImageId); // アイコン画像を切り替え
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
                // With a custom icon, the title's start margin becomes 12dp converted to pixels;
                // for example, a density of 3.0 gives 36 pixels. The params object is changed in
                // place.
                lp.setMarginStart(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics())));
            }

            // 画像指定があるなら表示する
            icon.setVisibility(iconImageId != 0 ? View.VISIBLE : iconVisibility);

            if (backgroundResId != 0) {
                // 背景画像指定があるとき
                rootView.setBackgroundResource(backgroundResId);    // 背景画像を切り替え
            }

            // In switch mode the check icons and more button are hidden and the title and switch
            // are shown.
            if (switchVisible) {
                // switch表示の時は、カスタム項目は非表示にしておく
                checkIconStart.setVisibility(View.GONE);
                checkIconEnd.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);

                title.setVisibility(View.VISIBLE);
                switchView.setVisibility(View.VISIBLE);

                // Cloning copies the current constraints of rootView, so only the connections
                // changed below differ when applyTo runs.
                ConstraintSet set = new ConstraintSet();
                set.clone(rootView);

                // Without a settings icon, the icon is set GONE and the title is chained from the
                // icon's end, which is pinned to the parent's start. ConstraintLayout resolves a
                // GONE widget to a point, so the title then sits at the start edge.
                if (!settingsIconVisible) {
                    // iconがなければ位置調整し非表示
                    icon.setVisibility(View.GONE);
                    set.connect(title.getId(), ConstraintSet.START, icon.getId(), ConstraintSet.END);
                    set.connect(icon.getId(), ConstraintSet.START, rootView.getId(), ConstraintSet.START);
                    set.connect(title.getId(), ConstraintSet.END, switchView.getId(), ConstraintSet.START);
                } else {
                    set.connect(title.getId(), ConstraintSet.END, switchView.getId(), ConstraintSet.START);
                }

                set.applyTo(rootView);
            }

            // This reads visibility after the switch branch, so it is skipped when that branch hid
            // the icon. Otherwise the icon is visible when an image id was given or the attribute
            // asked for VISIBLE.
            if (icon.getVisibility() == View.VISIBLE) {
                // アイコンが見えるときは位置調整
                ConstraintSet set = new ConstraintSet();
                set.clone(rootView);

                set.connect(title.getId(), ConstraintSet.START, icon.getId(), ConstraintSet.END);
                // The icon's start is aligned with the start check's start, so it takes that
                // check's horizontal place.
                set.connect(icon.getId(), ConstraintSet.START, checkIconStart.getId(), ConstraintSet.START);

                set.applyTo(rootView);
            }
            // This runs after the switch branch, so the attribute also decides the start check's
            // visibility in switch mode.
            checkIconStart.setVisibility(checkIconVisible ? View.VISIBLE : View.GONE);


            // A value of 0 counts as not given and leaves the layout's margin unchanged. Other
            // values are in pixels and are set on rightMargin; setLayoutParams then applies them.
            if (rightMargin != 0) {
                // xmlから値指定があるとき、変更する
                ConstraintLayout.LayoutParams mParams = (ConstraintLayout.LayoutParams) contentArea.getLayoutParams();
                mParams.rightMargin = rightMargin;
                contentArea.setLayoutParams(mParams);
            }

            octaAttrs.recycle();
        }

        // This is outside the attribute block, so it runs for every construction.
        setCheckIconStart(R.drawable.common_connect_state_check);

        // Makes the row itself take touches and focus.
        setClickable(true);
        setFocusable(true);
    }

    /**
     * check_iconEndの画像切り替え
     * true: On, false: Off
     * @param isOn
     */
    public final void updateCheckIconEnd(boolean isOn) {
        // Only the image changes; visibility is set separately by setCheckIconEnd.
        int resourceId;
        if (isOn) {
            resourceId = R.drawable.common_connect_state_check;      // check_on
        } else {
            resourceId = R.drawable.common_select_check_off;    // check_off
        }
        checkIconEnd.setImageResource(resourceId);
    }

    /**
     * 右側チェック画像の表示非表示を切り替える
     * @param isVisible
     */
    public void setCheckIconEnd(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden check frees its space in the layout.
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        checkIconEnd.setVisibility(visibility);
    }

    /**
     * 左側チェック画像の切り替え
     * @param imageId
     */
    public void setCheckIconStart(int imageId) {
        checkIconStart.setImageResource(imageId);
    }

    /**
     * 有効無効切り替えの上書き
     * タイトルとチェックアイコンの透明度を変える
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A ViewGroup's setEnabled does not pass to its children, so the title, end check and
        // switch are set one by one. The end check is drawn at alpha 128 of 255, about half
        // opacity, when disabled. The icon and start check keep their look.
        title.setEnabled(enabled);
        checkIconEnd.setEnabled(enabled);

        int iconOpacity = enabled ? 255 : 128;
        checkIconEnd.setImageAlpha(iconOpacity);

        switchView.setEnabled(enabled);
    }

    /**
     * スイッチの状態設定
     * @param checked
     */
    public void setSwitch(boolean checked) {
        switchView.setChecked(checked);
    }

    /**
     * SwitchItem用のリスナを設定する。
     * @param listener
     */
    public void setSwitchListener(OnStateChangedListener listener) {
        // The listener is stored in the public field before the switch's change listener is
        // installed. The CheckChangeListener is given this row, not the listener itself, and a
        // later call replaces both.
        switchListener = listener;
        switchView.setOnCheckedChangeListener(new CheckChangeListener(3, this));
    }
}
