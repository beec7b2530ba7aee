/*
 * Six-button rating selector for the image currently open in ImageBrowser. The constructor
 * inflates the layout, then gives each button a RatingClickListener that carries the button's
 * index 0–5. setRatingToUI keeps the buttons' selected states so that one of them is selected at a
 * time, and both setRatingItem (reading an item's stored rating) and setRating go through it.
 * setRating also posts a RatingUpdateTask to the host activity's UI thread. It casts
 * ratingCallback to ActivityRatingCallback and its activity to MIXImageActivity, so only callbacks
 * of that shape work here. setRatingButtonEnable switches the buttons and the progress bar in
 * opposite directions, so the spinner shows only while input is blocked.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import callback.ActivityRatingCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import browser.ImageBrowser;
import viewer.RatingButtonCallback;
import viewer.RatingClickListener;
import viewer.RatingUpdateTask;

import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.RatingValue;

import java.lang.ref.WeakReference;

import jp.co.fenrovex.ic.cameraconnect.R;

public class MIXImageRatingView extends FrameLayout {
    /**
     * The value 0 matches the index of ratingButton0, which setRatingItem also picks for any
     * rating outside ordinals 1 to 5.
     */
    public static final int ratingNone = 0;
    public final ImageView ratingButton0;
    public final ImageView ratingButton1;
    public final ImageView ratingButton2;
    public final ImageView ratingButton3;
    public final ImageView ratingButton4;
    public final ImageView ratingButton5;
    /**
     * Stays null until setRatingButtonCallback is called, and while it is null setRating only
     * updates the buttons.
     */
    public RatingButtonCallback ratingCallback;
    public final ProgressBar progressBar;

    public MIXImageRatingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.layout_mix_image_rating_view, this);
        this.ratingButton0 = (ImageView) findViewById(R.id.ratingzero);
        this.ratingButton1 = (ImageView) findViewById(R.id.rating1);
        this.ratingButton2 = (ImageView) findViewById(R.id.rating2);
        this.ratingButton3 = (ImageView) findViewById(R.id.rating3);
        this.ratingButton4 = (ImageView) findViewById(R.id.rating4);
        this.ratingButton5 = (ImageView) findViewById(R.id.rating5);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The view starts enabled, which also hides the progress bar.
        setRatingButtonEnable(true);
        // The index given to each listener is the same 0–5 value that getRatingFromUI returns and
        // setRatingToUI accepts for that button.
        this.ratingButton0.setOnClickListener(new RatingClickListener(this, 0));
        this.ratingButton1.setOnClickListener(new RatingClickListener(this, 1));
        this.ratingButton2.setOnClickListener(new RatingClickListener(this, 2));
        this.ratingButton3.setOnClickListener(new RatingClickListener(this, 3));
        this.ratingButton4.setOnClickListener(new RatingClickListener(this, 4));
        this.ratingButton5.setOnClickListener(new RatingClickListener(this, 5));
    }

    /**
     * Checks the buttons in order 0 to 5 and returns the first selected index. It returns -1 when
     * none is selected, as on a fresh view before any rating has been applied.
     */
    private int getRatingFromUI() {
        boolean isSelected0 = this.ratingButton0.isSelected();
        boolean isSelected1 = this.ratingButton1.isSelected();
        boolean isSelected2 = this.ratingButton2.isSelected();
        boolean isSelected3 = this.ratingButton3.isSelected();
        boolean isSelected4 = this.ratingButton4.isSelected();
        boolean isSelected5 = this.ratingButton5.isSelected();
        if (isSelected0) {
            return 0;
        }
        if (isSelected1) {
            return 1;
        }
        if (isSelected2) {
            return 2;
        }
        if (isSelected3) {
            return 3;
        }
        if (isSelected4) {
            return 4;
        }
        return isSelected5 ? 5 : -1;
    }

    /**
     * Makes button i the only selected one. It returns early when that rating is already showing,
     * and any i outside 0–5 leaves the buttons untouched. For example, with 3 showing, i = 5
     * clears button 3 and selects button 5.
     */
    private void setRatingToUI(int i) {
        if (getRatingFromUI() == i) {
            return;
        }
        if (i == 0) {
            this.ratingButton0.setSelected(true);
            this.ratingButton1.setSelected(false);
            this.ratingButton2.setSelected(false);
            this.ratingButton3.setSelected(false);
            this.ratingButton4.setSelected(false);
            this.ratingButton5.setSelected(false);
            return;
        }
        if (i == 1) {
            this.ratingButton0.setSelected(false);
            this.ratingButton1.setSelected(true);
            this.ratingButton2.setSelected(false);
            this.ratingButton3.setSelected(false);
            this.ratingButton4.setSelected(false);
            this.ratingButton5.setSelected(false);
            return;
        }
        if (i == 2) {
            this.ratingButton0.setSelected(false);
            this.ratingButton1.setSelected(false);
            this.ratingButton2.setSelected(true);
            this.ratingButton3.setSelected(false);
            this.ratingButton4.setSelected(false);
            this.ratingButton5.setSelected(false);
            return;
        }
        if (i == 3) {
            this.ratingButton0.setSelected(false);
            this.ratingButton1.setSelected(false);
            this.ratingButton2.setSelected(false);
            this.ratingButton3.setSelected(true);
            this.ratingButton4.setSelected(false);
            this.ratingButton5.setSelected(false);
            return;
        }
        if (i == 4) {
            this.ratingButton0.setSelected(false);
            this.ratingButton1.setSelected(false);
            this.ratingButton2.setSelected(false);
            this.ratingButton3.setSelected(false);
            this.ratingButton4.setSelected(true);
            this.ratingButton5.setSelected(false);
            return;
        }
        if (i == 5) {
            this.ratingButton0.setSelected(false);
            this.ratingButton1.setSelected(false);
            this.ratingButton2.setSelected(false);
            this.ratingButton3.setSelected(false);
            this.ratingButton4.setSelected(false);
            this.ratingButton5.setSelected(true);
        }
    }

    /**
     * Does nothing, not even a UI change, when ImageBrowser has no current item.
     */
    public final void setRating(int i) {
        EosItem camera = ImageBrowser.INSTANCE.currentItem;
        if (camera == null) {
            return;
        }
        setRatingToUI(i);
        RatingButtonCallback ratingButtonCallback = this.ratingCallback;
        if (ratingButtonCallback != null) {
            ActivityRatingCallback activityCallback = (ActivityRatingCallback) ratingButtonCallback;
            // hostActivity comes from the callback's direct field and activity from its weak
            // reference. The task is posted only while the weakly held activity is still alive.
            MIXImageActivity hostActivity = (MIXImageActivity) activityCallback.activity;
            MIXImageActivity activity = (MIXImageActivity) ((WeakReference) activityCallback.activityReference).get();
            if (activity != null) {
                // レーティングの更新はUIスレッドで行う
                hostActivity.runOnUiThread(new RatingUpdateTask(hostActivity, activity, camera, i, 0));
            }
        }
    }

    public void setRatingButtonCallback(RatingButtonCallback ratingButtonCallback) {
        this.ratingCallback = ratingButtonCallback;
    }

    public void setRatingButtonEnable(boolean z) {
        // 4 is View.INVISIBLE and 0 is View.VISIBLE, so enabling the buttons hides the spinner and
        // disabling them shows it.
        this.progressBar.setVisibility(z ? 4 : 0);
        this.ratingButton0.setEnabled(z);
        this.ratingButton1.setEnabled(z);
        this.ratingButton2.setEnabled(z);
        this.ratingButton3.setEnabled(z);
        this.ratingButton4.setEnabled(z);
        this.ratingButton5.setEnabled(z);
    }

    /**
     * A null item or a null rating leaves the current selection as it is.
     */
    public void setRatingItem(EosItem item) {
        int i;
        if (item == null) {
            return;
        }
        RatingValue rating = item.getRating();
        if (rating == null) {
            return;
        }
        // 序数1～5はそのままUI上の位置、それ以外は0
        switch (rating.ordinal()) {
            case 1:
                i = 1;
                break;
            case 2:
                i = 2;
                break;
            case 3:
                i = 3;
                break;
            case 4:
                i = 4;
                break;
            case 5:
                i = 5;
                break;
            default:
                i = 0;
                break;
        }
        // For example, a rating with ordinal 4 selects ratingButton4, while ordinal 0 or 6 selects
        // ratingButton0.
        setRatingToUI(i);
    }
}
