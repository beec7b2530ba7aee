/*
 * Holds the year, month, day, hour and minute from the first five slots of an int array, plus the
 * date given with them.
 */
package com.fenrovex.eos;

import java.util.Date;

public final class DateFilter {

    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;
    public final Date updatedDate;

    public DateFilter(int[] array, Date now) {
        year = array[0];
        month = array[1];
        day = array[2];
        hour = array[3];
        minute = array[4];
        updatedDate = now;
    }
}
