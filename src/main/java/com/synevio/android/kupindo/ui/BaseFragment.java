/*
 * Subclass fragments get a tracker and an action bar, both cached in onAttach from the host
 * context. The host must be an AppCompatActivity and the application a Kupindo, or the casts
 * throw. sendScreenName and sendEvent need onAttach to have run first, since mTracker is null
 * until then.
 */
package com.synevio.android.kupindo.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synevio.android.kupindo.Kupindo;

/**
 * Base of the app's fragments: the host's action bar and the analytics tracker.
 */
public class BaseFragment extends Fragment
{
	protected Tracker	mTracker;
	protected ActionBar	actionBar;

	/**
	 * Sets the tracker and action bar before the subclasses' onAttach, which may send a screen name.
	 */
	@Override
	public void onAttach(Context context)
	{
		mTracker = ((Kupindo) context.getApplicationContext()).getDefaultTracker();
		actionBar = ((AppCompatActivity) context).getSupportActionBar();
		super.onAttach(context);
	}

	public void sendScreenName(String screenName)
	{
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void sendEvent(String category, String action)
	{
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
	}

	public void setTitle(String title)
	{
		// getActivity returns null when the fragment is not attached, so both setTitle methods
		// work only while it is attached.
		getActivity().setTitle(title);
	}

	public void setTitle(int titleId)
	{
		getActivity().setTitle(titleId);
	}
}
