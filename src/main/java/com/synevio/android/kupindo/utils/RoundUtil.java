/*
 * Turns doubles into text with German separators; for example, 1234.5678 becomes "1.234,568",
 * since the default keeps at most three fraction digits.
 */
package com.synevio.android.kupindo.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class RoundUtil {

	/**
	 * Formats a number using German grouping and decimal separators.
	 * Also sets the default locale to German.
	 */
	public static String customFormat(double value) {

		// The new default locale applies to the whole process and stays in place after this method
		// returns.
		Locale.setDefault(Locale.GERMAN);
		NumberFormat nf;
		String number;
		if (Locale.getDefault() == Locale.ENGLISH) {
			nf = NumberFormat.getInstance(Locale.GERMAN);
			number = nf.format(value);
		} else {
			nf = NumberFormat.getInstance(Locale.GERMAN);
			number = nf.format(value);
		}
		return number;
	}

}
