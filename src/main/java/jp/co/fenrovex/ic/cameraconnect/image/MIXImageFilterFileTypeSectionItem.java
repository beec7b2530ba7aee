/*
 * Builds one file-type row of the filter screen: a start check icon, an optional type icon, a
 * title, a more button, an "all" label and two thumbnail grids, one for portrait and one for
 * landscape. The title, icon and background come from three styled attributes when the view is
 * inflated from XML. getColumnCount sizes the grids from the display in dp. setTextAll chooses
 * between the "all" label and the grid that matches the current orientation.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.meltefen.mix.ClickListener;

import app.attrs.AttrIds;


import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import app.gallery.ItemClickListener;

public class MIXImageFilterFileTypeSectionItem extends ConstraintLayout {

    public final ConstraintLayout rootView;
    public final ImageView checkIconStart;
    public final ImageView icon;
    public final ImageView moreButton;
    public final TextView titleView;
    public final RecyclerView recyclerView;
    public final RecyclerView landscapeRecyclerView;
    public final TextView allFilterTextView;
    /**
     * All lookups target the row inflated into this view, so these IDs must exist in
     * image_filter_file_type_section_item.
     */
    public MIXImageFilterFileTypeSectionItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.image_filter_file_type_section_item, this);

        rootView = findViewById(R.id.root_view);
        checkIconStart  = findViewById(R.id.icon_check_start);
        icon  = findViewById(R.id.icon);
        moreButton  = findViewById(R.id.more_btn);
        titleView  = findViewById(R.id.title);
        recyclerView = findViewById(R.id.filter_section_recycler_view);
        landscapeRecyclerView = findViewById(R.id.filter_section_recycler_view_landscape);
        allFilterTextView = findViewById(R.id.all_filter_tv);


        // Indexes 0, 1 and 2 of AttrIds.triAttrs are read as background, icon and title. An icon
        // resource of 0 hides the icon view.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.triAttrs);
            String titleText = typedArray.getString(2);
            int iconRes = typedArray.getResourceId(1, 0);
            int rootBg = typedArray.getResourceId(0, 0);

            if (titleText != null) titleView.setText(titleText);
            if (iconRes != 0) icon.setImageResource(iconRes);
            icon.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
            if (rootBg != 0) rootView.setBackgroundResource(rootBg);

            checkIconStart.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);

            //titleViewの位置を調整
            {
                // The title's start is tied to the icon's end. When the icon is GONE,
                // ConstraintLayout collapses it to a point, so the title starts where the icon
                // would have begun.
                ConstraintSet mConSet = new ConstraintSet();
                mConSet.clone(rootView);

                mConSet.connect(titleView.getId(), ConstraintSet.START, icon.getId(), ConstraintSet.END);

                mConSet.applyTo(rootView);
            }
            typedArray.recycle();
        }

        // Rows start checked; the activity then sets the real state from fileTypeFilter.
        setCheckIconStart(R.drawable.common_connect_state_check);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Returns how many icons fit per grid row in the orientation the grid is shown in: true means
     * the landscape grid, false the portrait grid. When the current orientation differs, the
     * screen height stands in as the width. Example: 411 dp width, 72 dp of icons and 32 dp of
     * padding give 411 - 72 - 32 - 24 = 283, halved to 141, and divided by a 28 dp icon that
     * floors to 5.
     */
    public final int getColumnCount(boolean checkScrollWidth) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int width = pxToDp(displayMetrics.widthPixels);
        int height = pxToDp(displayMetrics.heightPixels);

        int modeIconSize = pxToDp(MIXApp.getInstance().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.filter_setting_main_setting_icon_width));


        int orientation = this.getResources().getConfiguration().orientation;
        if (checkScrollWidth) {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                width = height;
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = height;
            }
        }


        {
            // The width is capped at matchConstraintMaxWidth when one is set. This view's params
            // must be ConstraintLayout.LayoutParams, or the cast throws.
            int maxSize = ((ConstraintLayout.LayoutParams) this.getLayoutParams()).matchConstraintMaxWidth;
            if (maxSize > 0) {
                width = Math.min(width, pxToDp(maxSize));
            }
        }

        int paddingSize = pxToDp(this.getPaddingStart() + this.getPaddingEnd());

        int contentLayoutWidth = (int)(width
                - getTotalWidthIcon()
                - paddingSize
                - 24);

        contentLayoutWidth = (int)(contentLayoutWidth * 0.5f);

        return contentLayoutWidth / modeIconSize;
    }

    /**
     * Measures the three fixed views with UNSPECIFIED specs, so their natural widths are known
     * even before layout. Each width is rounded to dp separately, and the type icon counts even
     * when GONE.
     */
    private int getTotalWidthIcon() {
        checkIconStart.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        icon.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        moreButton.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        return pxToDp(checkIconStart.getMeasuredWidth()) + pxToDp(icon.getMeasuredWidth()) + pxToDp(moreButton.getMeasuredWidth());
    }

    /**
     * Rounds px / density to the nearest dp; for example, 63 px at density 2.625 gives 24.
     */
    public final int pxToDp(int px) {
        return Math.round((float)px / getResources().getDisplayMetrics().density);
    }

    public void setCheckIconStart(int resource) {
        checkIconStart.setImageResource(resource);
    }

    /**
     * Only the more button receives a listener here: a ClickListener built with 15 and this row.
     */
    public void setOnClickListener(ItemClickListener listener) {
        ClickListener clickListener = new ClickListener(15, this);
        moreButton.setOnClickListener(clickListener);
    }

    public void setEnableTextAll(boolean enable) {
        allFilterTextView.setEnabled(enable);
    }

    public void setEnableMoreView(boolean enable) {
        moreButton.setEnabled(enable);
    }

    /**
     * true shows the "all" label and hides both grids. false hides the label and shows only the
     * grid for the current orientation, so it must run again after a rotation, which the activity
     * does through populateFilterItems.
     */
    public void setTextAll(boolean enable) {
        int orientation = this.getResources().getConfiguration().orientation;
        if (enable) {
            allFilterTextView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            landscapeRecyclerView.setVisibility(GONE);
            return;
        }

        allFilterTextView.setVisibility(GONE);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setVisibility(GONE);
            landscapeRecyclerView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            landscapeRecyclerView.setVisibility(GONE);
        }
    }

}
