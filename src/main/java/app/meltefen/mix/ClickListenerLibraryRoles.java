/*
 * Dispatches a click by mode to the owner object, which is cast to the type that mode expects.
 * Mode 1 calls into the date picker owner, mode 9 clears a text field, mode 10 hands the click to
 * a ClickTracker, and mode 11 switches a field between masked and plain text while keeping the
 * cursor. A mode other than 1, 9, 10 or 11 does nothing.
 */
package app.meltefen.mix;

import app.textfield.ClearableTextField;
import app.textfield.ClickTracker;
import app.textfield.PasswordToggleField;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The library roles of app.meltefen.mix.ClickListener, moved here word for word: modes 1 (the
 * material date picker's header toggle) and 9, 10, 11 (the material text field end icons: clear
 * text, dropdown menu, password toggle). Only library code builds these modes (e.g. the given
 * app.ui.controls.PasswordToggleDelegate), so this file stays out of the build.
 */
public final class ClickListenerLibraryRoles implements View.OnClickListener {
    /**
     * Both fields are final and fixed at construction. An owner of the wrong class for its mode
     * fails with ClassCastException at the cast in onClick.
     */
    public final int mode;
    public final Object owner;

    public ClickListenerLibraryRoles(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int currentMode = this.mode;
        Object target = this.owner;
        switch (mode) {
            case 1:
                ((com.google.android.material.datepicker.n_2) owner).G();
                // This mode always ends by throwing a NullPointerException after G() runs.
                throw null;
            case 9:
                // Mode 9 expects a ClearableTextField owner. Its editText may be null, in which
                // case the click is ignored.
                ClearableTextField clearableTextField = (ClearableTextField) owner;
                EditText editText = clearableTextField.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        // Clears in place through the Editable, so the same text object is kept.
                        // refresh runs only when the field exists.
                        text.clear();
                    }
                    clearableTextField.refresh();
                    return;
                }
                return;
            case 10:
                ((ClickTracker) owner).handleClick();
                return;
            case 11:
                PasswordToggleField passwordToggleField = (PasswordToggleField) owner;
                TextView textView = passwordToggleField.textView;
                if (textView != null) {
                    // Selection is read before switching the transformation, because
                    // setTransformationMethod can reset the cursor; it is restored afterwards when
                    // it was valid, that is not -1.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggleField.textView;
                    // Toggles the field: if the text is hidden it becomes visible, otherwise it
                    // becomes masked.
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggleField.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggleField.textView.setTransformationMethod(null);
                    }
                    // Any negative value skips the restore, not only -1. For example, an end of 5
                    // read before the switch is set back to 5 afterwards.
                    if (selectionEnd >= 0) {
                        passwordToggleField.textView.setSelection(selectionEnd);
                    }
                    // refresh is called last, after the transformation and the cursor are both in
                    // place.
                    passwordToggleField.refresh();
                    return;
                }
                return;
        }
    }
}
