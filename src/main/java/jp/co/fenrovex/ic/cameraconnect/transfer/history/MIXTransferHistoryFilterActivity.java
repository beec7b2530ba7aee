/*
 * Filter screen for the transfer history that edits a bit set loaded from AppSettings and kept in
 * filterState. Bit 1 is the "all" switch, and bits 2, 4 and 8 drive the three per-result items,
 * which are shown only while "all" is off. Click listeners call toggleFilter, which changes one
 * bit and then redraws through updateFilterViews. The per-result items refuse to clear the last
 * set bit and show a fading toast instead. updateWindowLayout sizes the window to part of the
 * screen height and installs a touch listener that knows the root layout's on-screen bounds, and
 * it runs again on every configuration change.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer.history;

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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;

import app.callback.SettingTouchHandler;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.ctp.R;

import app.scene.SceneUtils;

import app.tasks.BitFlags;
import app.tasks.OutsideTouchFinishListener;
import app.tasks.FilterClickListener;

import app.camera.BaseActivity;
import app.camera.AppSettings;

public class MIXTransferHistoryFilterActivity extends BaseActivity {
    public MIXImageFilterSectionItem allItem;
    public MIXImageFilterSectionItem uploadCompleteItem;
    public MIXImageFilterSectionItem uploadFailedItem;
    public MIXImageFilterSectionItem uploadCanceledItem;
    public ViewGroup rootLayout;
    public TextView toastText;
    public boolean toastShowing = false;
    public boolean filterEnabled = true;
    public static final int RESULT_NONE = 0;
    public TextView detailText;

    /**
     * Working copy of the stored filter state, changed in place by toggleFilter.
     */
    public BitFlags filterState;

    public float touchDownX;
    public float touchDownY;
    public float touchMoveY;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_history_filter_setting_activity);

        this.rootLayout = this.findViewById(R.id.history_setting_filter_root);

        long filterStateType = AppSettings.INSTANCE.getTransferHistoryFilterStateType();
        filterState = new BitFlags(filterStateType);

        // Runs before the item views are looked up, so the window size is set before the first
        // layout.
        this.updateWindowLayout();

        allItem = this.findViewById(R.id.history_filter_all);
        uploadCompleteItem = this.findViewById(R.id.history_filter_upload_complete);
        uploadFailedItem = this.findViewById(R.id.history_filter_upload_failed);
        uploadCanceledItem = this.findViewById(R.id.history_filter_upload_canceled);
        this.detailText = this.findViewById(R.id.history_filter_detail);
        toastText = this.findViewById(R.id.history_filter_view_toast);


        updateFilterViews();

        // The "all" row is driven only through its switch listener, not by clicks on the row.
        allItem.setClickable(false);
        allItem.setSwitchListener(new androidx.camera.lifecycle.c_2(11, this));
        uploadCompleteItem.setOnClickListener(new FilterClickListener(
                this,
                0));
        uploadFailedItem.setOnClickListener(new FilterClickListener(
                this,
                1));
        uploadCanceledItem.setOnClickListener(new FilterClickListener(
                this,
                2));
        findViewById(R.id.history_filter_reset_btn).setOnClickListener(new FilterClickListener(
                this,
                3));
        findViewById(R.id.history_filter_finish_btn).setOnClickListener(new FilterClickListener(
                this,
                4));
        rootLayout.setOnTouchListener(new SettingTouchHandler(3, this));
    }

    public final void updateWindowLayout() {
        WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
        WindowInsets windowInsets = windowMetrics.getWindowInsets();
        Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
        Rect bounds = windowMetrics.getBounds();
        // Window takes 95% of the height above the navigation bar
        int heightIgnoringNavigationBar = (bounds.height() - insets.bottom);
        // Example: bounds height 2400 with a 132 px bottom inset gives 2268 * 95 / 100 = 2154 px,
        // with integer division dropping the fraction.
        int windowHeight = heightIgnoringNavigationBar * 0x5F / 100;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        View decorView = getWindow().getDecorView();
        View rootView = decorView.getRootView();
        ConstraintLayout historySettingFilterRoot = findViewById(R.id.history_setting_filter_root);

        // The root's bounds are read after the layout pass that follows setLayout, so they match
        // the laid-out root.
        historySettingFilterRoot.post(() -> {
            int[] rootLocation = new int[2];
            historySettingFilterRoot.getLocationOnScreen(rootLocation);

            int rootLeft = rootLocation[0];
            int rootTop = rootLocation[1];
            int rootRight = rootLeft + historySettingFilterRoot.getWidth();
            int rootBottom = rootTop + historySettingFilterRoot.getHeight();

            OutsideTouchFinishListener outsideTouchFinishListener = new OutsideTouchFinishListener(this, rootLeft, rootRight, rootTop, rootBottom, 0);
            // Each call replaces the previous listener, so after a rotation the bounds come from
            // the new layout.
            rootView.setOnTouchListener(outsideTouchFinishListener);
        });
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the window height and outside-touch bounds for the new screen size.
        this.updateWindowLayout();
    }

    public final void toggleFilter(long filter) {
        if (1L == filter) {
            // The "all" bit simply flips, because the else-if branch is always true when the first
            // check fails.
            if (filterState.hasFlag(1L)) {
                filterState.flags &= ~1L;
            } else if (!filterState.hasFlag(1L)) {
                filterState.flags |= 1L;
            }
        } else {
            // A clear bit is set. A set bit is cleared unless it is the whole value. Example:
            // flags 0b0110 toggling 4 gives 0b0010, and flags 0b0101 toggling 4 gives 0b0001
            // because the whole value is not 4.
            if (!filterState.hasFlag(filter))
                filterState.flags |= filter;
            else if (filterState.flags != filter) {
                filterState.flags &= ~filter;
            } else if (filterState.flags == filter) {
                // The last checked item cannot be unchecked
                toastText.setText(R.string.str_transfer_file_filter_view_filter_check_any_item);
                AlphaAnimation fadeOutAnimation = SceneUtils.setVisibilityAndFade(toastText, View.VISIBLE, 1.0f, 0.0f);
                fadeOutAnimation.setDuration(1000L);
                // The fade-out lasts 1 s and waits 3.5 s before starting. It is handed to the
                // fade-in's end listener rather than started here.
                fadeOutAnimation.setStartOffset(3500);
                fadeOutAnimation.setAnimationListener(new AnimationEndHandler(13, this));

                Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(1000L);
                // fillAfter keeps the toast fully opaque once the 1 s fade-in ends, until the
                // fade-out takes over.
                fadeInAnimation.setFillAfter(true);
                fadeInAnimation.setAnimationListener(new PresetAnimationEndListener(
                        this,
                        fadeOutAnimation,
                        11));
                toastText.startAnimation(fadeInAnimation);
            }
        }

        updateFilterViews();
    }

    public final void updateFilterViews() {
        boolean isAllChecked = this.filterState.hasFlag(1L);
        this.allItem.setSwitch(isAllChecked);
        this.uploadCompleteItem.updateCheckIconEnd(this.filterState.hasFlag(2L));
        this.uploadFailedItem.updateCheckIconEnd(this.filterState.hasFlag(4L));
        this.uploadCanceledItem.updateCheckIconEnd(this.filterState.hasFlag(8L));

        // While "all" is on, the detail text and all three per-result items are hidden. Their
        // check icons are still updated, so they are correct when shown again.
        this.detailText.setVisibility(!isAllChecked ? View.VISIBLE : View.GONE);
        this.uploadCompleteItem.setVisibility(!isAllChecked ? View.VISIBLE : View.GONE);
        this.uploadFailedItem.setVisibility(!isAllChecked ? View.VISIBLE : View.GONE);
        this.uploadCanceledItem.setVisibility(!isAllChecked ? View.VISIBLE : View.GONE);
    }
}
