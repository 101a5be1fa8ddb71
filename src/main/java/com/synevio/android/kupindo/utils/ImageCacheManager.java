/*
 * Keeps one process-wide instance that hands out the image loader built by VolleyImageCache.
 * getInstance creates the instance on first use. getImageLoader returns null until init has run,
 * and after that it returns the same ImageLoader object that VolleyImageCache holds.
 */
package com.synevio.android.kupindo.utils;

import android.content.Context;
import android.graphics.Bitmap.CompressFormat;

import com.android.volley.toolbox.ImageLoader;

/**
 * Gives the app's image loader: the in-memory one of {@link VolleyImageCache}.
 */
public class ImageCacheManager
{
	/**
	 * Where loaded images are kept; only MEMORY is used.
	 */
	public enum CacheType
	{
		MEMORY
	}

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;

	/**
	 * Synchronized so that two threads calling it first cannot create two instances.
	 */
	public static synchronized ImageCacheManager getInstance()
	{
		if (mInstance == null)
			mInstance = new ImageCacheManager();
		return mInstance;
	}

	/**
	 * The disk values are taken for a disk cache; the MEMORY cache ignores them.
	 */
	public void init(Context context, String uniqueName, int cacheSize, CompressFormat compressFormat, int quality,
			CacheType type)
	{
		mImageLoader = VolleyImageCache.getInstance(context).getImageLoader();
	}

	public ImageLoader getImageLoader()
	{
		return mImageLoader;
	}
}
