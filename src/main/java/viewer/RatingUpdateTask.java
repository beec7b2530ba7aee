package viewer;

import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.RatingValue;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageActivity;

/**
 * Run on the camera image screen's UI thread after the user picked a rating (kind 0): the item
 * takes the rating and both rating views of the screen show it.
 */
public final class RatingUpdateTask implements Runnable {
    public final MIXImageActivity host;
    public final MIXImageActivity activity;
    public final EosItem item;
    public final int rating;
    public final int kind;

    public RatingUpdateTask(MIXImageActivity host, MIXImageActivity activity, EosItem item, int rating, int kind) {
        this.host = host;
        this.activity = activity;
        this.item = item;
        this.rating = rating;
        this.kind = kind;
    }

    @Override
    public final void run() {
        synchronized (this.item) {
            this.item.rating = RatingValue.fromValue(this.rating);
        }
        this.activity.ratingPrimary.setRatingItem(this.item);
        this.activity.ratingViewSub.setRatingItem(this.item);
    }
}
