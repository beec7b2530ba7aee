/*
 * Hosts a preset list in a window 95% of the usable height and lets the user drag it down by its
 * top bar to close it. onCreate chooses one of two list views from an intent extra and records
 * that view's top bar. dispatchTouchEvent intercepts presses that start in the bar. A downward
 * move past twice the touch slop becomes a drag that moves baseView and cancels the children's
 * gesture. On release, the activity either finishes or animates back. setupWindowLayout runs on
 * create and on each configuration change, resizing the window and attaching an outside-touch
 * listener to the root.
 */
package jp.co.fenrovex.ic.cameraconnect.metadata.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import androidx.activity.OnBackPressedDispatcher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.ScreenBackPressedCallback;

import app.metadata.preset.IptcPresetView;

import app.selvivel.SelviVelListView;



import jp.co.fenrovex.ic.ctp.R;

import app.tasks.OutsideTouchFinishListener;

import app.camera.BaseCompatActivity;

public class MIXMetaPresetListActivity extends BaseCompatActivity {
    public ViewGroup baseView;
    public ScreenBackPressedCallback backPressCallback;
    /**
     * Per-gesture state, reset on each press. isTrackingTouch means the press began inside
     * topBarView. isDragging means it has become a downward drag. cancelSent means the children
     * have already received ACTION_CANCEL.
     */
    public boolean isDragging = false;
    public boolean isTrackingTouch = false;
    public boolean cancelSent = false;
    /**
     * Raw screen coordinates of the press. Each move measures its drag delta from these.
     */
    public float touchStartY;
    public float touchStartX;
    /**
     * A null or zero-sized top bar means no gesture is ever tracked.
     */
    public View topBarView;

