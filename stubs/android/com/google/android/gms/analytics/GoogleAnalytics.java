// Stand-in for Google Analytics, which no registry serves: it accepts what the app sends and
// sends nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context)
	{
		return INSTANCE;
	}

	public Tracker newTracker(String trackingId)
	{
		// The tracking id is ignored, unlike the library.
		return new Tracker();
	}
}
