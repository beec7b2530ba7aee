/*
 * Builds the file-type filter panel from the image_filter_setting_audio layout, with a back
 * button, an all item, main and proxy property items, and a toast text. Each item's check icon
 * shows one flag of fileTypeFilter: 2199023255552L for all, 4398046511104L for main and
 * 8796093022208L for proxy. ImageFilterClickListener instances with actions 0 to 3 edit those
 * flags, then call refreshChecks or showToast back on this view. Callers read the outcome through
 * getFileTypeFilter.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.ctp.R;

public final class ImageFilterSettingView extends ConstraintLayout {
    public final MIXImageFilterSectionItem allItem;
    public final DateFilterCallback parent;
    public final MIXImageFilterSectionItem mainPropertyItem;
    /**
     * Not final because the click handlers can replace it with the object returned by
     * removeAndCopy, so a reference to the instance passed into the constructor may go stale.
     */
    public BitFlags fileTypeFilter;
    public final MIXImageFilterSectionItem proxyPropertyItem;
    public final TextView toastView;

    public ImageFilterSettingView(Context context, DateFilterCallback dateFilterCallback, ImageFilterTouchListener imageFilterTouchListener, BitFlags bitFlags) {
        super(context);
        this.parent = dateFilterCallback;
        this.fileTypeFilter = bitFlags;
        LayoutInflater.from(context).inflate(R.layout.image_filter_setting_audio, this);
        // Being clickable and focusable, the panel handles taps on its empty areas itself instead
        // of letting them reach views behind it.
        setClickable(true);
        setFocusable(true);
        View view = (ImageView) this.findViewById(R.id.image_filter_image_back_btn);
        this.allItem = (MIXImageFilterSectionItem) this.findViewById(R.id.image_filter_all_audio);
        this.mainPropertyItem = (MIXImageFilterSectionItem) this.findViewById(R.id.image_filter_audio_property_main);
        this.proxyPropertyItem = (MIXImageFilterSectionItem) this.findViewById(R.id.image_filter_audio_property_proxy);
        this.toastView = (TextView) this.findViewById(R.id.image_filter_view_toast_audio);
        this.allItem.setCheckIconEnd(this.fileTypeFilter.contains(2199023255552L));
        // The property items get setCheckIconEnd(true) and then updateCheckIconEnd with their
        // flag, the same calls refreshChecks makes; the all item takes its flag through
        // setCheckIconEnd directly.
        this.mainPropertyItem.setCheckIconEnd(true);
        this.proxyPropertyItem.setCheckIconEnd(true);
        this.mainPropertyItem.updateCheckIconEnd(this.fileTypeFilter.contains(4398046511104L));
        this.proxyPropertyItem.updateCheckIconEnd(this.fileTypeFilter.contains(8796093022208L));
        // These codes must match the switch in ImageFilterClickListener: 0 back, 1 all, 2 main, 3
        // proxy.
        view.setOnClickListener(new ImageFilterClickListener(this, 0));
        this.allItem.setOnClickListener(new ImageFilterClickListener(this, 1));
        this.mainPropertyItem.setOnClickListener(new ImageFilterClickListener(this, 2));
        this.proxyPropertyItem.setOnClickListener(new ImageFilterClickListener(this, 3));
        this.setOnTouchListener(imageFilterTouchListener);
    }

    public BitFlags getFileTypeFilter() {
        return this.fileTypeFilter;
    }

    public final void showToast() {
        this.toastView.setText(R.string.str_transfer_file_filter_view_filter_check_any_item);
        // The second animation, built after making the toast VISIBLE with values 1.0f to 0.0f,
        // runs 1000 ms after a 3500 ms offset and is handed to the fade-in's end listener below.
        AlphaAnimation alphaAnimation = SceneUtils.setVisibilityAndFade(this.toastView, View.VISIBLE, 1.0f, 0.0f);
        alphaAnimation.setDuration(1000L);
        alphaAnimation.setStartOffset(3500L);
        alphaAnimation.setAnimationListener(new AnimationEndHandler(16, this));
        // The fade-in lasts 1000 ms and fillAfter keeps the toast opaque until the next animation
        // takes over.
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation2.setDuration(1000L);
        alphaAnimation2.setFillAfter(true);
        alphaAnimation2.setAnimationListener(new PresetAnimationEndListener(this, alphaAnimation, 14));
        this.toastView.startAnimation(alphaAnimation2);
    }

    /**
     * Re-reads all three flags from the current fileTypeFilter, so it must run after any change to
     * the flags or any replacement of the object.
     */
    public final void refreshChecks() {
        boolean z10 = this.fileTypeFilter.contains(2199023255552L);
        this.allItem.setCheckIconEnd(z10);
        boolean z11 = this.fileTypeFilter.contains(4398046511104L);
        this.mainPropertyItem.updateCheckIconEnd(z11);
        boolean z12 = this.fileTypeFilter.contains(8796093022208L);
        this.proxyPropertyItem.updateCheckIconEnd(z12);
    }
}
