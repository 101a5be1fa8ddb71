package com.synevio.android.kupindo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyImageHoard {

	// singleton instance of VolleyImageHoard class
	private static VolleyImageHoard mSelf;

	private RequestQueue mRequeue;
	private ImageLoader mLoader;

	// Private constructor
	private VolleyImageHoard(Context context) {
		mRequeue = Volley.newRequestQueue(context);
		mLoader = new ImageLoader(mRequeue,
				new ImageLoader.ImageCache() {
					private LruCache<String, Bitmap> hoard = new LruCache<String, Bitmap>(10);
					
					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						hoard.put(url, bitmap);
					}

					@Override
					public Bitmap getBitmap(String url) {
						return hoard.get(url);
					}
				});
	}

	/**
	 * Getter for class instance
	 */
	public static synchronized VolleyImageHoard getInstance(Context context) {
		
		mSelf = (mSelf == null ? new VolleyImageHoard(context) : mSelf);
		return mSelf;
	}

	/**
	 * Getter for request queue
	 */
	public RequestQueue getRequestQueue() {
		return mRequeue;
	}

	/**
	 * Getter for image loader
	 */
	public ImageLoader getImageLoader() {
		return mLoader;
	}
}
