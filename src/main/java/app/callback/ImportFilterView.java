package app.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.importer.MutableFlags;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;

import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXImportFilterRadioItem;
import jp.co.fenrovex.ic.ctp.R;

/**
 * A custom view for configuring which images are imported.
 * <p>
 * This view allows users to import all images or to filter them by the
 * protect and record-camera properties and by rating.
 */
public final class ImportFilterView extends ConstraintLayout {
    public ImportSettingDismissTask backAction = null;
    public final ArrayList filterViews = new ArrayList();
    public final ArrayList importTargetViews = new ArrayList();
    public final ArrayList ratingViews = new ArrayList();
    /**
     * Bits seen here: 1 import off, 2 all images, 4 protect, 8 record camera, 16 ratings off, and
     * 64 to 1024 for ratings one to five.
     */
    public final MutableFlags fileTypeFilter;
    /**
     * Holds only the rating bits, with mask 1984 = 64+128+256+512+1024, and is kept in step with
     * fileTypeFilter.
     */
    public MutableFlags currentFilter;
    public boolean ratingsAvailable = false;

    public final MIXImageFilterSectionItem importSwitch;
    public final MIXImportFilterRadioItem allImagesRadio;
    public final MIXImportFilterRadioItem filterImageRadio;
    public final MIXImageFilterSectionItem protectItem;
    public final MIXImageFilterSectionItem recordCameraItem;
    public final MIXImageFilterSectionItem rateItem;
    public final MIXImageFilterSectionItem rating1Item;
    public final MIXImageFilterSectionItem rating2Item;
    public final MIXImageFilterSectionItem rating3Item;
    public final MIXImageFilterSectionItem rating4Item;
    public final MIXImageFilterSectionItem rating5Item;
    public final TextView toastText;

    /**
     * Constructs a new ImportFilterView and initializes its UI components and state.
     * @param context The context for the view.
     * @param filter The initial filter settings to apply.
     */
    public ImportFilterView(Context context, MutableFlags filter) {
        super(context);

        this.fileTypeFilter = filter;
        // For example, flags 2052 (2048+4) masked by 1984 give 0, so no rating bit is selected.
        this.currentFilter =
            filter.masked(1984L);

        // Ratings count as active only if some rating bit is set and the ratings-off bit 16 is
        // clear.
        boolean ratingsEnabled =
            this.currentFilter.flags != 0L &&
            !this.fileTypeFilter.hasFlags(16);

        this.ratingsAvailable = ratingsEnabled;

        LayoutInflater
            .from(context)
            .inflate(R.layout.import_image_target_setting_view, this);

        this.setClickable(true);
        this.setFocusable(true);

        ImageView backButton =
            findViewById(
                R.id.import_target_image_back_btn);

        backButton.setOnClickListener(
            new ImportTargetClickListener(this, 0));

        this.importSwitch =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_target_switch);

        this.allImagesRadio =
            (MIXImportFilterRadioItem)this.findViewById(
                R.id.import_target_all_image);

        this.filterImageRadio =
            (MIXImportFilterRadioItem)this.findViewById(
                R.id.image_filter_image);

        importTargetViews.add(allImagesRadio);
        importTargetViews.add(filterImageRadio);
        importTargetViews
            .add(this.findViewById(R.id.import_target_image_subject));

