/*
 * Holds a working copy of the list filter while the screen is open. onCreate copies the manager's
 * saved masks and period into fields, the listeners change those fields, and the update methods
 * redraw the checks and dates from them; apart from the period switch, views are never read back.
 * Dates are kept as UTC boundaries of local calendar days, and every read of them uses UTC to get
 * the same day back. The window is sized on creation and on each configuration change, and a touch
 * outside the panel finishes the screen.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.callback.CheckChangeListener;
import app.callback.SettingTouchHandler;
import app.camera.BaseActivity;
import app.gallery.FilterClickListener;
import app.gallery.FilterDatePickerListener;
import app.gallery.FlagToggleListener;
import app.gallery.LocalImageManager;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;
import app.tasks.OutsideTouchFinishListener;
import gallery.LockToastAnimationListener;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Dialog-like screen that edits the filter of the local image list: the transfer states as a bit
 * mask (1 not sent, 2 sent, 4 failed, 8 skipped or canceled), the file types as a bit mask (1 still
 * images, 2 movies, 4 audio) and an optional period of days. Apply stores them in the settings
 * (FilterClickListener), where LocalImageManager.loadFilterPreferences reads them.
 */
public class MIXLocalImageFilterActivity extends BaseActivity {

    /**
     * 15 is 1|2|4|8, every transfer state; onCreate replaces this default with the saved mask.
     */
    public long transferStateFilter = 15L;
    /**
     * 7 is 1|2|4, every file type.
     */
    public long fileTypeFilter = 7L;
    public Date startDate;
    public Date endDate;

    public View filterRootView;
    public TextView toastView;
    public SwitchCompat specifyPeriodSwitch;
    public TextView startDateView;
    public TextView endDateView;
    public CheckedTextView transferNotYetCheck;
    public CheckedTextView transferSentCheck;
    public CheckedTextView transferFailedCheck;
    public CheckedTextView transferOtherCheck;
    public CheckedTextView stillImageCheck;
    public CheckedTextView movieCheck;
    public CheckedTextView audioCheck;
    public DatePickerDialog datePickerDialog;

    /** Drag-to-dismiss state used by SettingTouchHandler kind 5. */
    public float touchX;
    public float touchY;
    /**
     * Holds the panel root's Y position as read during onCreate.
     */
    public float touchSlop;
    public boolean pendingUpdate;

    public static boolean hasFlag(long mask, long flag) {
        // Example: mask 5 (1|4) with flag 4 gives 4, so true; with flag 2 it gives 0, so false.
        return (mask & flag) != 0;
    }

    /**
     * Kind 1 gives 00:00:00.000 and any other kind 23:59:59.999 (UTC) of the local calendar day of
     * date, the day LocalImageManager compares the images' days with.
     */
    public static Date getDayBoundary(int kind, Date date) {
        // Only the year, month and day of the local calendar are carried over; the local time of
        // day is dropped.
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, including the time the calendar was created with, so kind 1
        // yields exactly midnight UTC.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        // Example: a local time of 23:30 gives that same local day at 00:00:00.000 UTC for kind 1,
        // and at 23:59:59.999 UTC for any other kind.
        if (kind != 1) {
            utc.set(Calendar.HOUR_OF_DAY, 23);
            utc.set(Calendar.MINUTE, 59);
            utc.set(Calendar.SECOND, 59);
            utc.set(Calendar.MILLISECOND, 999);
        }
        return utc.getTime();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_image_filter_setting_activity);

        // The screen starts from the filter the list uses now.
        LocalImageManager manager = LocalImageManager.INSTANCE;
        // Loaded before the manager's fields are copied, so the copies hold the stored filter.
        manager.loadFilterPreferences();
        this.transferStateFilter = manager.transferFilter;
        this.fileTypeFilter = manager.fileTypeFilter;
        // A period counts as set only when both ends are stored; one end alone is treated as no
        // period.
        boolean hasPeriod = manager.startDate != null && manager.endDate != null;
        Date today = new Date();
        // Without a stored period both ends default to today, so turning the period on starts with
        // a one-day range.
        this.startDate = hasPeriod ? manager.startDate : getDayBoundary(1, today);
        this.endDate = hasPeriod ? manager.endDate : getDayBoundary(2, today);

