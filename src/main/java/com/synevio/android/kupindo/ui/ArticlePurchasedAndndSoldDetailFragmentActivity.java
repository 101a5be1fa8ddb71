/*
 * Loads one purchased or sold article by id and shows it in a stack of fragments. onCreate reads
 * the purchased/sold flag from Preferences, then callService shows a progress dialog and, when the
 * network is up, registers this activity as the matching handler with PrepareRestUtil and requests
 * the article. The response callback stores the list, unregisters and, on the UI thread,
 * forwardArticleInfo puts it into a detail fragment. That fragment calls back
 * articlePurchasedDescriptionClicked, which pushes the description fragment with the same list.
 * Preferences.getIsPurchasedClicked is read again at each step, so the flag must not change while
 * this screen is in use, or the other, unfilled list field is passed on.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.da.util.LLog;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;
import com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.ArticlePurchasedHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleSoldHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.network.util.NetworkService;

public class ArticlePurchasedAndndSoldDetailFragmentActivity extends BaseActivity implements
		ArticlePurchasedHandler, ArticleSoldHandler,
		ArticlePurchasedAndndSoldDetailFragment.OnShowArticlePurchasedDescriptionListener {
	private static final String TAG = WishlistFragmentActivity.class
			.getSimpleName();
	public static String BUNDLE_IS_PURCHASED_CLICKED = "isPurchasedClicked";
	/**
	 * Argument key under which both fragments find the article; it holds an ArticlePurchasedList
	 * or an ArticleSoldList depending on the purchased/sold flag.
	 */
	public static String PURCHASED_OR_SOLD_ARTICLE_OBJECT = "purchasedOrSoldArticle";

	BaseFragment whatIboughtFragment = new PurchasedAndSoldArticlesFragment();

	private int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
	private Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	private int DISK_IMAGECACHE_QUALITY = 100;
	/**
	 * Copy of the preference taken in initViews; only the title uses it, while the request and the
	 * fragments read Preferences again.
	 */
	boolean isPurchasedClicked;
	Integer purchasedAndSoldId = null;
	/**
	 * Only one of these two is filled per screen, by the response callback of the request actually
	 * sent.
	 */
	ArticlePurchasedList articlePurchased;
	ArticleSoldList articleSold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		Util.lockScreenIfNotTablet(this);
		setSubtitle(Preferences.getUsername());
		initViews();
		// initViews must run before the title is chosen, since it is what sets isPurchasedClicked.
		callService();
		if (isPurchasedClicked) {
			setTitle(R.string.whatIbought_activity_screen_title);
		} else {
			setTitle(R.string.whatIsold_activity_screen_title);
		}

	}

	public void initViews() {
		Intent i = getIntent();
		isPurchasedClicked = Preferences.getIsPurchasedClicked();
		System.out.println("isPurchasedClicked= " + isPurchasedClicked);
	}

	private void callService() {
		// getIntExtra returns 0 when the extra is missing, so a missing id is requested as 0.
		purchasedAndSoldId = getIntent().getIntExtra("articlePurchasedAndSoldId", 0);
		System.out.println("purchasedAndSoldId= " + purchasedAndSoldId);
		// The dialog is dismissed by forwardArticleInfo, by either exception callback, or below
		// when there is no network.
		DialogUtil.showProgressDialog(this);
		if (NetworkService.isInternetNetworkEnabled(this)) {
			// Only the handler of the request sent is registered; its response or exception
			// callback removes it.
			if (purchasedAndSoldId != null) {
				System.out.println("Preferences.getIsPurchasedClicked()= " + Preferences.getIsPurchasedClicked());
				if (Preferences.getIsPurchasedClicked()) {
					System.out.println("CALLED ARTICLE PURCHASED SERVICE");
					PrepareRestUtil.addArticlePurchasedHandler(this);
					PrepareRestUtil.getArticlePurchased(purchasedAndSoldId);
				} else {
					System.out.println("CALLED ARTICLE SOLD SERVICE");
					PrepareRestUtil.addArticleSoldHandler(this);
					PrepareRestUtil.getArticleSold(purchasedAndSoldId);
				}
			} else {
				DialogUtil.displayWarningDialog(this, R.string.error_acquired);
			}
		} else {
			// No request is sent here, so no callback will dismiss the dialog; it is closed at
			// once.
			dismissProgressDialog();
			DialogUtil.displayWarningDialog(this, R.string.no_network_message);
		}
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "Drawer item clicked. position = " + position);
			selectDrawerItem(position);;
		}
	}


	/**
	 * Clears the shared filter state before building a fresh bundle, so the results screen
	 * searches by the keyword alone.
	 */
	private void performSearchAction(CharSequence query) {
		Log.d(TAG, "search clicked. Search query = " + query);

		if (NetworkService.isInternetNetworkEnabled(this)) {
			Intent i = new Intent(this, ResultsFragmentActivity.class);
			FilterSearchBundle filterSearchBundle = new FilterSearchBundle();
			PrepareFilterBundle.getInstance().clearAll();
			filterSearchBundle.setSearchResultsTitle(getResources().getString(
					R.string.search_results_activity_screen_title));
			filterSearchBundle.setKeyWord(query.toString());
			i.putExtra("filterSearchBundle",
					filterSearchBundle);
			startActivity(i);
		} else {
			DialogUtil.displayWarningDialog(this, R.string.no_network_message);
		}
	}

	@Override
	public void onBackPressed() {
		// The first entry is the detail fragment added by forwardArticleInfo; popping it would
		// leave an empty container, so with one entry (or none) the activity finishes instead.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			super.onBackPressed();
		} else {
			finish();
		}
		
	}

	@Override
	public void onArticlePurchasedResponse(ArticlePurchasedList articlePurchased) {
		System.out.println("ARTICLE PURCHASED RESPONSE");
		PrepareRestUtil.removeArticlePurchasedHandler(this);
		this.articlePurchased = articlePurchased;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				forwardArticleInfo();
			}
		});
	}

	@Override
	public void onArticlePurchasedException(Exception exception) {
		PrepareRestUtil.removeArticlePurchasedHandler(this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				DialogUtil.displayWarningFinishDialog(
						ArticlePurchasedAndndSoldDetailFragmentActivity.this, R.string.error_acquired);
			}
		});
	}
	/**
	 * Wraps the list fetched for the current flag in the detail fragment's arguments and shows it;
	 * runs only from a response callback, after the matching field was set.
	 */
	private void forwardArticleInfo() {
		LLog.i("forwardArticleInfo()");
		Fragment aposFragment = new ArticlePurchasedAndndSoldDetailFragment();
		Bundle args = new Bundle();
		if (Preferences.getIsPurchasedClicked()) {
			args.putSerializable(PURCHASED_OR_SOLD_ARTICLE_OBJECT, articlePurchased);
		} else {
			args.putSerializable(PURCHASED_OR_SOLD_ARTICLE_OBJECT, articleSold);
		}
		aposFragment.setArguments(null);
		aposFragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentContainer, aposFragment);
		// Added to the back stack, which is the entry onBackPressed counts.
		ft.addToBackStack(null);
		// The reply may come after the state was saved (the app in the background).
		ft.commitAllowingStateLoss();
		dismissProgressDialog();
	}

	@Override
	public void onArticleSoldResponse(ArticleSoldList articleSold) {
		PrepareRestUtil.removeArticleSoldHandler(this);
		System.out.println("ARTICLE SOLD RESPONSE");
		this.articleSold = articleSold;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				forwardArticleInfo();
			}
		});
	}

	@Override
	public void onArticleSoldException(Exception exception) {
		PrepareRestUtil.removeArticleSoldHandler(this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				DialogUtil.displayWarningFinishDialog(
						ArticlePurchasedAndndSoldDetailFragmentActivity.this, R.string.error_acquired);
			}
		});
	}

	@Override
	public void articlePurchasedDescriptionClicked() {
		Fragment articleDescriptionFragment = new ArticlePurchasedDescriptionFragment();
		Bundle arg = new Bundle();
		if (Preferences.getIsPurchasedClicked()) {
			arg.putSerializable(PURCHASED_OR_SOLD_ARTICLE_OBJECT, articlePurchased);
		} else {
			arg.putSerializable(PURCHASED_OR_SOLD_ARTICLE_OBJECT, articleSold);
		}
		articleDescriptionFragment.setArguments(arg);
	
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentContainer, articleDescriptionFragment);
		ft.addToBackStack(null);
		// Commit the transaction
		ft.commit();
		
	}

}
