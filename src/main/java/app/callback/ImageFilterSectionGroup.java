/*
 * Keeps one filter item per recording card slot and lets a click pick one. The clicked item is
 * marked selected with its check icon at the end, every other item is cleared, and the matching
 * slot becomes the selected card slot.
 */
package app.callback;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.RecordSlot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;

public final class ImageFilterSectionGroup extends ConstraintLayout implements View.OnClickListener {
    public HashMap<RecordSlot, MIXImageFilterSectionItem> itemsByCard;
    public ImportSettingDismissTask filterController;
    public RecordSlot selectedCardSlot;

    public ImageFilterSectionGroup(Context context) {
        super(context);
    }

    public RecordSlot getImportVideoCardSlot() {
        return this.selectedCardSlot;
    }

    public final void selectItem(MIXImageFilterSectionItem selected) {
        Iterator iterator = itemsByCard.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<RecordSlot, MIXImageFilterSectionItem> entry = (Map.Entry)iterator.next();
            RecordSlot key = (RecordSlot)entry.getKey();
            MIXImageFilterSectionItem value = (MIXImageFilterSectionItem)entry.getValue();
            boolean isSelected = Objects.equals(value, selected);
            ((MIXImageFilterSectionItem)entry.getValue()).setSelected(isSelected);
            ((MIXImageFilterSectionItem)entry.getValue()).setCheckIconEnd(isSelected);
            // If the item is in no entry, selectedCardSlot keeps its old value. If it sits under
            // several slots, the last one iterated wins, and HashMap order is unspecified.
            if (isSelected) {
                this.selectedCardSlot = key;
            }
        }

    }

    public void onClick(View view) {
        // Clicks from other view types are ignored.
        if (view instanceof MIXImageFilterSectionItem) {
            this.selectItem((MIXImageFilterSectionItem)view);
        }
    }
}
