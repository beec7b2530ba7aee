package app.callback;

import android.view.View;

/**
 * A click listener for the interactive elements within the MovieImportTargetView.
 * An integer 'action' selects the specific UI event being handled.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final int action;
    public final MovieImportTargetView owner;

    /**
     * Constructs the listener.
     *
     * @param view   The parent MovieImportTargetView.
     * @param action The integer code for the specific action to perform.
     */
    public FilterClickListener(MovieImportTargetView view, int action) {
        this.action = action;
        this.owner = view;
    }

    @Override
    public final void onClick(View v) {
        // Rating bits here run from 0x2000000 for the first to 0x20000000 for the fifth, one bit
        // apart each, so they are not the image rating bits.
        switch (this.action) {
            case 0:
                // Handles the back button click.
                if (this.owner.listener != null) {
                    this.owner.listener.run();
                }
                break;
            case 1:
                // Toggles the fourth rating filter.
                this.owner.toggleFilterItem(
                    0x10000000L, this.owner.ratingItem4);
                break;
            case 2:
                // Toggles the fifth rating filter.
                this.owner.toggleFilterItem(
                    0x20000000L, this.owner.ratingItem5);
                break;
            case 3:
                // Handles the "All Movies" radio button selection.
                MovieImportTargetView.onAllMovieSelected(this.owner);
                break;
            case 4:
                // Handles the filtered radio button selection.
                MovieImportTargetView.onMovieRadioSelected(this.owner);
                break;
            case 5:
                // Toggles the first rating filter.
                this.owner.toggleFilterItem(
                    0x2000000L, this.owner.ratingItem1);
                break;
            case 6:
                // Toggles the second rating filter.
                this.owner.toggleFilterItem(
                    0x4000000L, this.owner.ratingItem2);
                break;
            default:
                // Toggles the third rating filter.
                this.owner.toggleFilterItem(
                    0x8000000L, this.owner.ratingItem3);
        }
    }
}
