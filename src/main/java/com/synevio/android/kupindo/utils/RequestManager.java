/*
 * Exposes the request queue of VolleyImageCache through static methods. init must be called with a
 * context before any caller asks for the queue, and until then getRequestQueue throws
 * IllegalStateException.
 */
package com.synevio.android.kupindo.utils;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Holds the app's Volley request queue, the one of {@link VolleyImageCache}.
 */
public class RequestManager
{
	private static RequestQueue mRequestQueue;

	public static void init(Context context)
	{
		mRequestQueue = VolleyImageCache.getInstance(context).getRequestQueue();
	}

	public static RequestQueue getRequestQueue()
	{
		if (mRequestQueue == null)
			throw new IllegalStateException("RequestQueue not initialized");
		return mRequestQueue;
	}
}
