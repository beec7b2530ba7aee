/*
 * A card-slot picker that allows one choice. Each slot maps to a section item view. Clicking one
 * of those views selects it and shows its check icon, clears every other item, and records its
 * slot for getImportCameraCardSlot to return.
 */
package app.callback;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.camera.CardSlot;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;

public final class CardSlotSelectionLayout extends ConstraintLayout implements View.OnClickListener {
    /**
     * selectItem iterates this map, so it must be assigned before any click reaches onClick.
     */
    public HashMap<CardSlot, MIXImageFilterSectionItem> itemMap;
    public CardSlot selectedCardSlot;
    public ImportSettingDismissTask slotSelector;


    public CardSlotSelectionLayout(Context context) {
        super(context);
    }

    public CardSlot getImportCameraCardSlot() {
        return selectedCardSlot;
    }

    /**
     * Visits every entry so that only views equal to item stay selected. If item is in no entry,
     * every view is cleared but selectedCardSlot keeps its old value. If two slots share the item,
     * the last one visited wins.
     */
    public final void selectItem(MIXImageFilterSectionItem item) {
        for (Map.Entry<CardSlot, MIXImageFilterSectionItem> entry : this.itemMap.entrySet()) {
            boolean matches = Objects.equals(entry.getValue(), item);
            entry.getValue().setSelected(matches);
            entry.getValue().setCheckIconEnd(matches);
            if (matches) {
                this.selectedCardSlot = entry.getKey();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Clicks from views of any other type are ignored.
        if (v instanceof MIXImageFilterSectionItem) {
            selectItem((MIXImageFilterSectionItem) v);
        }
    }
}
