/*
 * Hosts AboutFragment as the settings screen. onCreate reads the help-screen flag from the
 * launching intent, passes it to the fragment in an arguments bundle, and replaces the content
 * container with the fragment. Back presses go to the fragment's onBack first, and the activity
 * finishes only when that returns true. Login-related activity results refresh the username
 * subtitle.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;

public class ApplicationInfoFragmentActivity extends BaseActivity {

	private static final String TAG = ApplicationInfoFragmentActivity.class
			.getSimpleName();

	Fragment appInfoFragment;

	/**
	 * One fragment instance per activity is used both for the transaction and for back handling;
	 * the cast in onBackPressed relies on it being an AboutFragment.
	 */
	BaseFragment aboutFragment = new AboutFragment();

	SearchView searchView;

	RadioGroup radioGroup;
	RadioButton radioContact;
	RadioButton radioTermsOfUse;
	Typeface roboto_regular;

	boolean isTermsOfUseFromHelpScreenClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		Util.lockScreenIfNotTablet(this);
		setTitle(R.string.settings_screen_title);
		// Missing extras leave the flag false.
		if(getIntent().getExtras() != null) {
			isTermsOfUseFromHelpScreenClicked = getIntent().getExtras().getBoolean(HelpFragment.IS_TERMS_OF_USE_CLICKED,
					false);
		}
		else {
			isTermsOfUseFromHelpScreenClicked = false;
		}

		initViews();
		setSubtitle(Preferences.getUsername());
		
		// getBooleanExtra also yields false when there are no extras or no such key, so the result
		// matches the branch above.
		isTermsOfUseFromHelpScreenClicked = getIntent().getBooleanExtra(
				HelpFragment.IS_TERMS_OF_USE_CLICKED, false);
		Bundle bundle = new Bundle();
		bundle.putBoolean(
				HelpFragment.IS_TERMS_OF_USE_CLICKED,
				isTermsOfUseFromHelpScreenClicked);
		aboutFragment.setArguments(null);
		aboutFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out whatever is in contentContainer; commit schedules the change, so the
		// fragment's onCreateView runs later.
		ft.replace(R.id.contentContainer, aboutFragment);
		ft.commit();
	}

	public void initViews() {
		roboto_regular = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
	}

	@Override
	public void onBackPressed() {
		// When onBack returns false (it just collapsed the terms section), the press is consumed
		// and the activity stays open.
		if(aboutFragment != null && ((AboutFragment)aboutFragment).onBack()) {
			super.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses any progress dialog tied to this activity before the superclass tears it down.
		DialogUtil.dismissProgressDialog(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch runs only if the user is now logged in. The subtitle is refreshed; for the
		// my-Kupindo and wishlist requests, BaseActivity.onActivityResult opens their screen.
		if (requestCode == NavigationEnumUtil.DRAWER_LOGIN_REQUEST.getRequestType()
				&& Preferences.getLoggedIn()) {
			// refresh screen if user logged in
			setSubtitle(Preferences.getUsername());
		} else if (requestCode == NavigationEnumUtil.DRAWER_MY_KUPINDO_REQUEST
				.getRequestType()
				&& Preferences.getLoggedIn()) {
			// refresh screen if user logged in
			setSubtitle(Preferences.getUsername());
		} else if (requestCode == NavigationEnumUtil.DRAWER_WISHLIST_REQUEST
				.getRequestType()
				&& Preferences.getLoggedIn()) {
			// refresh screen if user logged in
			setSubtitle(Preferences.getUsername());
		}
	}
}
