/*
 * Forwards a compound button's check change to the internal listener of the Chip held as target.
 * The switch has a fixed selector of 2, so the forwarding branch always runs, and a target that is
 * not a Chip throws ClassCastException.
 */
package app.callback;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * The library role that R8 merged into CheckChangeListener and that no app code builds: kind 2,
 * Material's Chip handing a check change on to its internal listener (a private member of the
 * library). Kept apart here word for word; it stays out of the build (README).
 */
final class CheckChangeListenerLibraryRoles {
    public final Object target;

    /**
     * owner is stored as target and is cast only when a change arrives.
     */
    CheckChangeListenerLibraryRoles(Object owner) {
        this.target = owner;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (2) {
            case 2:
                Chip chip = (Chip) target;
                // Forwards the change to the chip's internal listener when one is set.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.onCheckedChangeListenerInternal;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, b);
                }
                return;
        }
    }
}