    @Override // android.app.Activity
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean insideTopBar;
        int actionMasked = motionEvent.getActionMasked();
        // Actions are compared as raw ints: 0 down, 1 up, 2 move, 3 cancel. Any other action
        // passes straight through.
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    if (actionMasked != 3) {
                        return super.dispatchTouchEvent(motionEvent);
                    }
                } else if (!this.isTrackingTouch) {
                    return super.dispatchTouchEvent(motionEvent);
                } else {
                    // Raw coordinates are used because baseView itself moves, so view-relative
                    // positions would shift under the finger.
                    float rawY = motionEvent.getRawY();
                    float rawX = motionEvent.getRawX();
                    float deltaY = rawY - this.touchStartY;
                    float deltaX = rawX - this.touchStartX;
                    if (!this.isDragging) {
                        // Example: with a touch slop of 8 px, a drag starts only once deltaY
                        // exceeds 16 and is larger than |deltaX|. A move of deltaY 20, deltaX 25
                        // stays with the children.
                        int scaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                        boolean movingDown = deltaY > 0.0f;
                        boolean beyondSlop = Math.abs(deltaY) > scaledTouchSlop * 2.0f;
                        if (movingDown && beyondSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
                            this.isDragging = true;
                            // Cancel the gesture already delivered to the children once dragging starts
                            if (!this.cancelSent) {
                                MotionEvent obtain = MotionEvent.obtain(motionEvent);
                                obtain.setAction(3);
                                super.dispatchTouchEvent(obtain);
                                obtain.recycle();
                                this.cancelSent = true;
                            }
                        } else {
                            // Until those conditions hold, moves go to the children unchanged.
                            return super.dispatchTouchEvent(motionEvent);
                        }
                    }
                    // Clamping at 0 keeps the view from rising above its resting position when the
                    // finger moves back above the start point.
                    this.baseView.setTranslationY(Math.max(0.0f, deltaY));
                    return true;
                }
            }
            // Up and cancel both land here. During a drag the children already got a cancel, so
            // the event is consumed.
            if (this.isTrackingTouch && this.isDragging) {
                float translationY = this.baseView.getTranslationY();
                float halfHeight = this.baseView.getHeight() * 0.5f;
                // Only a release can close the activity, while a cancel always snaps back.
                // Example: for a 1000 px tall base view, releasing at translation 500 or more
                // finishes with result 0 (RESULT_CANCELED), while 499 animates back over 200 ms.
                if (motionEvent.getActionMasked() == 1 && translationY >= halfHeight) {
                    this.isTrackingTouch = false;
                    this.isDragging = false;
                    this.cancelSent = false;
                    this.touchStartY = 0.0f;
                    this.touchStartX = 0.0f;
                    setResult(0);
                    finish();
                    return true;
                }
                // The drag flags are not reset on this path; the next press resets them.
                ViewPropertyAnimator animate = this.baseView.animate();
                animate.translationY(0.0f);
                animate.setDuration(200L);
                animate.withEndAction(new AnimationEndAction(this, 1));
                animate.start();
                return true;
            }
            // Gestures that never became a drag reset their state and pass the up or cancel
            // through.
            this.isTrackingTouch = false;
            this.isDragging = false;
            this.cancelSent = false;
            this.touchStartY = 0.0f;
            this.touchStartX = 0.0f;
            return super.dispatchTouchEvent(motionEvent);
        }
        // A snap-back animation still running is stopped so it does not fight the translation this
        // gesture sets.
        this.baseView.animate().cancel();
        this.touchStartY = motionEvent.getRawY();
        this.touchStartX = motionEvent.getRawX();
        View view = this.topBarView;
        // The hit test uses screen coordinates with inclusive edges. A top bar that has not been
        // laid out counts as a miss.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            insideTopBar = false;
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            float touchX = motionEvent.getRawX();
            float touchY = motionEvent.getRawY();
            int left = location[0];
            int top = location[1];
            int right = view.getWidth() + left;
            int bottom = view.getHeight() + top;
            insideTopBar = touchX >= left && touchX <= right && touchY >= top && touchY <= bottom;
        }
        this.isTrackingTouch = insideTopBar;
        this.isDragging = false;
        this.cancelSent = false;
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // android.app.Activity
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setupWindowLayout();
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.meta_preset_list_activity);
        this.baseView = (ViewGroup) findViewById(R.id.meta_preset_list_base);
        Intent intent = getIntent();
        // Mode 1 selects SelviVelListView with the caption-template top bar. A missing intent, a
        // missing extra or any other value selects IptcPresetView.
        if (intent != null && 1 == intent.getIntExtra("MetaPresetList_ModeType", 0)) {
            ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.meta_preset_list_view);
            SelviVelListView selviVelListView = new SelviVelListView(this, 2, new PresetSelectionCallback(this, 1));
            selviVelListView.setId(View.generateViewId());
            // A size of 0 with all four edges tied to 0 (ConstraintLayout's PARENT_ID) makes the
            // list fill its container.
            ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
            constraintLayoutParams.topToTop = 0;
            constraintLayoutParams.bottomToBottom = 0;
            constraintLayoutParams.startToStart = 0;
            constraintLayoutParams.endToEnd = 0;
            selviVelListView.setLayoutParams(constraintLayoutParams);
            constraintLayout.addView(selviVelListView);
            // dispatchTouchEvent hit-tests presses against this view. It is looked up after the
            // list view is added.
            this.topBarView = findViewById(R.id.caption_template_view_top_bar);
        } else {
            ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewById(R.id.meta_preset_list_view);
            IptcPresetView iptcPresetView = new IptcPresetView(this, 2, new PresetSelectionCallback(this, 0));
            iptcPresetView.setId(View.generateViewId());
            ConstraintLayout.LayoutParams constraintLayoutParams2 = new ConstraintLayout.LayoutParams(0, 0);
            constraintLayoutParams2.topToTop = 0;
            constraintLayoutParams2.bottomToBottom = 0;
            constraintLayoutParams2.startToStart = 0;
            constraintLayoutParams2.endToEnd = 0;
            iptcPresetView.setLayoutParams(constraintLayoutParams2);
            constraintLayout2.addView(iptcPresetView);
            this.topBarView = findViewById(R.id.iptc_preset_view_top_bar);
        }
        // The callback is kept in a field so onDestroy can remove it from the dispatcher.
        this.backPressCallback = new ScreenBackPressedCallback(this, 3);
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        dispatcher.addCallback(this.backPressCallback);
        setupWindowLayout();
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        this.backPressCallback.remove();
    }

    public final void setupWindowLayout() {
        WindowMetrics currentWindowMetrics = getWindowManager().getCurrentWindowMetrics();
        Rect bounds = currentWindowMetrics.getBounds();
        Insets insetsIgnoringVisibility = currentWindowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
        // Width -1 is MATCH_PARENT. Height is 95% of the window height minus the bottom system-bar
        // inset, truncated. For example, (2400 - 48) * 95 / 100 = 2234 px.
        getWindow().setLayout(-1, (bounds.height() - insetsIgnoringVisibility.bottom) * 95 / 100);
        View rootView = getWindow().getDecorView().getRootView();
        View view = this.baseView;
        // The bounds are read after the pending layout pass, so they match the laid-out base view;
        // touches outside them close the activity through the root listener.
        view.post(() -> {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = view.getWidth() + left;
            int bottom = view.getHeight() + top;
            rootView.setOnTouchListener(new OutsideTouchFinishListener(this, left, right, top, bottom, 3));
        });
    }
}
