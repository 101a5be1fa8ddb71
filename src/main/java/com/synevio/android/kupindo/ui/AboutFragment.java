/*
 * Builds a settings screen with two collapsible sections (a terms-of-use web page and notification
 * checkboxes) plus the app version. onCreateView inflates the layout once and returns the same
 * rootView whenever the view is recreated. It wires click listeners that switch section visibility
 * and arrow icons, and reads and writes the notification switches through Preferences. An inner
 * WebViewClient sends http links to an external browser. onDestroyView detaches the cached root
 * from its old parent, and onBack lets the hosting activity collapse the terms section before
 * leaving.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;

public class AboutFragment extends BaseFragment {
	
	/**
	 * initialized by the view created in the onCreateView function
	 */
	View rootView;
	
	CheckedTextView notificationOnOff, notificationSound, notificationVibration;
	RelativeLayout termsOfUseList;
	
	TextView version;
	LinearLayout checkboxContainer;
	ImageView arrowTOU;
	ImageView arrowNotifs;
	RelativeLayout termsOfUse, notifications;
	TextView kupindo_terms_of_use;
	
	/**
	 * WebView which shows Terms of use
	 */
	WebView termsOfUseWebView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a cached root, the lookups and listeners below run again on the same views;
		// setOnClickListener replaces the earlier listener rather than adding another.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.about_fragment, container,
					false);
		}
		
		termsOfUse = (RelativeLayout) rootView.findViewById(R.id.termsOfUseTitle);
		termsOfUseList = (RelativeLayout) rootView.findViewById(R.id.attou_container);
		checkboxContainer = (LinearLayout) rootView.findViewById(R.id.notificationCheckBoxContainer);
		notifications = (RelativeLayout) rootView.findViewById(R.id.notificationsTitle);
		termsOfUseWebView = (WebView) rootView.findViewById(R.id.termsOfUsewebView);
		notificationOnOff = (CheckedTextView) rootView.findViewById(R.id.notificationOnOff);
		notificationSound = (CheckedTextView) rootView.findViewById(R.id.notificationSound);
		notificationVibration = (CheckedTextView) rootView.findViewById(R.id.notificationVibration);
		/**
		 * hidden at first, shown when their titles are clicked
		 */
		checkboxContainer.setVisibility(View.GONE);
		termsOfUseList.setVisibility(View.GONE);
		
		arrowTOU = (ImageView)rootView.findViewById(R.id.ibTOU);
		arrowNotifs = (ImageView)rootView.findViewById(R.id.ibNotifs);
		arrowTOU.setBackgroundResource(R.drawable.arrow_down);
		arrowNotifs.setBackgroundResource(R.drawable.arrow_down);
		
		version = (TextView) rootView.findViewById(R.id.versionValueTextView);
		PackageInfo pInfo = null;
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, pInfo stays null and the version field shows an empty
		// string instead of throwing.
		version.setText(pInfo == null ? "" : pInfo.versionName);
		
		termsOfUse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// isShown is false while the list is GONE, so each click flips between GONE with
				// arrow_down and VISIBLE with arrow_up.
				if (termsOfUseList.isShown()) {
					termsOfUseList.setVisibility(View.GONE);
					arrowTOU.setBackgroundResource(R.drawable.arrow_down);
				}
				else {
					termsOfUseList.setVisibility(View.VISIBLE);
					arrowTOU.setBackgroundResource(R.drawable.arrow_up);
				}
			}
		});
		
		// Sound and vibration rows are visible only while notifications are on, and their checked
		// state is restored from Preferences only in that case.
		if(Preferences.getNotificationOnOff()){
			notificationOnOff.setChecked(true);
			notificationVibration.setChecked(Preferences.getNotificationVibration());
			notificationSound.setChecked(Preferences.getNotificationSound());
			notificationSound.setVisibility(View.VISIBLE);
			notificationVibration.setVisibility(View.VISIBLE);
		} else{
			notificationOnOff.setChecked(false);
			notificationSound.setVisibility(View.GONE);
			notificationVibration.setVisibility(View.GONE);
		}
		notificationOnOff.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView) v).toggle();
				// The listener toggles the view itself, then stores the new checked state.
				Preferences.putNotificationOnOff(notificationOnOff.isChecked());
				// Turning notifications off resets stored sound and vibration to true. Turning
				// them back on then reads true for both, so both rows reappear checked.
				if(!notificationOnOff.isChecked()){
					notificationSound.setVisibility(View.GONE);
					notificationVibration.setVisibility(View.GONE);
					Preferences.putNotificationSound(true);
					Preferences.putNotificationVibration(true);
					
				} else{
					// Turning on also expands the checkbox container so the rows just made visible
					// can be seen.
					checkboxContainer.setVisibility(View.VISIBLE);
					notificationVibration.setChecked(Preferences.getNotificationVibration());
					notificationSound.setChecked(Preferences.getNotificationSound());
					notificationSound.setVisibility(View.VISIBLE);
					notificationVibration.setVisibility(View.VISIBLE);
				}
			}
		});
		
		notificationSound.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView) v).toggle();
				System.out.println("Sound: " + notificationSound.isChecked());
				// Saves the state after the toggle, e.g. checked true becomes false and false is
				// stored.
				Preferences.putNotificationSound(notificationSound.isChecked());
			}
		});
		
		notificationVibration.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView) v).toggle();
				System.out.println("Vibration: " + notificationVibration.isChecked());
				Preferences.putNotificationVibration(notificationVibration.isChecked());
			}
		});
		
		notifications.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Same expand and collapse rule as the terms section, using arrowNotifs and the
				// checkbox container.
				if(checkboxContainer.isShown()) {
					arrowNotifs.setBackgroundResource(R.drawable.arrow_down);
					checkboxContainer.setVisibility(View.GONE);
				}
				else {
					arrowNotifs.setBackgroundResource(R.drawable.arrow_up);					
					checkboxContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Flag that tells whether Terms of Use is clicked from Help screen or not
		boolean isTermsOfUseFromHelpScreenClicked = getArguments().getBoolean(HelpFragment.IS_TERMS_OF_USE_CLICKED, false);
		// The line above needs a non-null arguments bundle, which ApplicationInfoFragmentActivity
		// supplies before committing the fragment.
		if (isTermsOfUseFromHelpScreenClicked) {
			termsOfUse.requestFocus();
		}
		
		termsOfUseWebView.loadUrl("http://developers.shop.example/Application/Shop/Android/Terms.html");
		termsOfUseWebView.getSettings().setBuiltInZoomControls(true);
		termsOfUseWebView.getSettings().setAppCacheEnabled(true);
		termsOfUseWebView.getSettings().setAppCacheMaxSize(1024000);
		termsOfUseWebView.getSettings().setLoadWithOverviewMode(true);
		termsOfUseWebView.getSettings().setJavaScriptEnabled(true);
		// Routes every link navigation inside the loaded page through
		// WebClient.shouldOverrideUrlLoading.
		termsOfUseWebView.setWebViewClient(new WebClient());
		return rootView;
	}
	
	/**
	 * Returning true for every URL keeps the WebView on the terms page. Links starting with "http"
	 * (which includes https) go to a browsable activity, and all other links are dropped.
	 */
	private class WebClient extends WebViewClient
	{		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url.startsWith("http"))
			{
				System.out.println("Usao u web search.");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(url));
				try 
				{
					// If no activity can handle the URL, the exception is logged and the click
					// does nothing.
					startActivity(intent);
				} catch (ActivityNotFoundException exception) 
				{
					exception.printStackTrace();
				}
			}
			return true;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sendScreenName(activity.getResources().getString(R.string.settings_screen_title));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			// The cached rootView still has its old parent. Removing that parent's children lets
			// onCreateView return the same view later without it being attached twice.
			ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViewsInLayout();
			}
		}
	}
	
	/**
	 * Returns false after collapsing an open terms section, so the caller keeps the screen.
	 * Returns true when nothing was collapsed, including before the views were looked up.
	 */
	public boolean onBack() {
		boolean destroy = true;
		if(termsOfUseList!= null && checkboxContainer!= null){
			if(termsOfUseList.isShown()) {
				termsOfUseList.setVisibility(View.GONE);
				arrowTOU.setBackgroundResource(R.drawable.arrow_down);
				destroy = false;
			}
		}
		return destroy;
	}
}
