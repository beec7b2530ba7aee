/*
 * Selectors for item database grouping: by directory, by rating, or by date at day, month or year
 * granularity.
 */
package com.fenrovex.eos;

public enum InfoType {
    EOS_DATABASE_INFO_DIRECTORY,
    EOS_DATABASE_INFO_RATING,
    EOS_DATABASE_INFO_DATE_YEAR_MONTH_DAY,
    EOS_DATABASE_INFO_DATE_YEAR_MONTH,
    EOS_DATABASE_INFO_DATE_YEAR;

    private InfoType() {
    }
}
