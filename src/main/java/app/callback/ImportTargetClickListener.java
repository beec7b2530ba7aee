package app.callback;

import android.view.View;

/**
 * A click listener for the interactive elements within the ImportFilterView.
 * An integer 'action' selects the specific UI event being handled.
 */
public final class ImportTargetClickListener implements View.OnClickListener {
    public final int action;
    public final ImportFilterView owner;

    /**
     * Constructs the listener.
     *
     * @param owner  The parent ImportFilterView.
     * @param action The integer code for the specific action to perform.
     */
    public ImportTargetClickListener(ImportFilterView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Each action number is fixed by the listener built for that widget in ImportFilterView,
        // so renumbering here means renumbering there.
        switch (this.action) {
            case 0:
                // Handles the back button click.
                if (this.owner.backAction != null) {
                    this.owner.backAction.run();
                }
                return;
            case 1:
                // Toggles the second rating filter.
                this.owner.toggleFilterItem(128, this.owner.rating2Item);
                return;
            case 2:
                // Toggles the third rating filter.
                this.owner.toggleFilterItem(256, this.owner.rating3Item);
                return;
            case 3:
                // Toggles the fourth rating filter.
                this.owner.toggleFilterItem(512, this.owner.rating4Item);
                return;
            case 4:
                // Toggles the fifth rating filter.
                this.owner.toggleFilterItem(1024, this.owner.rating5Item);
                return;
            case 5:
                // Handles the "All Images" radio button selection.
                ImportFilterView.selectAllImages(this.owner);
                return;
            case 6:
                // Handles the "Filtered Images" radio button selection.
                ImportFilterView.selectImageFilter(this.owner);
                return;
            default:
                // Default case handles toggling the first rating filter.
                this.owner.toggleFilterItem(64, this.owner.rating1Item);
        }
    }
}
