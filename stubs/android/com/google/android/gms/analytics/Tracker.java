// Stand-in for Google Analytics' Tracker, which no registry serves: it accepts hits and sends
// nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker
{
	/**
	 * No effect here; the library then collects the advertising id.
	 */
	public void enableAdvertisingIdCollection(boolean enabled)
	{
	}

	public void setScreenName(String screenName)
	{
	}

	public void send(Map<String, String> hit)
	{
	}
}
