/*
 * Acts as a single-choice list of period items: onClick passes a clicked section item to
 * selectItem, which marks that item selected with an end check icon, clears the others, and stores
 * its DateRange key in importPeriodMode for getImportPeriodMode to return.
 */
package app.callback;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.camera.DateRange;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;

public final class ImportPeriodSelector extends ConstraintLayout implements
        View.OnClickListener
{
    public ViewTeardownTask pendingTeardown;

    public DateRange importPeriodMode;
    public HashMap<DateRange, MIXImageFilterSectionItem> modeViews;

    public DateRange getImportPeriodMode()
    {
        return importPeriodMode;
    }

    public ImportPeriodSelector(Context context)
    {
        super(context);
    }

    /**
     * modeViews must be filled before any click; if selectedItem is not one of its values, every
     * item is cleared and importPeriodMode keeps its old value.
     */
    public final void selectItem(MIXImageFilterSectionItem selectedItem)
    {
        for (Map.Entry<DateRange, MIXImageFilterSectionItem> entry : modeViews.entrySet()) {
            final boolean selected = Objects.equals(entry.getValue(), selectedItem);

            entry.getValue().setSelected(selected);
            entry.getValue().setCheckIconEnd(selected);
            if (selected) {
                importPeriodMode = entry.getKey();
            }
        }
    }

    @Override
    public final void onClick(View view)
    {
        if (view instanceof MIXImageFilterSectionItem) {
            selectItem((MIXImageFilterSectionItem) view);
        }
    }
}
