/*
 * Handles the period switch of the image filter screen. Turning it on fills in a one-day default
 * range if either date is missing. Turning it off clears both dates. Either way it then updates
 * the error message, the date fields and the row background.
 */
package app.gallery;

import java.util.Calendar;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class DateFilterCallback implements OnStateChangedListener {
    public final MIXImageFilterActivity activity;

    public DateFilterCallback(MIXImageFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean checked) {
        MIXImageFilterActivity activity = this.activity;
        if (checked) {
            // Only a missing date triggers the default, so a range that is already set is kept
            // when the switch comes back on.
            if (activity.startDate == null || activity.endDate == null) {
                Calendar calendar = Calendar.getInstance();
                int fromDate = calendar.get(Calendar.YEAR);
                int toDate = calendar.get(Calendar.MONTH);
                int fromDate2 = calendar.get(Calendar.DATE);
                // The default is today from 00:00:00 to 23:59:59; for example, switching on at
                // 14:30 gives that whole day.
                calendar.set(fromDate, toDate, fromDate2, 0, 0, 0);
                activity.startDate = calendar.getTime();
                calendar = Calendar.getInstance();
                calendar.set(fromDate, toDate, fromDate2, 23, 59, 59);
                activity.endDate = calendar.getTime();
                activity.updateDateLabels();
            }
        } else {
            activity.startDate = null;
            activity.endDate = null;
        }
        boolean invalidRange = false;
        // checked is tested first, so the dates that were nulled in the off state are never read.
        // The default range always passes, because its end is after its start.
        if (checked && !activity.endDate.after(activity.startDate)) {
            invalidRange = true;
        }
        int i = 8;
        if (invalidRange) {
            i = 0;
        }
        // 8 is View.GONE and 0 is View.VISIBLE, so the error shows only for an empty or reversed
        // range.
        activity.errorDateMessageArea.setVisibility(i);
        activity.dateLayout.setVisibility(checked ? 0 : 8);
        activity.specifyPeriodItem.setBackgroundResource(checked ? R.drawable.selector_filter_layout_top_radius_background : R.drawable.selector_filter_layout_radius_background);
    }
}
