/*
 * Routes a focus change by mode to an owner cast to the type that mode expects. Mode 3
 * re-evaluates a clear icon's visibility; mode 4 records focus on a ClickTracker and resets it
 * when focus is lost. Any other mode does nothing.
 */
package app.meltefen.mix;

import app.textfield.ClearableTextField;
import app.textfield.ClickTracker;

import android.view.View;

/**
 * The library roles of app.meltefen.mix.FocusChangeListener, moved here word for word: modes 3 and
 * 4 (the material text field end icons: clear text, dropdown menu). No app code builds these modes,
 * so this file stays out of the build.
 */
public final class FocusChangeListenerLibraryRoles implements View.OnFocusChangeListener {
    public final int mode;
    public final Object owner;

    public FocusChangeListenerLibraryRoles(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int currentMode = this.mode;
        Object target = this.owner;
        switch (mode) {
            case 3:
                ClearableTextField clearableTextField = (ClearableTextField) target;
                // This runs on gaining and on losing focus alike. hasFocus is not consulted here,
                // only shouldShowIcon.
                clearableTextField.setIconVisible(clearableTextField.shouldShowIcon());
                return;
            case 4:
                ClickTracker clickTracker = (ClickTracker) target;
                // The new focus state is stored before refresh is called.
                clickTracker.hasFocus = hasFocus;
                clickTracker.refresh();
                if (!hasFocus) {
                    // Losing focus unchecks the tracker and clears its dirty flag.
                    clickTracker.setChecked(false);
                    clickTracker.dropdownDirty = false;
                    return;
                }
                return;
        }
    }
}