        this.protectItem =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_target_image_property_protect);

        this.recordCameraItem =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_target_image_property_record_camera);

        this.rateItem =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_target_image_rate);

        this.rating1Item =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_image_rating_1);

        this.rating2Item =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_image_rating_2);

        this.rating3Item =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_image_rating_3);

        this.rating4Item =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_image_rating_4);

        this.rating5Item =
            (MIXImageFilterSectionItem)this.findViewById(
                R.id.import_image_rating_5);

        this.filterViews
            .add(
                findViewById(
                    R.id.import_target_image_narrow_down));

        this.filterViews
            .add(this.protectItem);

        this.filterViews
            .add(this.recordCameraItem);

        this.filterViews
            .add(this.rateItem);

        this.ratingViews
            .add(this.rating1Item);

        this.ratingViews
            .add(this.rating2Item);

        this.ratingViews
            .add(this.rating3Item);

        this.ratingViews
            .add(this.rating4Item);

        this.ratingViews
            .add(this.rating5Item);

        TextView toast =
            (TextView)this.findViewById(
                R.id.import_target_view_toast_image);

        this.toastText = toast;

        this.importSwitch.setSwitchListener(
            new SwitchChangeListener(this, 0));

        this.allImagesRadio.setOnClickListener(
            new ImportTargetClickListener(this, 5));

        this.filterImageRadio.setOnClickListener(
            new ImportTargetClickListener(this, 6));

        this.protectItem.setSwitchListener(
            new SwitchChangeListener(this, 1));

        this.recordCameraItem.setSwitchListener(
            new SwitchChangeListener(this, 2));

        this.rateItem.setSwitchListener(
            new SwitchChangeListener(this, 3));

        // The first rating uses action 7 because actions 1 to 6 are taken by the other items.
        this.rating1Item.setOnClickListener(
            new ImportTargetClickListener(this, 7));

        this.rating2Item.setOnClickListener(
            new ImportTargetClickListener(this, 1));

        this.rating3Item.setOnClickListener(
            new ImportTargetClickListener(this, 2));

        this.rating4Item.setOnClickListener(
            new ImportTargetClickListener(this, 3));

        this.rating5Item.setOnClickListener(
            new ImportTargetClickListener(this, 4));

        MutableFlags filterState = this.fileTypeFilter;

        boolean isEnabled =
            !filterState.hasFlags(1);

        boolean allSelected =
            filterState.hasFlags(2);

        this.importSwitch.setSwitch(isEnabled);

        this.allImagesRadio.setChecked(allSelected);

        this.filterImageRadio.setChecked(!allSelected);

        this.protectItem.setSwitch(
            this.fileTypeFilter.hasFlags(4));

        this.recordCameraItem.setSwitch(
            this.fileTypeFilter.hasFlags(8));

        this.rateItem.setSwitch(this.ratingsAvailable);

        // Update each icon to show if its associated filter is active.
        this.rating1Item.setCheckIconEnd(
            this.currentFilter.hasFlags(64));

        this.rating2Item.setCheckIconEnd(
            this.currentFilter.hasFlags(128));

        this.rating3Item.setCheckIconEnd(
            this.currentFilter.hasFlags(256));

        this.rating4Item.setCheckIconEnd(
            this.currentFilter.hasFlags(512));

        this.rating5Item.setCheckIconEnd(
            this.currentFilter.hasFlags(1024));

        this.setImportTargetAreaEnabled(isEnabled);

        // Sub-areas enable only when the area above them is enabled, which keeps the three levels
        // nested.
        this.setFilterAreaEnabled(isEnabled && !allSelected);

        this.setRatingAreaEnabled(
            isEnabled && !allSelected && this.ratingsAvailable);

        // Clears any touch listener; setClickable(true) above still keeps touches from reaching
        // views behind this one.
        this.setOnTouchListener(null);
    }

    /**
     * Handles toggling the main "Import Target" switch. Enables or disables the
     * entire group of filter options.
     *
     * @param isChecked True if the switch is turned on, false otherwise.
     */
    public static void onImportTargetSwitched(ImportFilterView view, boolean isChecked) {
        boolean enabled = isChecked;

        if (enabled) {
            // Bit 1 set means import is off, so turning the switch on clears it.
            view.fileTypeFilter.removeFlags(1);

            view.setImportTargetAreaEnabled(true);

            // After enabling the main switch, decide whether to enable the sub-options.
            view.setFilterAreaEnabled(
                !view.fileTypeFilter.hasFlags(2));

            view.setRatingAreaEnabled(
                !view.fileTypeFilter.hasFlags(2) &&
                 view.ratingsAvailable);
        }
        else {
            view.fileTypeFilter.addFlags(1);

            view.setImportTargetAreaEnabled(false);

            view.setFilterAreaEnabled(false);

            view.setRatingAreaEnabled(false);
        }
    }

    /**
     * Handles toggling the main "Rating" switch.
     *
     * @param isChecked True if the switch is turned on, false otherwise.
     */
    public static void onRatingSwitched(ImportFilterView view, boolean isChecked) {
        // Any rating switch change leaves "all images" mode.
        view.fileTypeFilter.removeFlags(2);

        if (isChecked) {
            view.fileTypeFilter.removeFlags(16);
            view.ratingsAvailable = true;

            // If no rating is selected, all five are turned on so ratings never start with an
            // empty set.
            if (view.currentFilter.flags == 0) {
                view.fileTypeFilter.addFlags(1984);

                view.currentFilter =
                    view.fileTypeFilter.masked(1984);

                MIXImageFilterSectionItem item1 =
                    view.rating1Item;

                item1.setCheckIconEnd(
                    view.currentFilter.hasFlags(64));

                MIXImageFilterSectionItem item2 =
                    view.rating2Item;

                item2.setCheckIconEnd(
                    view.currentFilter.hasFlags(128));

                MIXImageFilterSectionItem item3 =
                    view.rating3Item;

                item3.setCheckIconEnd(
                    view.currentFilter.hasFlags(256));

                MIXImageFilterSectionItem item4 =
                    view.rating4Item;

                item4.setCheckIconEnd(
                    view.currentFilter.hasFlags(512));

                MIXImageFilterSectionItem item5 =
                    view.rating5Item;

                item5.setCheckIconEnd(
                    view.currentFilter.hasFlags(1024));
            }

            view.setRatingAreaEnabled(true);
        }
        else if (view.fileTypeFilter.hasFlags(8) ||
                 view.fileTypeFilter.hasFlags(4)) {

            view.fileTypeFilter.addFlags(16);
            view.ratingsAvailable = false;
            view.setRatingAreaEnabled(false);
        }
        else {
            view.rateItem.setSwitch(true);
            view.showFilterToast();
        }
    }

    /**
     * Sets the selected state to "Select All Images" and disables all
     * specific filter options.
     *
     * @param view The view whose state is changed.
     */
    public static void selectAllImages(ImportFilterView view) {
        view.fileTypeFilter.addFlags(2);
        // 12 is bits 4 and 8 together, so both property filters are cleared in one call.
        view.fileTypeFilter.removeFlags(12);
        view.fileTypeFilter.addFlags(16);

        view.allImagesRadio.setChecked(true);
        view.filterImageRadio.setChecked(false);

        view.setFilterAreaEnabled(false);
        view.setRatingAreaEnabled(false);
    }

    /**
     * Sets the selected state to "Filter Images", enabling specific filter options.
     * Ensures at least one filter type is active.
     *
     * @param view The view whose state is changed.
     */
    public static void selectImageFilter(ImportFilterView view) {
        view.fileTypeFilter.removeFlags(2);

        // Property bits are rebuilt from the switches, which kept their positions while "all
        // images" had cleared the bits.
        if (view.protectItem.switchView.isChecked()) {
            view.fileTypeFilter.addFlags(4);
        }

        if (view.recordCameraItem.switchView.isChecked()) {
            view.fileTypeFilter.addFlags(8);
        }

        if (view.rateItem.switchView.isChecked()) {
            view.fileTypeFilter.removeFlags(16);
        }

        // If nothing would be filtered, protect is turned on so that at least one filter stays
        // active.
        if (!view.fileTypeFilter.hasFlags(4) &&
            !view.fileTypeFilter.hasFlags(8) &&
            !view.ratingsAvailable) {

            view.fileTypeFilter.addFlags(4);
            view.protectItem.setSwitch(true);
        }

        view.allImagesRadio.setChecked(false);
        view.filterImageRadio.setChecked(true);

        view.setFilterAreaEnabled(true);
        view.setRatingAreaEnabled(view.ratingsAvailable);
    }

    /**
     * Sets the enabled state and alpha value for a list of views related to filter options.
     *
     * @param isEnabled True to enable the views, false to disable them.
     */
    private void setFilterAreaEnabled(boolean isEnabled) {
        // Disabled areas are dimmed to 30% opacity.
        float alpha = isEnabled ? 1.0f : 0.3f;

        ArrayList items = filterViews;
        int size = items.size();

        for (int idx = 0; idx < size; idx++) {
            View view = (View)items.get(idx);

            view.setEnabled(isEnabled);
            view.setAlpha(alpha);
        }
    }

    /**
     * Sets the enabled state and alpha value for the main "Import Target" area.
     *
     * @param isEnabled True to enable the views, false to disable them.
     */
    private void setImportTargetAreaEnabled(boolean isEnabled) {
        float alpha = isEnabled ? 1.0f : 0.3f;

        ArrayList items = importTargetViews;
        int size = items.size();

        for (int idx = 0; idx < size; idx++) {
            View view = (View)items.get(idx);

            view.setEnabled(isEnabled);
            view.setAlpha(alpha);
        }
    }

    /**
     * Sets the enabled state and alpha value for the rating filter options.
     *
     * @param isEnabled True to enable the views, false to disable them.
     */
    private void setRatingAreaEnabled(boolean isEnabled) {
        float alpha = isEnabled ? 1.0f : 0.3f;

        ArrayList items = ratingViews;
        int size = items.size();

        for (int idx = 0; idx < size; idx++) {
            View view = (View)items.get(idx);

            view.setEnabled(isEnabled);
            view.setAlpha(alpha);
        }
    }

    /**
     * Returns the current file type filter flags.
     *
     * @return The MutableFlags instance representing the current filter state.
     */
    public MutableFlags getFileTypeFilter() {
        return this.fileTypeFilter;
    }

    /**
     * Toggles a specific rating filter item.
     * If all rating filters become inactive, it enforces that at least one
     * remains active.
     *
     * @param flag The bitmask for the rating to toggle.
     * @param icon The corresponding UI icon to update.
     */
    public final void toggleFilterItem(
                        long flag,
                        MIXImageFilterSectionItem icon) {

        if (this.currentFilter.hasFlags(flag)) {
            // The last selected rating cannot be cleared; the toast explains this and nothing
            // changes.
            if (Long.bitCount(this.currentFilter.flags) == 1) {
                this.showFilterToast();
                return;
            }

            this.currentFilter.removeFlags(flag);
            // All rating bits in the main filter are replaced by currentFilter's, so the two stay
            // in step.
            this.fileTypeFilter.removeFlags(1984);

            long currentFlags = this.currentFilter.flags;
            this.fileTypeFilter.addFlags(currentFlags);

            icon.setCheckIconEnd(false);
        }
        else {
            this.currentFilter.addFlags(flag);
            this.fileTypeFilter.removeFlags(1984);

            long currentFlags = this.currentFilter.flags;
            this.fileTypeFilter.addFlags(currentFlags);

            icon.setCheckIconEnd(true);
        }
    }

    /**
     * Displays an animated toast message when the user tries to disable all filters.
     */
    public final void showFilterToast() {
        TextView toast =
            this.toastText;
        toast.setText(
            R.string.str_transfer_file_filter_view_filter_check_any_item);

        // Fade-out animation, delayed by 3.5 seconds.
        AlphaAnimation animation =
            SceneUtils.setVisibilityAndFade(
                toast, 0, 1.0f, 0.0f);

        animation.setDuration(1000L);
        // The fade-out waits 3.5 s, leaving the message on screen for about that long after the
        // fade-in.
        animation.setStartOffset(3500L);
        animation.setAnimationListener(
            new AnimationEndHandler(4, this));

        // Fade-in animation, started first.
        Animation fadeIn =
            new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000L);
        fadeIn.setFillAfter(true);
        // The fade-in's end listener is handed the fade-out, so the two animations run in
        // sequence.
        fadeIn.setAnimationListener(
            new PresetAnimationEndListener(
                this, animation, 4));

        toast.startAnimation(fadeIn);
    }
}
