/*
 * Upper-cases the first character of a string, so "abc" becomes "Abc"; null or empty input is
 * returned unchanged.
 */
package com.synevio.android.kupindo.utils;

import android.annotation.SuppressLint;

public class TextUtil {

	@SuppressLint("DefaultLocale")
	public static String toCapSentences(String s) {
		String res = s;

		if (s != null && s.length() > 0)
			res = s.substring(0, 1).toUpperCase() + s.substring(1);

		return res;
	}

}
