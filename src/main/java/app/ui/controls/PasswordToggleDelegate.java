/*
 * Supplies the end-icon behaviour for a password field: a fixed content description, an icon that
 * is always visible, and a click listener built once in the constructor. The icon is a bundled eye
 * drawable unless a nonzero drawable id is passed in. The delegate keeps the attached EditText and
 * reads its transformation method to report whether the password is visible.
 */
package app.ui.controls;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import app.meltefen.mix.ClickListener;

import jp.co.fenrovex.ic.ctp.R;

public final class PasswordToggleDelegate extends EndIconDelegate {
    public final ClickListener clickListener;
    public EditText editText;
    public int endIconRes;

    public PasswordToggleDelegate(TextInputLayout textInputLayout, int passwordToggleDrawableId) {
        super(textInputLayout);
        this.endIconRes = R.drawable.design_password_eye;
        this.clickListener = new ClickListener(11, this);
        if (passwordToggleDrawableId != 0) {
            this.endIconRes = passwordToggleDrawableId;
        }
    }

    @Override
    public final void setUp() {
        refreshIconState();
    }

    @Override
    public final int getIconContentDescriptionResId() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconDrawableResId() {
        return this.endIconRes;
    }

    @Override
    public final View.OnClickListener getIconOnClickListener() {
        return this.clickListener;
    }

    @Override
    public final boolean isIconVisible() {
        return true;
    }

    @Override
    public final boolean isPasswordVisible() {
        EditText editText = this.editText;
        // Reports visible when no EditText is attached, or when its transformation is anything
        // other than a PasswordTransformationMethod.
        return !(editText != null && (editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public final void maskPasswordInput() {
        EditText editText = this.editText;
        // Masks only these four exact input-type values; any other type, including one that
        // combines them with extra flags, is left as it is.
        if (editText != null && (editText.getInputType() == 16 || this.editText.getInputType() == 128 || this.editText.getInputType() == 144 || this.editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void hidePassword() {
        // Unlike maskPasswordInput, this masks whatever the input type is.
        EditText editText = this.editText;
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
