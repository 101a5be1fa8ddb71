package com.synevio.android.kupindo.ui;

import android.os.Bundle;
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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mTracker = ((Kupindo) getActivity().getApplication()).getDefaultTracker();
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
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
		getActivity().setTitle(title);
	}

	public void setTitle(int titleId)
	{
		getActivity().setTitle(titleId);
	}
}
