/*
 * Applies the day chosen in the filter's date picker as the start or the end of the filter range.
 * It shows the date error area unless the end lies strictly after the start, refreshes the date
 * labels, and drops the activity's reference to the dialog. Calendar.set leaves milliseconds at
 * the current value, so picking the same day for both ends still gives an end after the start.
 */
package app.gallery;

import android.content.DialogInterface;
import android.view.View;

import java.util.Calendar;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;

public final class DatePickerClickListener implements DialogInterface.OnClickListener {
    public final MIXImageFilterActivity activity;
    public final int dateKind;

    public DatePickerClickListener(MIXImageFilterActivity mIXImageFilterActivity, int i) {
        this.activity = mIXImageFilterActivity;
        this.dateKind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Calendar calendar = Calendar.getInstance();
        MIXImageFilterActivity mIXImageFilterActivity = this.activity;
        // kind 1 sets the start of the day range, otherwise its end
        if (this.dateKind == 1) {
            calendar.set(mIXImageFilterActivity.datePicker.getYear(), mIXImageFilterActivity.datePicker.getMonth(), mIXImageFilterActivity.datePicker.getDayOfMonth(), 0, 0, 0);
            mIXImageFilterActivity.startDate = calendar.getTime();
        } else {
            calendar.set(mIXImageFilterActivity.datePicker.getYear(), mIXImageFilterActivity.datePicker.getMonth(), mIXImageFilterActivity.datePicker.getDayOfMonth(), 23, 59, 59);
            mIXImageFilterActivity.endDate = calendar.getTime();
        }
        // The error area shows unless end is strictly after start.
        if (mIXImageFilterActivity.endDate.after(mIXImageFilterActivity.startDate)) {
            mIXImageFilterActivity.errorDateMessageArea.setVisibility(View.GONE);
        } else {
            mIXImageFilterActivity.errorDateMessageArea.setVisibility(View.VISIBLE);
        }
        mIXImageFilterActivity.updateDateLabels();
        mIXImageFilterActivity.filterDialog = null;
    }
}
