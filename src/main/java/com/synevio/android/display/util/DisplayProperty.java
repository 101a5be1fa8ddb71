/*
 * Reads the default display's pixel width and height from an Activity's window manager into a
 * DisplaySize, which is also kept in a static field that each call overwrites.
 */
package com.synevio.android.display.util;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

/**
 * This class contains display properties: the display size
 */
public class DisplayProperty
{

	private final int CONVERSATION_VALUE = 160;
	private static DisplaySize ds;

	public static DisplaySize getDisplaySize(Activity activity)
	{
		Point point = new Point();
		// Below API level 13, the older getWidth and getHeight are read instead of getSize.
		if (Build.VERSION.SDK_INT >= 13)
		{
			activity.getWindowManager().getDefaultDisplay().getSize(point);
			ds = new DisplaySize(point.x, point.y);
		}
		else
		{
			Display d = activity.getWindowManager().getDefaultDisplay();
			ds = new DisplaySize(d.getWidth(), d.getHeight());
		}

		return ds;
	}

}
