/*
 * Maps integer rating codes to constants. The codes 0 to 5 map to NONE and ratings 1 to 5, and
 * 268435456 maps to EOS_RATING_VALUE_NOT_RADY.
 */
package com.fenrovex.eos;

public enum RatingValue
{
	EOS_RATING_VALUE_NONE(0),
	EOS_RATING_VALUE_1(1),
	EOS_RATING_VALUE_2(2),
	EOS_RATING_VALUE_3(3),
	EOS_RATING_VALUE_4(4),
	EOS_RATING_VALUE_5(5),
	EOS_RATING_VALUE_NOT_RADY(268435456);

	public final int value;
	
	private RatingValue(final int value) {
		this.value = value;
	}
	
	/**
	 * Searches the constants in declaration order. An unmatched value other than -1, such as 7,
	 * returns EOS_RATING_VALUE_NOT_RADY.
	 */
	public static RatingValue fromValue(final int n) {
		final RatingValue[] values = values();
		for (int i = 0; i < values.length; ++i) {
			final RatingValue ratingValue = values[i];
			if (ratingValue.value == n) {
				return ratingValue;
			}
		}
		// -1 is treated as no rating
		if (n == -1) {
			return EOS_RATING_VALUE_NONE;
		}
		return EOS_RATING_VALUE_NOT_RADY;
	}
}
