package app.callback;

import app.gallery.OnStateChangedListener;

/**
 * A listener to handle state changes for the various toggle switches in the ImportFilterView.
 * Each instance is configured with an integer 'action' to specify which switch it corresponds to
 * and what logic should be executed when its state changes.
 */
public final class SwitchChangeListener implements OnStateChangedListener {
    public final int action;
    public final ImportFilterView owner;

    /**
     * Constructs the listener.
     *
     * @param owner  The parent ImportFilterView.
     * @param action The integer code for the specific action this listener should perform.
     */
    public SwitchChangeListener(ImportFilterView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(boolean isChecked) {
        switch (this.action) {
            // Action numbers match the SwitchChangeListener instances created in the
            // ImportFilterView constructor.
            case 0:
                // Handles the main "Import Target" switch.
                ImportFilterView.onImportTargetSwitched(this.owner, isChecked);
                return;
            case 1:
                // Handles the "protect" property switch logic.
                ImportFilterView owner = this.owner;
                // Bit 4 is protect and bit 8 is record camera; at least one of them, or ratings,
                // must stay on.
                if (isChecked) {
                    // If checked, add the protection filter.
                    owner.fileTypeFilter.addFlags(4);
                } else if (!owner.fileTypeFilter.hasFlags(8) && !owner.ratingsAvailable) {
                    // If unchecked, but other filters would be empty, keep it checked and show a toast.
                    owner.protectItem.setSwitch(true);
                    owner.showFilterToast();
                } else {
                    // Otherwise, remove the protection filter.
                    owner.fileTypeFilter.removeFlags(4);
                }
                return;
            case 2:
                // Handles the "record camera" property switch logic.
                ImportFilterView owner2 = this.owner;
                if (isChecked) {
                    // If checked, add the camera filter.
                    owner2.fileTypeFilter.addFlags(8);
                } else if (!owner2.fileTypeFilter.hasFlags(4) && !owner2.ratingsAvailable) {
                    // If unchecked, but other filters would be empty, keep it checked and show a toast.
                    owner2.recordCameraItem.setSwitch(true);
                    owner2.showFilterToast();
                } else {
                    // Otherwise, remove the camera filter.
                    owner2.fileTypeFilter.removeFlags(8);
                }
                return;
            default:
                // Default case handles the main "Rating" switch.
                ImportFilterView.onRatingSwitched(this.owner, isChecked);
        }
    }
}
