/*
 * Click handler for the sort view's controls. Mode 0 sets descending and 1 ascending order, then
 * refreshes the order toggles. Mode 2 sets shooting date and any other mode imported date, then
 * refreshes the sort radios. Only the owner's fields and controls change here.
 */
package app.gallery;

import android.view.View;

public final class SortClickListener implements View.OnClickListener {
    public final int mode;
    public final SortOrderView owner;

    public SortClickListener(SortOrderView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.owner.orderType = LocalImageOrderType.DESCENDING;
                this.owner.updateOrderToggles();
                break;
            case 1:
                this.owner.orderType = LocalImageOrderType.ASCENDING;
                this.owner.updateOrderToggles();
                break;
            case 2:
                this.owner.sortType = ImageDateSort.SHOOTING_DATE;
                this.owner.updateSortRadios();
                break;
            default:
                this.owner.sortType = ImageDateSort.IMPORTED_DATE;
                this.owner.updateSortRadios();
                break;
        }
    }
}