        this.filterRootView = findViewById(R.id.local_image_filter_root);
        this.toastView = (TextView) findViewById(R.id.local_image_filter_toast);
        this.transferNotYetCheck = (CheckedTextView) findViewById(R.id.local_image_filter_transfer_not_yet);
        this.transferSentCheck = (CheckedTextView) findViewById(R.id.local_image_filter_transfer_sent);
        this.transferFailedCheck = (CheckedTextView) findViewById(R.id.local_image_filter_transfer_failed);
        this.transferOtherCheck = (CheckedTextView) findViewById(R.id.local_image_filter_transfer_other);
        this.stillImageCheck = (CheckedTextView) findViewById(R.id.local_image_filter_file_type_still);
        this.movieCheck = (CheckedTextView) findViewById(R.id.local_image_filter_file_type_movie);
        this.audioCheck = (CheckedTextView) findViewById(R.id.local_image_filter_file_type_audio);
        this.specifyPeriodSwitch = (SwitchCompat) findViewById(R.id.local_image_filter_period_switch);
        this.startDateView = (TextView) findViewById(R.id.local_image_filter_start_date);
        this.endDateView = (TextView) findViewById(R.id.local_image_filter_end_date);

        // The transfer checks pass 1 as the last argument and the file type checks pass 0, each
        // with the bit its check stands for.
        this.transferNotYetCheck.setOnClickListener(new FlagToggleListener(this, 1L, 1));
        this.transferSentCheck.setOnClickListener(new FlagToggleListener(this, 2L, 1));
        this.transferFailedCheck.setOnClickListener(new FlagToggleListener(this, 4L, 1));
        this.transferOtherCheck.setOnClickListener(new FlagToggleListener(this, 8L, 1));
        this.stillImageCheck.setOnClickListener(new FlagToggleListener(this, 1L, 0));
        this.movieCheck.setOnClickListener(new FlagToggleListener(this, 2L, 0));
        this.audioCheck.setOnClickListener(new FlagToggleListener(this, 4L, 0));

        // Set before the listener is attached, so the initial state does not trigger
        // CheckChangeListener, and before updateDateViews, which reads it.
        this.specifyPeriodSwitch.setChecked(hasPeriod);
        this.specifyPeriodSwitch.setOnCheckedChangeListener(new CheckChangeListener(4, this));
        this.startDateView.setOnClickListener(new FilterClickListener(this, 2));
        this.endDateView.setOnClickListener(new FilterClickListener(this, 3));
        findViewById(R.id.local_image_filter_reset_btn).setOnClickListener(new FilterClickListener(this, 0));
        findViewById(R.id.local_image_filter_finish_btn).setOnClickListener(new FilterClickListener(this, 1));

        this.touchSlop = this.filterRootView.getY();
        this.filterRootView.setOnTouchListener(new SettingTouchHandler(5, this));

