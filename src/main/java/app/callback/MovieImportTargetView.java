/*
 * Edits a movie import filter held as bit flags in a MutableFlags, through a target switch,
 * all-movie and specific-movie radios, protect and rate switches, and five rating items. The
 * constructor reads the flags to set each control and to enable or dim three view groups. The
 * static handlers and toggleFilterItem write control changes back into fileTypeFilter and
 * recompute which groups are enabled. movieFilter carries only the five rating bits and is copied
 * into fileTypeFilter after each rating change, so the two must be kept in step.
 */
package app.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import app.importer.MutableFlags;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXImportFilterRadioItem;
import jp.co.fenrovex.ic.ctp.R;

public final class MovieImportTargetView extends ConstraintLayout
{
    public ImportSettingDismissTask listener;

    /**
     * The object given to the constructor; handlers change it in place with addFlags and
     * removeFlags, and getFileTypeFilter returns it.
     */
    public final MutableFlags fileTypeFilter;
    /**
     * Rating bits only, taken from fileTypeFilter with masked; onRatingSwitched may replace it
     * with a fresh masked result.
     */
    public MutableFlags movieFilter;
    /**
     * Starts true only when a rating bit is set and flag 8388608 is clear; it gates whether the
     * rating group may be enabled.
     */
    public boolean ratingEnabled;

    public final TextView toastText;
    public final MIXImageFilterSectionItem targetSwitch;

    public final MIXImportFilterRadioItem allMovieRadio;
    public final MIXImportFilterRadioItem movieRadio;

    public final MIXImageFilterSectionItem protectItem;
    public final MIXImageFilterSectionItem rateItem;

    public final MIXImageFilterSectionItem ratingItem1;
    public final MIXImageFilterSectionItem ratingItem2;
    public final MIXImageFilterSectionItem ratingItem3;
    public final MIXImageFilterSectionItem ratingItem4;
    public final MIXImageFilterSectionItem ratingItem5;

    /**
     * Each list is enabled or dimmed as one group by its matching set...AreaEnabled helper.
     */
    public final ArrayList<View> filterAreaViews = new ArrayList<>();
    public final ArrayList<View> ratingAreaViews = new ArrayList<>();
    public final ArrayList<View> importTargetViews = new ArrayList<>();

