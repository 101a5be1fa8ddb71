/*
 * Creates, on first request, a single Volley request queue and an image loader that uses it, and
 * hands both to RequestManager and ImageCacheManager. Loaded bitmaps are kept in memory in an
 * LruCache keyed by URL.
 */
package com.synevio.android.kupindo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyImageCache {

	// singleton instance of VolleyImageCache class
	private static VolleyImageCache mSelf;

	private RequestQueue mRequestQueue;
	private ImageLoader mLoader;

	// Private constructor
	private VolleyImageCache(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		mLoader = new ImageLoader(mRequestQueue,
				new ImageLoader.ImageCache() {
					// No sizeOf is overridden, so the LruCache counts entries: at most ten bitmaps
					// are kept, and the least recently used one is dropped first.
					private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);
					
					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						cache.put(url, bitmap);
					}

					@Override
					public Bitmap getBitmap(String url) {
						return cache.get(url);
					}
				});
	}

	/**
	 * Getter for class instance
	 */
	public static synchronized VolleyImageCache getInstance(Context context) {
		
		// Only the first call's context builds the queue; later calls return the same instance and
		// ignore their context.
		mSelf = (mSelf == null ? new VolleyImageCache(context) : mSelf);
		return mSelf;
	}

	/**
	 * Getter for request queue
	 */
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * Getter for image loader
	 */
	public ImageLoader getImageLoader() {
		return mLoader;
	}
}
