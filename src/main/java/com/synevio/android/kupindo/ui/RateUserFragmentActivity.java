/*
 * Hosts RateUserFragment on a simple screen with the rate-user title and the username as subtitle.
 * onCreate calls Util.lockScreenIfNotTablet, then chooses which intent extra holds the fragment's
 * arguments: the purchased-rating bundle when the intent has it, otherwise the sold-rating bundle.
 * That bundle is handed to the fragment unchanged before the fragment is placed in the content
 * container. onDestroy closes any progress dialog still showing.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.PurchasedArticlesListAdapter;
import com.synevio.android.kupindo.ui.utils.SoldArticlesListAdapter;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.network.util.NetworkService;

public class RateUserFragmentActivity extends BaseActivity {
	private static String TAG = RateUserFragmentActivity.class.getSimpleName();
	String[] title;
	Fragment rateUser = new RateUserFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		Util.lockScreenIfNotTablet(this);

		setTitle(R.string.rate_user_activity_screen_title);
		setSubtitle(Preferences.getUsername());
		setHomeButtonEnabled(true);
		setDisplayHomeAsUpEnabled(true);

		Intent i = getIntent();
		// The caller puts the bought-item bundle or the sold-item bundle; RateUserFragment reads
		// which one from the bundle's own flag.
		boolean isPurchasedClicked = i.hasExtra(PurchasedArticlesListAdapter.BUNDLE_EXTRA_RATING_PURCHASED);

		if (isPurchasedClicked) {
			// The extra is itself a Bundle and becomes the fragment's arguments as is.
			rateUser.setArguments((Bundle) i
					.getExtras()
					.get(PurchasedArticlesListAdapter.BUNDLE_EXTRA_RATING_PURCHASED));
		} else {

			// Taken whenever the purchased extra is absent; if the sold extra is missing too, the
			// arguments are null and the fragment cannot read its data.
			rateUser.setArguments((Bundle) i.getExtras().get(
					SoldArticlesListAdapter.BUNDLE_EXTRA_RATING_SOLD));
		}

		// Arguments are set before the commit because RateUserFragment reads them in onCreateView.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentContainer, rateUser);
		ft.commit();

	}

	/* Utility Methods */

	private void performSearchAction(CharSequence query) {
		Log.d(TAG, "search clicked. Search query = " + query);

		// check if network connection is enabled before attempting to send REST
		// request
		if (NetworkService.isInternetNetworkEnabled(this)) {
			Intent i = new Intent(this, ResultsFragmentActivity.class);
			FilterSearchBundle filterSearchBundle = new FilterSearchBundle();
			// Resets the shared PrepareFilterBundle instance so only the typed keyword shapes the
			// new search.
			PrepareFilterBundle.getInstance().clearAll();
			filterSearchBundle.setSearchResultsTitle(getResources().getString(
					R.string.search_results_activity_screen_title));
			filterSearchBundle.setKeyWord(query.toString());
			i.putExtra("filterSearchBundle", filterSearchBundle);

			startActivity(i);
		} else {
			// If network is not enabled, display message
			DialogUtil.displayWarningDialog(this,
					R.string.no_network_message);
		}
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d(TAG, "Drawer item clicked. position = " + position);
			selectDrawerItem(position);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// The progress dialog is closed before super.onDestroy() so it is not left attached to the
		// destroyed window.
		DialogUtil.dismissProgressDialog(RateUserFragmentActivity.this);
		super.onDestroy();
	}

}
