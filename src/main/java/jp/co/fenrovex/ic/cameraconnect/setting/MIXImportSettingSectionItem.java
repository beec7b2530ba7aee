/*
 * Section row for the import settings screen, built as a header with an optional icon, title and
 * background from XML attributes, plus a more button, an "all" text and two recycler views, one
 * for portrait and one for landscape. setTextAll decides which of the three content views is
 * visible, using the current orientation. calcItemWidth uses the screen size, padding and the more
 * button's width to work out how many icon-width cells fit in half of the free width.
 */
package jp.co.fenrovex.ic.cameraconnect.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.meltefen.mix.ClickListener;

import app.camera.TransferProtocol;

import app.attrs.AttrIds;

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public class MIXImportSettingSectionItem extends ConstraintLayout  {
    // アイコン
    public final ImageView icon;
    // タイトル
    public final TextView titleText;
    // ルートView
    public final ConstraintLayout rootView;

    public final RecyclerView recyclerView;
    public final RecyclerView recyclerViewLandscape;
    public final ImageView moreButton;
    public final TextView allImportText;

    public MIXImportSettingSectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.import_setting_section_item, this);

        rootView = findViewById(R.id.root_view);
        icon = findViewById(R.id.icon);
        moreButton = findViewById(R.id.more_btn);
        titleText = findViewById(R.id.title);
        recyclerView = findViewById(R.id.import_setting_section_recycler_view);
        recyclerViewLandscape = findViewById(R.id.import_setting_section_recycler_view_landscape);
        allImportText = findViewById(R.id.all_import);

        if (attrs != null) {
            // View自身のXMLタグの属性を読み取る
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.triAttrsB);
            String title = typedArray.getString(2);
            // A missing icon or background reads as DEFAULT_FLAG (0), which keeps the icon hidden
            // and the layout's own background.
            int iconId = typedArray.getResourceId(1, DEFAULT_FLAG);
            int background = typedArray.getResourceId(0, DEFAULT_FLAG);

            // 各種設定を行う（もしあれば）
            if (title != null) {
                titleText.setText(title);
            }

            if (iconId != DEFAULT_FLAG) {
                // アイコンが設定される場合はアイコンからのマージンを設定
                icon.setImageResource(iconId);
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
                // This is a 12dp start margin converted to pixels with rounding; at density 2.625
                // it is 31.5 + 0.5, which becomes 32 px.
                mp.setMarginStart((int) (getResources().getDisplayMetrics().density * 12 + 0.5f));
            }
            // 設定の有無に合わせて表示/非表示を切り替え
            icon.setVisibility(iconId != DEFAULT_FLAG ? View.VISIBLE : View.GONE);

            if (background != DEFAULT_FLAG) {
                rootView.setBackgroundResource(background);
            }
            // The more button is made visible only when the view is built with XML attributes.
            moreButton.setVisibility(View.VISIBLE);
            ConstraintSet set = new ConstraintSet();
            set.clone(rootView);
            set.applyTo(rootView);
            // The attribute array is recycled only after every value has been read from it.
            typedArray.recycle();
        }
        setClickable(true);
        setFocusable(true);
    }

    private int getTotalWidthIcon() {
        // Measuring with 0, 0 uses unspecified specs, so the width is the button's own wanted size
        // regardless of its parent; the result is then converted to dp.
        moreButton.measure(0, 0);
        return pxToDp(moreButton.getMeasuredWidth());
    }

    public final int calcItemWidth(boolean isLandscape) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int totalWidth = pxToDp(metrics.widthPixels);
        int totalHeight = pxToDp(metrics.heightPixels);

        Resources res = MIXApp.getInstance().getApplicationContext().getResources();
        int widthIcon = pxToDp(res.getDimensionPixelSize(R.dimen.filter_setting_main_setting_icon_width));

        // When the requested orientation matches the current one, the screen width is the
        // available length; otherwise the height is, because the two swap on rotation.
        int contentWidth = isLandscape == (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? totalWidth : totalHeight;
        // The cast requires this view to have ConstraintLayout layout params, that is, a
        // ConstraintLayout parent; otherwise it throws ClassCastException.
        LayoutParams param = (LayoutParams) getLayoutParams();

        if (param.matchConstraintMaxWidth > 0) {
            contentWidth = Math.min(contentWidth, pxToDp(param.matchConstraintMaxWidth));
        }

        int padding = getPaddingStart();
        // Example at density 2 on a 1080 px wide screen: 540dp, minus a 24dp more button, minus
        // 16dp of padding, minus the 24dp margin, leaves 476. Half of that is 238, and with a 40dp
        // icon width the method returns 5. All arithmetic is integer dp, so results are truncated.
        int bodyWidth = contentWidth - getTotalWidthIcon() - pxToDp(padding + getPaddingEnd()) - MARGIN_ICON_VIEW;
        int col = (int) (bodyWidth * 0.5f);

        return col / widthIcon;
    }

    public final int pxToDp(int px) {
        float density = getResources().getDisplayMetrics().density;

        // Rounds to the nearest dp; 45 px at density 2 is 22.5, which becomes 23.
        return Math.round(px / density);
    }

    public void setEnableMoreView (boolean enable) {
        moreButton.setEnabled(enable);
    }

    public void setTextAll(boolean isTextAll){
        if (isTextAll) {
            // すべてインポートする
            String str = this.getResources().getString(R.string.str_transfer_base_state_view_filter_all);
            allImportText.setText(str);
            allImportText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            recyclerViewLandscape.setVisibility(View.GONE);
        } else {
            // When "all" is not shown, only the recycler that matches the current orientation is
            // visible, so a rotation needs another call to swap them.
            allImportText.setVisibility(View.GONE);
            // 現在の画面の向きを取得
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横向き（Landscape）の場合
                recyclerView.setVisibility(View.GONE);
                recyclerViewLandscape.setVisibility(View.VISIBLE);
            } else {
                // 縦向き（Portrait）の場合
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewLandscape.setVisibility(View.GONE);
            }
        }
    }

    public void setEnableTextAll(boolean isTextAll){
        allImportText.setEnabled(isTextAll);
    }

    public void setOnClickListener(TransferProtocol protocol) {
        // The listener is attached to the more button only, not to the whole row.
        ClickListener cl = new ClickListener(4, this);
        moreButton.setOnClickListener(cl);
    }

    public static final int DEFAULT_FLAG = 0;

    private static final int MARGIN_ICON_VIEW = 24;
}
