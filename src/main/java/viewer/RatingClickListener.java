package viewer;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageRatingView;

/**
 * Click listener of one star button of a MIXImageRatingView: picks that rating (0 to 5).
 */
public final class RatingClickListener implements View.OnClickListener {
    public final MIXImageRatingView view;
    public final int rating;

    public RatingClickListener(MIXImageRatingView view, int rating) {
        this.view = view;
        this.rating = rating;
    }

    @Override
    public final void onClick(View v) {
        this.view.setRating(this.rating);
    }
}
