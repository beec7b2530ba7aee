package callback;

import java.lang.ref.WeakReference;

import viewer.RatingButtonCallback;

/**
 * The camera image screen as the receiver of its rating views' picks (kind 10): activity is the
 * screen that posts the update, activityReference keeps it weakly so a closed screen is skipped.
 */
public final class ActivityRatingCallback implements RatingButtonCallback {
    public final Object activity;
    public final int kind;
    public final WeakReference activityReference;

    public ActivityRatingCallback(Object activity, int kind, WeakReference activityReference) {
        this.activity = activity;
        this.kind = kind;
        this.activityReference = activityReference;
    }
}
