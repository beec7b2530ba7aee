/*
 * Handles the all/error filter radio group by bolding the chosen filter's label and unbolding the
 * other. It then redraws the owner's status from a fresh copy of the shared transfer list.
 */
package app.transfer;

import android.graphics.Typeface;
import android.widget.RadioGroup;

import jp.co.fenrovex.ic.ctp.R;

public final class StateFilterListener implements RadioGroup.OnCheckedChangeListener {
    public final TransferSelectStateView owner;

    public StateFilterListener(TransferSelectStateView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        TransferSelectStateView owner = this.owner;
        if (checkedId == R.id.select_state_filter_all) {
            owner.allFilterRadio.setTypeface(Typeface.DEFAULT_BOLD);
            owner.errorFilterRadio.setTypeface(Typeface.DEFAULT);
        } else {
            owner.allFilterRadio.setTypeface(Typeface.DEFAULT);
            owner.errorFilterRadio.setTypeface(Typeface.DEFAULT_BOLD);
        }
        owner.refreshStatus(TransferQueue.INSTANCE.getTransfers(), false);
    }
}
