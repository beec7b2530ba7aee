/*
 * Change callback that ignores every edit and only stores the kind it was made with.
 */
package registry;

import app.settings.ChangeCallback;

/**
 * The change callback an IPTC editor is given when nothing has to follow each edit, made with a
 * kind: kind 3 for the preset editor, which compares its data only when it is saved or closed.
 */
public final class IptcKeyRegistry implements ChangeCallback {
    public final int kind;

    public IptcKeyRegistry(int kind) {
        this.kind = kind;
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onEditFinished() {
    }
}
