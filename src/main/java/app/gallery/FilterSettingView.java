/*
 * Builds the movie filter panel around a long bit set, fileTypeFilter. The rating bits of that set
 * are kept separately in currentFilter. The constructor inflates the layout, sets each check icon
 * and star from the bits, and gives each control a MovieFilterClickListener with its own index.
 * toggleFilter changes one rating bit and writes the rating range back into fileTypeFilter.
 * refreshCheckIcons and refreshRatingState then bring the icons, switch, list visibility and stars
 * back in line with the two sets.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.ctp.R;

public final class FilterSettingView extends ConstraintLayout {
    public final MIXImageFilterSectionItem allMovieItem;
    /**
     * Holds only rating bits. The mask 4160749568 is the sum of the five star bits tested in
     * refreshRatingState, 1<<27 through 1<<31.
     */
    public BitFlags currentFilter;
    public final DateFilterCallback filterActivity;
    public final ConstraintLayout filterListLayout;
    public BitFlags fileTypeFilter;
    /**
     * Drives the rate switch and the visibility of filterListLayout.
     */
    public boolean expanded;
    public final MIXImageFilterSectionItem propertyChunkItem;
    public final MIXImageFilterSectionItem propertyMainItem;
    public final MIXImageFilterSectionItem propertyProxyItem;
    public final MIXImageFilterSectionItem rateItem;
    public final ImageView rating1View;
    public final ImageView rating2View;
    public final ImageView rating3View;
    public final ImageView rating4View;
    public final ImageView rating5View;
    public final TextView toastView;

    public FilterSettingView(Context context, DateFilterCallback dateFilterCallback, ImageFilterTouchListener imageFilterTouchListener, BitFlags bitFlags) {
        super(context);
        this.filterActivity = dateFilterCallback;
        this.fileTypeFilter = bitFlags;
        // Keeps the bits inside the rating mask. For example, an input of (1<<21)|(1<<27) leaves
        // only 1<<27.
        BitFlags bitFlagsIntersect = bitFlags.intersect(4160749568L);
        this.currentFilter = bitFlagsIntersect;
        // Expanded only when some rating bit is set and bit 33554432 is clear. With just 1<<27 set
        // it is true; with 1<<25 also set it is false.
        this.expanded = (bitFlagsIntersect.isEmpty() || this.fileTypeFilter.contains(33554432L)) ? false : true;
        LayoutInflater.from(context).inflate(R.layout.image_filter_setting_movie, this);
        setClickable(true);
        setFocusable(true);
        ImageView imageView = (ImageView) findViewById(R.id.image_filter_image_back_btn);
        MIXImageFilterSectionItem mIXImageFilterSectionItem = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_all_movie);
        this.allMovieItem = mIXImageFilterSectionItem;
        MIXImageFilterSectionItem mIXImageFilterSectionItem2 = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_property_main);
        this.propertyMainItem = mIXImageFilterSectionItem2;
        MIXImageFilterSectionItem mIXImageFilterSectionItem3 = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_property_proxy);
        this.propertyProxyItem = mIXImageFilterSectionItem3;
        MIXImageFilterSectionItem mIXImageFilterSectionItem4 = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_property_chunk);
        this.propertyChunkItem = mIXImageFilterSectionItem4;
        MIXImageFilterSectionItem mIXImageFilterSectionItem5 = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_rate);
        this.rateItem = mIXImageFilterSectionItem5;
        this.toastView = (TextView) findViewById(R.id.image_filter_view_toast_movie);
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.image_filter_all_view);
        this.filterListLayout = constraintLayout;
        ImageView imageView2 = (ImageView) findViewById(R.id.image_rating_1);
        ImageView imageView3 = (ImageView) findViewById(R.id.image_rating_2);
        ImageView imageView4 = (ImageView) findViewById(R.id.image_rating_3);
        ImageView imageView5 = (ImageView) findViewById(R.id.image_rating_4);
        ImageView imageView6 = (ImageView) findViewById(R.id.image_rating_5);
        this.rating1View = imageView2;
        this.rating2View = imageView3;
        this.rating3View = imageView4;
        this.rating4View = imageView5;
        this.rating5View = imageView6;
        mIXImageFilterSectionItem2.setCheckIconEnd(true);
        mIXImageFilterSectionItem3.setCheckIconEnd(true);
        mIXImageFilterSectionItem4.setCheckIconEnd(true);
        mIXImageFilterSectionItem2.updateCheckIconEnd(false);
        mIXImageFilterSectionItem3.updateCheckIconEnd(false);
        mIXImageFilterSectionItem4.updateCheckIconEnd(false);
        // Each section icon shows one bit: all movies 1<<21, main 1<<22, proxy 1<<23, chunk 1<<24.
        mIXImageFilterSectionItem.setCheckIconEnd(this.fileTypeFilter.contains(2097152L));
        mIXImageFilterSectionItem2.setCheckIconEnd(true);
        mIXImageFilterSectionItem3.setCheckIconEnd(true);
        mIXImageFilterSectionItem4.setCheckIconEnd(true);
        mIXImageFilterSectionItem2.updateCheckIconEnd(this.fileTypeFilter.contains(4194304L));
        mIXImageFilterSectionItem3.updateCheckIconEnd(this.fileTypeFilter.contains(8388608L));
        mIXImageFilterSectionItem4.updateCheckIconEnd(this.fileTypeFilter.contains(16777216L));
        // Must run after expanded and currentFilter are set, because it reads both.
        refreshRatingState();
        // The index picks the action inside MovieFilterClickListener. Stars 1 to 5 use 7, 8, 9, 1
        // and 2, so an index is not a star number.
        imageView.setOnClickListener(new MovieFilterClickListener(this, 0));
        mIXImageFilterSectionItem.setOnClickListener(new MovieFilterClickListener(this, 3));
        mIXImageFilterSectionItem2.setOnClickListener(new MovieFilterClickListener(this, 4));
        mIXImageFilterSectionItem3.setOnClickListener(new MovieFilterClickListener(this, 5));
        mIXImageFilterSectionItem4.setOnClickListener(new MovieFilterClickListener(this, 6));
        mIXImageFilterSectionItem5.setSwitchListener(new androidx.camera.lifecycle.c_2(20, this));
        // The rate row reacts only through its switch listener, not to clicks on the row itself.
        mIXImageFilterSectionItem5.setClickable(false);
        imageView2.setOnClickListener(new MovieFilterClickListener(this, 7));
        imageView3.setOnClickListener(new MovieFilterClickListener(this, 8));
        imageView4.setOnClickListener(new MovieFilterClickListener(this, 9));
        imageView5.setOnClickListener(new MovieFilterClickListener(this, 1));
        imageView6.setOnClickListener(new MovieFilterClickListener(this, 2));
        setOnTouchListener(imageFilterTouchListener);
    }

    public BitFlags getFileTypeFilter() {
        return this.fileTypeFilter;
    }

    public final void refreshCheckIcons() {
        boolean zContains = this.fileTypeFilter.contains(2097152L);
        MIXImageFilterSectionItem mIXImageFilterSectionItem = this.allMovieItem;
        mIXImageFilterSectionItem.setCheckIconEnd(zContains);
        boolean zContains2 = this.fileTypeFilter.contains(4194304L);
        MIXImageFilterSectionItem mIXImageFilterSectionItem2 = this.propertyMainItem;
        mIXImageFilterSectionItem2.updateCheckIconEnd(zContains2);
        boolean zContains3 = this.fileTypeFilter.contains(8388608L);
        MIXImageFilterSectionItem mIXImageFilterSectionItem3 = this.propertyProxyItem;
        mIXImageFilterSectionItem3.updateCheckIconEnd(zContains3);
        boolean zContains4 = this.fileTypeFilter.contains(16777216L);
        MIXImageFilterSectionItem mIXImageFilterSectionItem4 = this.propertyChunkItem;
        mIXImageFilterSectionItem4.updateCheckIconEnd(zContains4);
        // 0 is View.VISIBLE and 8 is View.GONE.
        int i3 = this.expanded ? 0 : 8;
        ConstraintLayout constraintLayout = this.filterListLayout;
        constraintLayout.setVisibility(i3);
        boolean z2 = this.expanded;
        MIXImageFilterSectionItem mIXImageFilterSectionItem5 = this.rateItem;
        if (z2) {
            mIXImageFilterSectionItem5.setBackgroundResource(R.drawable.selector_filter_layout_bottom_radius_background);
        } else {
            mIXImageFilterSectionItem5.setBackgroundResource(R.drawable.selector_filter_layout_background);
        }
        // refreshRatingState sets the switch, background and list visibility again from expanded,
        // so its choice is the one that stays.
        refreshRatingState();
    }

    public final void refreshRatingState() {
        this.rateItem.setSwitch(this.expanded);
        if (this.expanded) {
            this.rateItem.setBackgroundResource(R.drawable.selector_filter_layout_background);
        } else {
            this.rateItem.setBackgroundResource(R.drawable.selector_filter_layout_bottom_radius_background);
        }
        int i3 = this.expanded ? 0 : 8;
        ConstraintLayout constraintLayout = this.filterListLayout;
        constraintLayout.setVisibility(i3);
        BitFlags bitFlags = this.currentFilter;
        // A star is only ever set selected here. A star whose bit is clear keeps whatever
        // selection state it already had.
        if (bitFlags.contains(134217728L)) {
            boolean zContains = this.currentFilter.contains(134217728L);
            this.rating1View.setSelected(zContains);
        }
        BitFlags bitFlags2 = this.currentFilter;
        if (bitFlags2.contains(268435456L)) {
            boolean zContains2 = this.currentFilter.contains(268435456L);
            this.rating2View.setSelected(zContains2);
        }
        BitFlags bitFlags3 = this.currentFilter;
        if (bitFlags3.contains(536870912L)) {
            boolean zContains3 = this.currentFilter.contains(536870912L);
            this.rating3View.setSelected(zContains3);
        }
        BitFlags bitFlags4 = this.currentFilter;
        if (bitFlags4.contains(1073741824L)) {
            boolean zContains4 = this.currentFilter.contains(1073741824L);
            this.rating4View.setSelected(zContains4);
        }
        BitFlags bitFlags5 = this.currentFilter;
        if (bitFlags5.contains(2147483648L)) {
            boolean zContains5 = this.currentFilter.contains(2147483648L);
            this.rating5View.setSelected(zContains5);
        }
    }

    /**
     * Returns true when the bit ends up set or the removal is refused, and false when it was
     * removed. With 1<<27|1<<28 set, toggling 1<<28 leaves 1<<27 and returns false. With only
     * 1<<27 set, toggling it shows the toast, changes nothing and returns true.
     */
    public final boolean toggleFilter(long j) {
        if (this.currentFilter.contains(j)) {
            // The last selected rating cannot be cleared
            if (Long.bitCount(this.currentFilter.bits) == 1) {
                showCheckToast();
                return true;
            }
            BitFlags bitFlags = this.currentFilter;
            bitFlags.remove(j);
            // The rating range is cleared, then the current rating bits are ORed back in, so bits
            // outside the mask in fileTypeFilter are kept.
            this.fileTypeFilter.remove(4160749568L);
            this.fileTypeFilter.add(this.currentFilter.bits);
            return false;
        }
        BitFlags bitFlags2 = this.currentFilter;
        bitFlags2.add(j);
        this.fileTypeFilter.remove(4160749568L);
        this.fileTypeFilter.add(this.currentFilter.bits);
        return true;
    }

    /**
     * Shows the "check any item" toast. A 1 s fade-in is started with fillAfter, and the fade-out
     * built first is passed to that fade-in's listener. The fade-out lasts 1 s with a 3.5 s start
     * offset.
     */
    public final void showCheckToast() {
        this.toastView.setText(R.string.str_transfer_file_filter_view_filter_check_any_item);
        AlphaAnimation alphaAnimationSetVisibilityAndFade = SceneUtils.setVisibilityAndFade(this.toastView, 0, 1.0f, 0.0f);
        alphaAnimationSetVisibilityAndFade.setDuration(1000L);
        alphaAnimationSetVisibilityAndFade.setStartOffset(3500L);
        alphaAnimationSetVisibilityAndFade.setAnimationListener(new AnimationEndHandler(18, this));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000L);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new PresetAnimationEndListener(this, alphaAnimationSetVisibilityAndFade, 16));
        this.toastView.startAnimation(alphaAnimation);
    }
}
