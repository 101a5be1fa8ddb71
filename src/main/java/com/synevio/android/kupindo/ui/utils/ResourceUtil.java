/*
 * Static helpers that read string and color values from a Context's resources.
 */
package com.synevio.android.kupindo.ui.utils;

import android.content.Context;

import com.da.util.LLog;

/**
 * Resource utility class
 * 
 */
public class ResourceUtil {


	/**
	 * Yields an empty string when ctx is null or the lookup throws; the exception is logged.
	 */
	public static String getResourceAsString(Context ctx, int resId) {
		String res = "";
		if (ctx != null) {
			try {
				res = ctx.getResources().getString(resId);
			} catch (Exception e) {
				LLog.e(e);
			}
		}
		return res;
	}

	public static int getResourcesAsColor(Context ctx, int resId) {
		return ctx.getResources().getColor(resId);
	}

}
