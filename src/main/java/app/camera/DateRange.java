/*
 * Date range choices whose days field holds sequential codes 1 to 6.
 */
package app.camera;

public enum DateRange {
	TODAY(1),
	LAST_1_DAY(2),
	LAST_2_DAYS(3),
	LAST_3_DAYS(4),
	LAST_7_DAYS(5),
	ALL(6);

	public final int days;

	DateRange(int i) {
		this.days = i;
	}
}
