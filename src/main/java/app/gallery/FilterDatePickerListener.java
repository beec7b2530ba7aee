/*
 * Receives a date chosen in a picker and stores it as the start or end of the filter's date range,
 * depending on isStart, then refreshes the date views.
 */
package app.gallery;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;

public final class FilterDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final MIXLocalImageFilterActivity activity;
    public final boolean isStart;

    public FilterDatePickerListener(MIXLocalImageFilterActivity activity, boolean isStart) {
        this.activity = activity;
        this.isStart = isStart;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The month is zero-based, as
        // the picker reports it, and the time of day is left from the current moment.
        Calendar calendar = Calendar.getInstance();
        calendar.set(1, year);
        calendar.set(2, month);
        calendar.set(5, dayOfMonth);
        Date time = calendar.getTime();
        MIXLocalImageFilterActivity filterActivity = this.activity;
        boolean start = this.isStart;
        if (start) {
            filterActivity.startDate = MIXLocalImageFilterActivity.getDayBoundary(1, time);
        } else {
            filterActivity.endDate = MIXLocalImageFilterActivity.getDayBoundary(2, time);
        }
        filterActivity.updateDateViews();
    }
}