        // The updates run after all views are found and the masks copied, since they read both;
        // the toast starts hidden.
        hideToast();
        updateTransferStateChecks();
        updateFileTypeChecks();
        updateDateViews();
        updateWindowLayout();
    }

    /**
     * The window takes 95% of the height above the navigation bar; a touch outside the filter
     * root closes the screen without applying.
     */
    public final void updateWindowLayout() {
        WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
        WindowInsets windowInsets = windowMetrics.getWindowInsets();
        Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
        Rect bounds = windowMetrics.getBounds();
        // Example: bounds 2400 high with a 100 bottom inset give (2400 - 100) * 95 / 100 = 2185;
        // integer division drops any fraction.
        int windowHeight = (bounds.height() - insets.bottom) * 95 / 100;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        View rootView = getWindow().getDecorView().getRootView();
        // The bounds are read after the pending layout pass, so they match the laid-out root.
        this.filterRootView.post(() -> {
            int[] location = new int[2];
            this.filterRootView.getLocationOnScreen(location);
            // The listener receives x, x plus width, y and y plus height of the panel, in that
            // order; each call installs a new one, so later layouts refresh the bounds.
            rootView.setOnTouchListener(new OutsideTouchFinishListener(this, location[0],
                    location[0] + this.filterRootView.getWidth(), location[1],
                    location[1] + this.filterRootView.getHeight(), 2));
        });
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window size and the outside-touch bounds depend on the screen, so both are
        // recomputed after a configuration change.
        updateWindowLayout();
    }

    public final void updateTransferStateChecks() {
        this.transferNotYetCheck.setChecked(hasFlag(this.transferStateFilter, 1L));
        this.transferSentCheck.setChecked(hasFlag(this.transferStateFilter, 2L));
        this.transferFailedCheck.setChecked(hasFlag(this.transferStateFilter, 4L));
        this.transferOtherCheck.setChecked(hasFlag(this.transferStateFilter, 8L));
    }

    public final void updateFileTypeChecks() {
        this.stillImageCheck.setChecked(hasFlag(this.fileTypeFilter, 1L));
        this.movieCheck.setChecked(hasFlag(this.fileTypeFilter, 2L));
        this.audioCheck.setChecked(hasFlag(this.fileTypeFilter, 4L));
    }

    /** The days of the period, enabled only while the period switch is on. */
    public final void updateDateViews() {
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        // Formatting in UTC shows the stored boundary's own day; in a zone west of UTC, midnight
        // UTC would print as the previous day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The dates stay shown while the switch is off; only their enabled state follows it.
        boolean enabled = this.specifyPeriodSwitch.isChecked();
        this.startDateView.setText(this.startDate != null ? format.format(this.startDate) : "");
        this.endDateView.setText(this.endDate != null ? format.format(this.endDate) : "");
        this.startDateView.setEnabled(enabled);
        this.endDateView.setEnabled(enabled);
    }

    /** Opens a date picker on the start or end day; FilterDatePickerListener stores the pick. */
    public final void showDatePicker(boolean isStart) {
        // A second tap while the picker is open is ignored, so at most one dialog shows at a time.
        if (this.datePickerDialog != null && this.datePickerDialog.isShowing()) {
            return;
        }
        Date date = isStart ? this.startDate : this.endDate;
        // Read in UTC to recover the stored day; with no stored date, the current instant is used,
        // also read in UTC.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(date != null ? date : new Date());
        this.datePickerDialog = new DatePickerDialog(this, new FilterDatePickerListener(this, isStart),
                utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        this.datePickerDialog.show();
    }

    /**
     * The last checked item of a group cannot be unchecked: the toast fades in over 1 s, stays
     * 3.5 s, then fades out over 1 s.
     */
    public final void showCheckAnyItemToast() {
        this.toastView.setText(R.string.str_transfer_file_filter_view_filter_check_any_item);
        // The returned animation is set up here as the fade out and handed to fadeIn's end
        // listener, not started directly.
        AlphaAnimation fadeOut = SceneUtils.setVisibilityAndFade(this.toastView, View.VISIBLE, 1.0f, 0.0f);
        fadeOut.setDuration(1000L);
        fadeOut.setStartOffset(3500L);
        fadeOut.setAnimationListener(new LockToastAnimationListener(this, 1));
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000L);
        // fillAfter keeps the toast fully opaque after the fade in, until the fade out takes over.
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new PresetAnimationEndListener(this, fadeOut, 18));
        this.toastView.startAnimation(fadeIn);
    }

    public final void hideToast() {
        // Also called from onCreate before any toast has been shown, so the toast starts out gone.
        this.toastView.clearAnimation();
        this.toastView.setVisibility(View.GONE);
    }
}
