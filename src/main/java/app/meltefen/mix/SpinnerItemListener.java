/*
 * Handles item selection on the spinners of a MelteFenSettingView. Each selection restyles the
 * chosen row and then notifies the owner's change callback. When the category spinner changes, the
 * sub-category spinner is enabled only for a non-zero position on an editable view, and its items
 * are reloaded from the subject catalog list at the same index.
 */
package app.meltefen.mix;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSpinner;
import jp.co.fenrovex.ic.ctp.R;

import app.settings.ChangeCallback;

public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final MelteFenSettingView owner;
    public final MIXSpinner spinner;

    public SpinnerItemListener(MelteFenSettingView melteFenSettingView, MIXSpinner mIXSpinner) {
        this.owner = melteFenSettingView;
        this.spinner = mIXSpinner;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // The view can be null, for example when nothing is laid out for the selection, so it is
        // only restyled when present.
        if (view != null) {
            view.setBackgroundResource(R.drawable.meltefen_setting_background_spinner);
        }
        if (this.spinner == this.owner.categorySpinner) {
            // Position 0 always disables the sub-category spinner. Read-only mode disables it at
            // every position.
            this.owner.subCategorySpinner.setEnabled(!this.owner.readOnly && position != 0);
            MelteFenSettingView melteFenSettingView = this.owner;
            // The category position indexes the catalog's ItemList directly. Selecting position 3
            // loads the fourth list, so the catalog needs one entry per category or get throws
            // IndexOutOfBoundsException.
            melteFenSettingView.setSpinnerItems(melteFenSettingView.subCategorySpinner, (List) ((ItemList) MessageBus.getSubjectCatalog().extra).get(position));
        }
        ChangeCallback changeCallback = this.owner.changeCallback;
        // The change is reported for every spinner of the owner, not only the category spinner.
        if (changeCallback != null) {
            changeCallback.onContentChanged();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
