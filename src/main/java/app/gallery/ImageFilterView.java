/*
 * Filter settings panel for the image list, kept in two BitFlags. fileTypeFilter is the object
 * passed in, changed in place, so a caller holding it sees every toggle; pendingFilter starts as
 * only the five rating bits. Bits 2, 4 and 8 drive the all, protect and record check marks, and
 * showingAll controls whether the rating row is expanded. toggleFilter adds or removes one rating
 * bit, and the two refresh methods redraw the widgets from the bits.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.ctp.R;

public final class ImageFilterView extends ConstraintLayout {
    public final MIXImageFilterSectionItem allItem;
    public final ConstraintLayout allView;
    public BitFlags fileTypeFilter;
    public final DateFilterCallback host;
    public BitFlags pendingFilter;
    public final MIXImageFilterSectionItem protectItem;
    public final MIXImageFilterSectionItem rateItem;
    public final ImageView rating1;
    public final ImageView rating2;
    public final ImageView rating3;
    public final ImageView rating4;
    public final ImageView rating5;
    public final MIXImageFilterSectionItem recordItem;
    public boolean showingAll;
    public final TextView toastText;

    public ImageFilterView(Context context, DateFilterCallback dateFilterCallback, ImageFilterTouchListener imageFilterTouchListener, BitFlags bitFlags) {
        super(context);
        this.host = dateFilterCallback;
        this.fileTypeFilter = bitFlags;
        // 1984 = rating bits 64..1024
        BitFlags intersect = bitFlags.intersect(1984L);
        this.pendingFilter = intersect;
        // Expanded only when at least one rating bit is set and bit 16 is clear. Example: filter
        // 2|128 gives pending 128 and showingAll true; filter 16|128 gives false; filter 2 alone
        // gives false.
        this.showingAll = (intersect.isEmpty() || this.fileTypeFilter.contains(16L)) ? false : true;
        LayoutInflater.from(context).inflate(R.layout.image_filter_setting_image, this);
        setClickable(true);
        setFocusable(true);
        ImageView imageView = (ImageView) findViewById(R.id.image_filter_image_back_btn);
        this.allItem = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_all_image);
        this.protectItem = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_property_protect);
        this.recordItem = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_property_record_camera);
        this.rateItem = (MIXImageFilterSectionItem) findViewById(R.id.image_filter_rate);
        this.toastText = (TextView) findViewById(R.id.image_filter_view_toast_image);
        this.allView = (ConstraintLayout) findViewById(R.id.image_filter_all_view);
        this.rating1 = (ImageView) findViewById(R.id.image_rating_1);
        this.rating2 = (ImageView) findViewById(R.id.image_rating_2);
        this.rating3 = (ImageView) findViewById(R.id.image_rating_3);
        this.rating4 = (ImageView) findViewById(R.id.image_rating_4);
        this.rating5 = (ImageView) findViewById(R.id.image_rating_5);
        this.allItem.setCheckIconEnd(this.fileTypeFilter.contains(2L));
        this.protectItem.setCheckIconEnd(true);
        this.recordItem.setCheckIconEnd(true);
        this.protectItem.updateCheckIconEnd(this.fileTypeFilter.contains(4L));
        this.recordItem.updateCheckIconEnd(this.fileTypeFilter.contains(8L));
        // Draws widgets from the initial bits before any listener is attached.
        refreshFilterViews();
        // Listener index 0 is the back button, 1 to 3 the all, protect and record items, and 4 to
        // 8 the five rating images in order.
        imageView.setOnClickListener(new StillFilterClickListener(this, 0));
        this.allItem.setOnClickListener(new StillFilterClickListener(this, 1));
        this.protectItem.setOnClickListener(new StillFilterClickListener(this, 2));
        this.recordItem.setOnClickListener(new StillFilterClickListener(this, 3));
        this.rateItem.setSwitchListener(new androidx.camera.lifecycle.c_2(19, this));
        // The rate item itself takes no clicks; only its switch listener reacts.
        this.rateItem.setClickable(false);
        this.rating1.setOnClickListener(new StillFilterClickListener(this, 4));
        this.rating2.setOnClickListener(new StillFilterClickListener(this, 5));
        this.rating3.setOnClickListener(new StillFilterClickListener(this, 6));
        this.rating4.setOnClickListener(new StillFilterClickListener(this, 7));
        this.rating5.setOnClickListener(new StillFilterClickListener(this, 8));
        setOnTouchListener(imageFilterTouchListener);
    }

    public BitFlags getFileTypeFilter() {
        return this.fileTypeFilter;
    }

    /**
     * When expanded, the rate row gets the plain background and the all view becomes VISIBLE (0);
     * when collapsed, the rate row gets the bottom-radius background and the all view GONE (8).
     */
    public final void refreshFilterViews() {
        int i;
        int i2;
        this.rateItem.setSwitch(this.showingAll);
        MIXImageFilterSectionItem mIXImageFilterSectionItem = this.rateItem;
        if (this.showingAll) {
            i = R.drawable.selector_filter_layout_background;
        } else {
            i = R.drawable.selector_filter_layout_bottom_radius_background;
        }
        mIXImageFilterSectionItem.setBackgroundResource(i);
        ConstraintLayout constraintLayout = this.allView;
        if (this.showingAll) {
            i2 = 0;
        } else {
            i2 = 8;
        }
        constraintLayout.setVisibility(i2);
        // Bits 64, 128, 256, 512 and 1024 map to rating images 1 to 5.
        if (this.pendingFilter.contains(64L)) {
            boolean contains = this.pendingFilter.contains(64L);
            this.rating1.setSelected(contains);
        }
        if (this.pendingFilter.contains(128L)) {
            boolean contains2 = this.pendingFilter.contains(128L);
            this.rating2.setSelected(contains2);
        }
        if (this.pendingFilter.contains(256L)) {
            boolean contains3 = this.pendingFilter.contains(256L);
            this.rating3.setSelected(contains3);
        }
        if (this.pendingFilter.contains(512L)) {
            boolean contains4 = this.pendingFilter.contains(512L);
            this.rating4.setSelected(contains4);
        }
        if (this.pendingFilter.contains(1024L)) {
            boolean contains5 = this.pendingFilter.contains(1024L);
            this.rating5.setSelected(contains5);
        }
    }

    /**
     * Toggles one rating bit j and copies all pending rating bits into fileTypeFilter after
     * clearing its rating bits, so the two stay in step. Returns true when j ends up set or when
     * removing it was refused, false when it was removed. Example: pending 64, toggle 128 gives
     * 192 and true; pending 192, toggle 64 gives 128 and false.
     */
    public final boolean toggleFilter(long j) {
        if (!this.pendingFilter.contains(j)) {
            this.pendingFilter.add(j);
            this.fileTypeFilter.remove(1984L);
            this.fileTypeFilter.add(this.pendingFilter.bits);
            return true;
        }
        BitFlags bitFlags = this.pendingFilter;
        // The last remaining rating cannot be cleared: with one bit set, a toast asks to pick an
        // item and nothing changes.
        if (Long.bitCount(bitFlags.bits) == 1) {
            showCheckAnyItemToast();
            return true;
        }
        this.pendingFilter.remove(j);
        this.fileTypeFilter.remove(1984L);
        this.fileTypeFilter.add(this.pendingFilter.bits);
        return false;
    }

    public final void showCheckAnyItemToast() {
        this.toastText.setText(R.string.str_transfer_file_filter_view_filter_check_any_item);
        // The fade-out lasts 1000 ms after a 3500 ms start offset, so once started the text stays
        // shown for 3.5 s and then fades; it is handed to the fade-in's end listener rather than
        // started here.
        AlphaAnimation fadeOut = SceneUtils.setVisibilityAndFade(this.toastText, 0, 1.0f, 0.0f);
        fadeOut.setDuration(1000L);
        fadeOut.setStartOffset(3500L);
        fadeOut.setAnimationListener(new AnimationEndHandler(17, this));
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000L);
        // fillAfter keeps the text at full alpha after the 1 s fade-in ends.
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new PresetAnimationEndListener(this, fadeOut, 15));
        this.toastText.startAnimation(fadeIn);
    }

    /**
     * Check icons are re-read from bits 2, 4 and 8. The visibility and background set below are
     * overwritten by refreshFilterViews at the end, which sets the same two properties, so its
     * choice is the one that holds.
     */
    public final void refreshFilterState() {
        int i;
        boolean contains = this.fileTypeFilter.contains(2L);
        this.allItem.setCheckIconEnd(contains);
        boolean contains2 = this.fileTypeFilter.contains(4L);
        this.protectItem.updateCheckIconEnd(contains2);
        boolean contains3 = this.fileTypeFilter.contains(8L);
        this.recordItem.updateCheckIconEnd(contains3);
        ConstraintLayout constraintLayout = this.allView;
        int i2;
        if (this.showingAll) {
            i = 0;
        } else {
            i = 8;
        }
        constraintLayout.setVisibility(i);
        MIXImageFilterSectionItem mIXImageFilterSectionItem = this.rateItem;
        if (this.showingAll) {
            i2 = R.drawable.selector_filter_layout_bottom_radius_background;
        } else {
            i2 = R.drawable.selector_filter_layout_background;
        }
        mIXImageFilterSectionItem.setBackgroundResource(i2);
        refreshFilterViews();
    }
}
