/*
 * Rounds a double to two decimals, half-up, using BigDecimal.
 */
package com.fm.castillo.utils;

import java.math.BigDecimal;

public class MathUtils {
	public static double getDouble(double f) {
		// The double's exact binary value is used, so 2.675 becomes 2.67, not 2.68.
		BigDecimal b = new BigDecimal(f);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
