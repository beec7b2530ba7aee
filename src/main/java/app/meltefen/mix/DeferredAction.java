/*
 * A Runnable bound to a MelteFenSettingView. Mode 0 resets the sub-category spinner to its first
 * entry, and any other mode calls MelteFenSettingView.restoreDataListener with the owner.
 */
package app.meltefen.mix;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final MelteFenSettingView owner;

    public DeferredAction(MelteFenSettingView melteFenSettingView, int mode) {
        this.mode = mode;
        this.owner = melteFenSettingView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.subCategorySpinner.setSelection(0);
                return;
            default:
                MelteFenSettingView.restoreDataListener(this.owner);
                return;
        }
    }
}
