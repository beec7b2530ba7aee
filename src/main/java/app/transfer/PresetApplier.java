package app.transfer;

import app.database.AccountManager;
import app.metadata.preset.MatchPredicate;

import java.util.ArrayList;

public final class PresetApplier implements Runnable {

    // The UI component to update
    public final TransferSelectStateView owner;

    // The target preset name to apply
    public final String presetName;

    /**
     * Mode 0 adds the entry if missing; any other mode selects the preset.
     */
    public final int mode;

    public PresetApplier(TransferSelectStateView owner, String presetName, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.presetName = presetName;
    }

    /**
     * Mode 0 adds an entry for the preset if the list has none yet;
     * any other mode selects the preset.
     */
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                TransferSelectStateView owner = this.owner;
                final TransferStateView state = owner.indicationList;

                ArrayList<ItemEntry> list = state.selectedItems;

                // 1. Check for duplicates based on name
                // Looking for an existing item with the same preset name.
                ItemEntry existingItem = list.stream().filter(new MatchPredicate(presetName, 5)).findFirst().orElse(null);

                // Only proceed if the preset does NOT already exist
                if (existingItem == null) {
                    // 2. Create the entry
                    // Setup a basic ItemEntry with the target name
                    ItemEntry newItem = new ItemEntry();
                    newItem.info = TransferStateView.EMPTY_ITEM;
                    newItem.name = presetName;

                    // 3. Calculate insertion position: before the first entry without an
                    // index or with a higher index, else at the end
                    int size = list.size();

                    int index1 = AccountManager.getInstance().indexOfSetting(presetName);

                    if (index1 >= 0) {
                        for (int i = 0; i < list.size(); i++) {
                            ItemEntry entry = list.get(i);

                            int index2 = AccountManager.getInstance().indexOfSetting(entry.name);
                            // Entries whose names have no index sort after indexed ones; e.g. new
                            // index 2 before [0, 5] goes at position 1.
                            if (index2 < 0 || index1 < index2) {
                                size = i;
                                break;
                            }
                        }
                    } else {
                        // Invalid index, append to end
                        size = list.size();
                    }

                    // 4. Insert and update adapter
                    list.add(size, newItem);
                    // Only the inserted row is announced, so the adapter keeps its other rows.
                    state.adapter.notifyItemRangeInserted(size, 1);
                }

                // 5. Update the title while no preset is selected
                if (owner.selectedPresetName.isEmpty()) {
                    owner.updateTitle();
                }
                return;
            }

            default: {
                TransferSelectStateView owner = this.owner;

                // Check if the selected preset differs from the requested one
                if (!owner.getSelectedPresetName().equals(presetName)) {

                    // Apply the new preset name
                    owner.setSelectedPresetName(presetName);

                    // Trigger UI update
                    owner.updateTitle();
                }
                return;
            }
        }
    }
}
