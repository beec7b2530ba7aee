/*
 * Turns AccountManager's transfer settings into TransferTarget objects. The static getTargets does
 * the work, and INSTANCE holds no state.
 */
package target;

import app.callback.FileEntry;
import app.database.AccountManager;

import java.util.ArrayList;
import java.util.List;

import upload.TransferTarget;

/**
 * The upload destinations the transfer screens send to: the transfer settings of AccountManager,
 * each given as a TransferTarget by its setting name.
 */
public final class TargetRepository {
    public static final TargetRepository INSTANCE = new TargetRepository();

    public static TargetRepository getInstance() {
        return INSTANCE;
    }

    /** enabledOnly keeps only the settings that are switched on for sending. */
    public static List<TransferTarget> getTargets(boolean enabledOnly) {
        // Builds a new list on every call, in the settings' order. With no settings the list is
        // empty, and the caller may change it freely.
        ArrayList<TransferTarget> targets = new ArrayList<>();
        for (Object entry : AccountManager.getInstance().getSettingsList(enabledOnly)) {
            // Each entry is cast to FileEntry, and its path becomes the target's name.
            targets.add(new TransferTarget(((FileEntry) entry).path));
        }
        return targets;
    }
}