    public MovieImportTargetView(Context context, MutableFlags fileTypeFilter)
    {
        super(context);
        this.listener = null;

        this.fileTypeFilter = fileTypeFilter;
        // 1040187392L covers the five rating flags (33554432L .. 536870912L)
        this.movieFilter = fileTypeFilter.masked(1040187392L);
        // Example: flags 33554432 | 8388608 give a non-zero movieFilter yet ratingEnabled false.
        this.ratingEnabled = (this.movieFilter.flags != 0) && !this.fileTypeFilter.hasFlags(8388608L);

        // Inflation must come before every findViewById below, since those calls look up the
        // children it adds.
        LayoutInflater.from(context).inflate(R.layout.import_movie_target_setting_view, this);
        // A clickable root consumes touches, so taps don't reach views behind this layout.
        this.setClickable(true);
        this.setFocusable(true);

        ImageView imageView1 = findViewById(R.id.import_target_movie_back_btn);
        imageView1.setOnClickListener(new FilterClickListener(this, 0));

        this.targetSwitch = findViewById(R.id.import_target_switch);

        this.allMovieRadio = findViewById(R.id.import_target_all_movie);
        this.movieRadio = findViewById(R.id.image_filter_movie);
        this.importTargetViews.add(this.allMovieRadio);
        this.importTargetViews.add(this.movieRadio);
        this.importTargetViews.add(findViewById(R.id.import_target_movie_subject));

        this.protectItem = findViewById(R.id.import_target_movie_property_protect);
        this.rateItem = findViewById(R.id.import_target_movie_rate);

        this.ratingItem1 = findViewById(R.id.import_movie_rating_1);
        this.ratingItem2 = findViewById(R.id.import_movie_rating_2);
        this.ratingItem3 = findViewById(R.id.import_movie_rating_3);
        this.ratingItem4 = findViewById(R.id.import_movie_rating_4);
        this.ratingItem5 = findViewById(R.id.import_movie_rating_5);

        this.filterAreaViews.add(findViewById(R.id.import_target_movie_narrow_down));
        this.filterAreaViews.add(this.protectItem);
        this.filterAreaViews.add(this.rateItem);

        this.ratingAreaViews.add(this.ratingItem1);
        this.ratingAreaViews.add(this.ratingItem2);
        this.ratingAreaViews.add(this.ratingItem3);
        this.ratingAreaViews.add(this.ratingItem4);
        this.ratingAreaViews.add(this.ratingItem5);

        this.toastText = findViewById(R.id.import_target_view_toast_movie);

        this.targetSwitch.setSwitchListener(new SwitchStateListener(this, 0));
        this.allMovieRadio.setOnClickListener(new FilterClickListener(this, 3));
        this.movieRadio.setOnClickListener(new FilterClickListener(this, 4));
        this.protectItem.setSwitchListener(new SwitchStateListener(this, 1));
        this.rateItem.setSwitchListener(new SwitchStateListener(this, 2));
        // Rating items 1 to 5 get codes 5, 6, 7, 1 and 2, so a code does not follow the item
        // number; keep each pairing if items move.
        this.ratingItem1.setOnClickListener(new FilterClickListener(this, 5));
        this.ratingItem2.setOnClickListener(new FilterClickListener(this, 6));
        this.ratingItem3.setOnClickListener(new FilterClickListener(this, 7));
        this.ratingItem4.setOnClickListener(new FilterClickListener(this, 1));
        this.ratingItem5.setOnClickListener(new FilterClickListener(this, 2));

        // Flag 1048576 set means the target switch is off; flag 2097152 set means the all-movie
        // radio is chosen.
        boolean enabled = !this.fileTypeFilter.hasFlags(1048576L);
        boolean allMovies = this.fileTypeFilter.hasFlags(2097152L);

        this.targetSwitch.setSwitch(enabled);
        this.allMovieRadio.setChecked(allMovies);
        this.movieRadio.setChecked(!allMovies);
        this.protectItem.setSwitch(this.fileTypeFilter.hasFlags(4194304L));
        this.rateItem.setSwitch(this.ratingEnabled);
        this.ratingItem1.setCheckIconEnd(this.movieFilter.hasFlags(33554432L));
        this.ratingItem2.setCheckIconEnd(this.movieFilter.hasFlags(67108864L));
        this.ratingItem3.setCheckIconEnd(this.movieFilter.hasFlags(134217728L));
        this.ratingItem4.setCheckIconEnd(this.movieFilter.hasFlags(268435456L));
        this.ratingItem5.setCheckIconEnd(this.movieFilter.hasFlags(536870912L));

        // The groups nest: filtering needs the target on and the specific-movie radio chosen, and
        // ratings also need ratingEnabled.
        this.setImportTargetAreaEnabled(enabled);
        this.setFilterAreaEnabled(enabled && !allMovies);
        this.setRatingAreaEnabled(enabled && !allMovies && this.ratingEnabled);

        this.setOnTouchListener(null);
    }

    /**
     * Flips one rating bit and its check icon. After a removal or an addition, all five rating
     * bits in fileTypeFilter are cleared and movieFilter's bits are added back. For example,
     * removing 67108864 from 33554432 | 67108864 leaves only 33554432 among the rating bits of
     * fileTypeFilter.
     */
    public final void toggleFilterItem(long flag, MIXImageFilterSectionItem item)
    {
        if(this.movieFilter.hasFlags(flag)) {
            // The last selected rating can't be cleared
            if(Long.bitCount(this.movieFilter.flags) == 1) {
                this.showCheckAnyItemToast();
                return;
            }
            this.movieFilter.removeFlags(flag);
            this.fileTypeFilter.removeFlags(1040187392L);
            this.fileTypeFilter.addFlags(this.movieFilter.flags);
            item.setCheckIconEnd(false);
            return;
        }
        this.movieFilter.addFlags(flag);
        this.fileTypeFilter.removeFlags(1040187392L);
        this.fileTypeFilter.addFlags(this.movieFilter.flags);
        item.setCheckIconEnd(true);
    }

