/*
 * The constructor calls getLayoutResource before the subclass's own constructor body runs, so it
 * must not depend on subclass fields.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * An editor view that fills itself from its layout resource and reports edits to a ChangeCallback.
 * While readonly is set, edits are not passed on.
 */
public abstract class BaseSettingsView extends ConstraintLayout {
    public final ChangeCallback callback;
    /**
     * Only stored here; subclasses must check it before calling callback.
     */
    public boolean readonly = false;

    public BaseSettingsView(Context context, ChangeCallback callback) {
        super(context);
        this.callback = callback;
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
    }

    public void setIsReadonly(boolean isReadonly) {
        this.readonly = isReadonly;
    }

    public abstract int getLayoutResource();
}
