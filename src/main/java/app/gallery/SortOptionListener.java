/*
 * Handles clicks in the sort options panel. Codes 0 and 1 set the order to high-to-low or
 * low-to-high and refresh the order toggles. Codes 2 and 3 pick the date or rating info type, and
 * any other code picks directory, with each refreshing the info radio buttons.
 */
package app.gallery;

import android.view.View;

import com.fenrovex.eos.InfoType;
import com.fenrovex.eos.SortOrder;

public final class SortOptionListener implements View.OnClickListener {
    public final int action;
    public final SortOptionsView optionsView;

    public SortOptionListener(SortOptionsView optionsView, int action) {
        this.action = action;
        this.optionsView = optionsView;
    }

    @Override
    public final void onClick(View view) {
        // The choice is only stored on the SortOptionsView and is read back through its getters.
        int action = this.action;
        switch (action) {
            case 0:
                this.optionsView.orderType = SortOrder.EOS_ORDER_HIGH_TO_LOW;
                this.optionsView.updateOrderTypeChecks();
                break;
            case 1:
                this.optionsView.orderType = SortOrder.EOS_ORDER_LOW_TO_HIGH;
                this.optionsView.updateOrderTypeChecks();
                break;
            case 2:
                this.optionsView.infoType = InfoType.EOS_DATABASE_INFO_DATE_YEAR_MONTH_DAY;
                this.optionsView.updateInfoTypeChecks();
                break;
            case 3:
                this.optionsView.infoType = InfoType.EOS_DATABASE_INFO_RATING;
                this.optionsView.updateInfoTypeChecks();
                break;
            default:
                this.optionsView.infoType = InfoType.EOS_DATABASE_INFO_DIRECTORY;
                this.optionsView.updateInfoTypeChecks();
                break;
        }
    }
}