    /**
     * Fades the toast text in over one second and keeps it opaque. The fade-in listener is given
     * the fade-out, which SceneUtils prepares with a 3.5-second delay and a one-second length;
     * AnimationEndHandler with code 5 handles the end of the fade-out.
     */
    public final void showCheckAnyItemToast()
    {
        this.toastText.setText(R.string.str_transfer_file_filter_view_filter_check_any_item);
        AlphaAnimation fadeOut = SceneUtils.setVisibilityAndFade(this.toastText, VISIBLE, 1.0F, 0.0F);
        fadeOut.setDuration(1000L);
        fadeOut.setStartOffset(3500L);
        fadeOut.setAnimationListener(new AnimationEndHandler(5, this));
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(1000L);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new PresetAnimationEndListener(this, fadeOut, 5));
        this.toastText.startAnimation(fadeIn);
    }

    /**
     * Disabled groups stay visible at 0.3 alpha; the two helpers below follow the same rule.
     */
    private void setFilterAreaEnabled(boolean enabled)
    {
        float alpha = enabled ? 1.0F : 0.3F;
        for(View v : this.filterAreaViews) {
            v.setEnabled(enabled);
            v.setAlpha(alpha);
        }
    }

    private void setImportTargetAreaEnabled(boolean enabled)
    {
        float alpha = enabled ? 1.0F : 0.3F;
        for(View v : this.importTargetViews) {
            v.setEnabled(enabled);
            v.setAlpha(alpha);
        }
    }

    private void setRatingAreaEnabled(boolean enabled)
    {
        float alpha = enabled ? 1.0F : 0.3F;
        for(View v : this.ratingAreaViews) {
            v.setEnabled(enabled);
            v.setAlpha(alpha);
        }
    }

    /**
     * Switching on clears flag 1048576 and recomputes the groups from the current flags, as the
     * constructor does. Switching off sets the flag and disables all three groups while leaving
     * the other flags alone, so earlier choices return when the target is switched back on.
     */
    public static void onImportTargetToggled(MovieImportTargetView movieImportTargetView, boolean enabled)
    {
        boolean z = false;
        if (enabled) {
            movieImportTargetView.fileTypeFilter.removeFlags(1048576L);
            movieImportTargetView.setImportTargetAreaEnabled(true);
            boolean z2 = !movieImportTargetView.fileTypeFilter.hasFlags(2097152L);
            movieImportTargetView.setFilterAreaEnabled(z2);
            if (z2 && movieImportTargetView.ratingEnabled) {
                z = true;
            }
            movieImportTargetView.setRatingAreaEnabled(z);
            return;
        }
        movieImportTargetView.fileTypeFilter.addFlags(1048576L);
        movieImportTargetView.setImportTargetAreaEnabled(false);
        movieImportTargetView.setFilterAreaEnabled(false);
        movieImportTargetView.setRatingAreaEnabled(false);
    }

    /**
     * Sets 2097152 and 8388608, clears the protect flag 4194304, and dims the filter and rating
     * groups. The protect and rate switches keep their look, and onMovieRadioSelected reads them
     * to restore the flags.
     */
    public static void onAllMovieSelected(MovieImportTargetView movieImportTargetView)
    {
        movieImportTargetView.fileTypeFilter.addFlags(2097152L);
        movieImportTargetView.fileTypeFilter.removeFlags(4194304L);
        movieImportTargetView.fileTypeFilter.addFlags(8388608L);
        movieImportTargetView.allMovieRadio.setChecked(true);
        movieImportTargetView.movieRadio.setChecked(false);
        movieImportTargetView.setFilterAreaEnabled(false);
        movieImportTargetView.setRatingAreaEnabled(false);
    }

    /**
     * Turning rating on clears 8388608 and fills an empty rating set. Turning it off works only
     * while the protect flag 4194304 is set; otherwise the switch is set back on and the toast
     * shown, so protect or rating stays active. Every call first clears the all-movie flag
     * 2097152.
     */
    public static void onRatingSwitched(MovieImportTargetView movieImportTargetView, boolean enabled)
    {
        movieImportTargetView.fileTypeFilter.removeFlags(2097152L);
        if (enabled) {
            movieImportTargetView.fileTypeFilter.removeFlags(8388608L);
            movieImportTargetView.ratingEnabled = true;
            if (movieImportTargetView.movieFilter.flags == 0) {
                // No rating chosen yet: select all of them
                movieImportTargetView.fileTypeFilter.addFlags(1040187392L);
                // After all rating bits are added, the mask yields 1040187392, so all five items
                // below get their check icon.
                MutableFlags maskedFilter = movieImportTargetView.fileTypeFilter.masked(1040187392L);
                movieImportTargetView.movieFilter = maskedFilter;
                movieImportTargetView.ratingItem1.setCheckIconEnd(maskedFilter.hasFlags(33554432L));
                movieImportTargetView.ratingItem2.setCheckIconEnd(movieImportTargetView.movieFilter.hasFlags(67108864L));
                movieImportTargetView.ratingItem3.setCheckIconEnd(movieImportTargetView.movieFilter.hasFlags(134217728L));
                movieImportTargetView.ratingItem4.setCheckIconEnd(movieImportTargetView.movieFilter.hasFlags(268435456L));
                movieImportTargetView.ratingItem5.setCheckIconEnd(movieImportTargetView.movieFilter.hasFlags(536870912L));
            }
            movieImportTargetView.setRatingAreaEnabled(true);
            return;
        }
        if (movieImportTargetView.fileTypeFilter.hasFlags(4194304L)) {
            movieImportTargetView.fileTypeFilter.addFlags(8388608L);
            movieImportTargetView.ratingEnabled = false;
            movieImportTargetView.setRatingAreaEnabled(false);
            return;
        }
        movieImportTargetView.rateItem.setSwitch(true);
        movieImportTargetView.showCheckAnyItemToast();
    }

    /**
     * Clears the all-movie flag, then restores the protect flag and clears 8388608 according to
     * the current switch states. If neither protect nor ratingEnabled holds afterwards, protect is
     * turned on so the specific-movie filter keeps at least one criterion.
     */
    public static void onMovieRadioSelected(MovieImportTargetView movieImportTargetView)
    {
        movieImportTargetView.fileTypeFilter.removeFlags(2097152L);
        if (movieImportTargetView.protectItem.switchView.isChecked()) {
            movieImportTargetView.fileTypeFilter.addFlags(4194304L);
        }
        if (movieImportTargetView.rateItem.switchView.isChecked()) {
            movieImportTargetView.fileTypeFilter.removeFlags(8388608L);
        }
        // Example: with the protect switch off and ratingEnabled false, 4194304 is still clear
        // here, so it is added and the switch turned on.
        if (!movieImportTargetView.fileTypeFilter.hasFlags(4194304L) && !movieImportTargetView.ratingEnabled) {
            movieImportTargetView.fileTypeFilter.addFlags(4194304L);
            movieImportTargetView.protectItem.setSwitch(true);
        }
        movieImportTargetView.allMovieRadio.setChecked(false);
        movieImportTargetView.movieRadio.setChecked(true);
        movieImportTargetView.setFilterAreaEnabled(true);
        movieImportTargetView.setRatingAreaEnabled(movieImportTargetView.ratingEnabled);
    }

    public MutableFlags getFileTypeFilter()
    {
        return this.fileTypeFilter;
    }
}
