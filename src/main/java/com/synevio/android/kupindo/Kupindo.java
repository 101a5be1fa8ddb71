/*
 * Application subclass that exposes itself through a static accessor, sets up the request manager
 * and then a memory image cache in onCreate, and lazily builds one analytics tracker.
 */
package com.synevio.android.kupindo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.synevio.android.kupindo.utils.ImageCacheManager;
import com.synevio.android.kupindo.utils.RequestManager;

public class Kupindo extends Application
{
	public static final String TAG = Kupindo.class.getSimpleName();

	private Tracker mTracker;

	private static Kupindo instance;
	/**
	 * 1024 * 1024 = 1,048,576 bytes.
	 */
	private int DISK_IMAGECACHE_SIZE = 1024 * 1024;
	private Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	private int DISK_IMAGECACHE_QUALITY = 100; // PNG is lossless so quality is
												// ignored but must be
												// provided

	public Kupindo()
	{
		// Set on construction so getContext returns this Application from anywhere; before that it
		// returns null.
		instance = this;
	}

	public static Context getContext()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d(TAG, "Application started...");

		// Initialize the request manager
		RequestManager.init(this);

		// Runs after RequestManager.init and passes the APK path from getPackageCodePath along
		// with the size, format and quality fields.
		ImageCacheManager.getInstance().init(this, this.getPackageCodePath(), DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT,
				DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.MEMORY);

	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 *
	 * @return tracker
	 */
	synchronized public Tracker getDefaultTracker()
	{
		// The method is synchronized, so concurrent first calls build a single tracker; later
		// calls return that same one, with advertising-ID collection turned on.
		if (mTracker == null)
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker("YOUR_GA_TRACKING_ID");
			mTracker.enableAdvertisingIdCollection(true);
		}

		return mTracker;
	}
}
