/*
 * Reports true only when the system connectivity service exists and has an active network that is
 * connected. A missing service or no active network gives false.
 */
package com.synevio.android.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkService
{
	public static boolean isInternetNetworkEnabled(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
