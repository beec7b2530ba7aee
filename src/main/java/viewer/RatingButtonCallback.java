package viewer;

/**
 * Receiver of the rating that the user picks on a MIXImageRatingView (the camera image screen, by
 * callback.ActivityRatingCallback).
 */
public interface RatingButtonCallback {
}
