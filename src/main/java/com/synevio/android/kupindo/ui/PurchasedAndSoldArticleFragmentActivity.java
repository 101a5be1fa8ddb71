/*
 * Shows the signed-in user's bought or sold articles in one PurchasedAndSoldArticlesFragment.
 * onCreate calls initViews, which reads the purchased/sold flag from Preferences and swaps the
 * fragment into the content container, and only then picks the screen title from that flag. When
 * the fragment reports a deleted item, onItemDeleted starts a new instance of this activity and
 * finishes the current one, so the list is rebuilt by a new fragment. onDestroy closes any
 * progress dialog still showing.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.network.util.NetworkService;

/*
 * Shows the articles the user bought or sold, depending on the stored
 * "purchased clicked" flag.
 */
public class PurchasedAndSoldArticleFragmentActivity extends BaseActivity implements PurchasedAndSoldArticlesFragment.OnItemDeletedListener{
	private static final String TAG = WishlistFragmentActivity.class
			.getSimpleName();
	public static String BUNDLE_IS_PURCHASED_CLICKED = "isPurchasedClicked";

	boolean isPurchasedClicked;

	BaseFragment whatIboughtFragment = new PurchasedAndSoldArticlesFragment();

	// imageCache
	private int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
	private Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	private int DISK_IMAGECACHE_QUALITY = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		setHomeButtonEnabled(true);
		setDisplayHomeAsUpEnabled(true);
		setSubtitle(Preferences.getUsername());

		// initViews must run before the title is chosen, because it sets isPurchasedClicked;
		// called later, the field would still hold its default false and the sold title would
		// always show.
		initViews();

		if (isPurchasedClicked) {
			setTitle(R.string.whatIbought_activity_screen_title);
		} else {
			setTitle(R.string.whatIsold_activity_screen_title);
		}

	}

	/*
	 * Reads the purchased/sold flag and places the articles fragment into the
	 * content container.
	 */
	public void initViews() {
		Intent i = getIntent();
		// The flag comes from Preferences, not from the launching intent, so the value stored
		// before this activity started decides the title.
		isPurchasedClicked = Preferences.getIsPurchasedClicked();
		System.out.println("isPurchasedClicked= " + isPurchasedClicked);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace, not add, keeps a single articles fragment in contentContainer.
		ft.replace(R.id.contentContainer, whatIboughtFragment);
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
			// Resets the shared PrepareFilterBundle instance before the new search is built, so
			// earlier filter state is not carried into the keyword search.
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

	

	/*
	 * This is called when pressing BackButton. Finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onItemDeleted() {
		// The restarted activity rereads the flag and builds a new fragment; finish() removes this
		// instance so Back does not return to the old list.
		Intent i = new Intent(this, PurchasedAndSoldArticleFragmentActivity.class);
		startActivity(i);
		finish();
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
		DialogUtil.dismissProgressDialog(PurchasedAndSoldArticleFragmentActivity.this);
		super.onDestroy();
	}
}
