package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.widget.ListView;

import com.da.util.LLog;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.article.ArticleDetail;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.ArticleFragmentDataHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.MenuListAdapter;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.network.util.NetworkService;

/**
* Activity that hosts article fragment as sub-fragment.
*/
public class ArticleFragmentActivity extends BaseActivity implements
		ArticleFragment.OnShowArticleDescriptionListener,
		ArticleDescriptionFragment.OnBuyArticleListener,
		ArticleFragmentDataHandler {
	private final static String TAG = ArticleFragmentActivity.class
			.getSimpleName();
	
	Fragment articleFragment;
	Fragment articleDescription;
	
	/**
	 * Article detail instance used to populate view
	 */
	ArticleDetail articleDetail;
	
	/**
	 * Bundle key constant used to pass article detail object
	 */
	public static final String BUNDLE_ARTICLE_DETAIL = "articleDetail";
		
	public static final String BUNDLE_ARTICLE_ID = "articleId";

	/**
	 * User info instance to populate fragment view
	 */
	private UserInfo userInfo;
	
	Long articleId;

	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	MenuListAdapter mMenuAdapter;

	/**
	 * Bundle key constant used to pass user info object
	 */
	public static final String BUNDLE_USER_INFO = "userInfo";
	
	private Object mSync;
	
	private Boolean paymentFinished = false;
	private Boolean shippingFinished = false;
	private Boolean conditionFinished = false;
	private Boolean userFinished = false;
	private Boolean shouldSwitchToBuyFragment = false;
	
	private Boolean shouldSwitchToAskUser = false;
	
	Boolean shouldCallDisplayFragmentOnResume = false; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// A login result can come back to a screen that was recreated meanwhile.
			articleDetail = (ArticleDetail) savedInstanceState.getSerializable(BUNDLE_ARTICLE_DETAIL);
			userInfo = (UserInfo) savedInstanceState.getSerializable(BUNDLE_USER_INFO);
		}

		LLog.i();
		//
		// Inflating the contents.
		//
		setContentView(R.layout.activity_simple);
		Util.lockScreenIfNotTablet(this);		
		mSync = new Object();
		
		try {
			Bundle extras = getIntent().getExtras();
			// getLong returns 0 when the "articleId" key is absent.
			articleId = extras.getLong("articleId");
		} catch (Exception e) {
			e.printStackTrace();
		}

		setTitle(R.string.main_activity_screen_title);

		// Check if user is already logged in
		if (Preferences.getLoggedIn() == true) {

			String subTitle = "";

			// Get logged user name and display in subtitle
			subTitle = Preferences.getUsername();

			setSubtitle(subTitle);
		}

		if (NetworkService.isInternetNetworkEnabled(this)) {
			// Show progress dialog while doing network request
			if (DialogUtil.isProgressDialogShowing()) {
				// A dialog still showing is dismissed first so only one progress dialog is up.
				DialogUtil.dismissProgressDialog(ArticleFragmentActivity.this);
			}
			DialogUtil.showProgressDialog(this);

			// Register article data handler callbacks for rest services
			PrepareRestUtil
					.addArticleFragmentDataHandler(ArticleFragmentActivity.this);

			// Make article data rest call
			PrepareRestUtil.getArticleFragmentData(articleId);

		} else {
			// Inform user about no network connectivity and finish activity
			// after click
			DialogUtil.displayWarningFinishDialog(ArticleFragmentActivity.this,
					R.string.no_network_message);
		}
	}

	private void performSearchAction(CharSequence query) {
		Log.d(TAG, "search clicked. Search query = " + query);
		// Go to new activity with filter bundle
		if (NetworkService.isInternetNetworkEnabled(this)) {
			Intent i = new Intent(this, ResultsFragmentActivity.class);
			FilterSearchBundle filterSearchBundle = new FilterSearchBundle();
			PrepareFilterBundle.getInstance().clearAll();

			filterSearchBundle.setSearchResultsTitle(getResources().getString(
					R.string.search_results_activity_screen_title));

			filterSearchBundle.setKeyWord(query.toString()); 

			i.putExtra("filterSearchBundle", filterSearchBundle);
			startActivity(i);
		} else {
			DialogUtil.displayWarningDialog(this,
					R.string.no_network_message);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(BUNDLE_ARTICLE_DETAIL, articleDetail);
		outState.putSerializable(BUNDLE_USER_INFO, userInfo);
	}

	@Override
	protected void onDestroy() {
		// Unregisters so a late response does not reach a destroyed activity. The response and
		// error callbacks also unregister themselves.
		PrepareRestUtil.removeArticleFragmentDataHandler(this);
		DialogUtil.dismissProgressDialog(this);
		super.onDestroy();
	}

	/**
	 * Method used to initialize fragment with received information and make it
	 * visible
	 */
	private void displayArticleDetails() {
		try
		{
			// Set title to article name
			String articleTitleTextPlainTxt = "";
			if (articleDetail.getArticleName() != null
					&& !articleDetail.getArticleName().trim().equals("")) {

				// Parse html to plain text string
				articleTitleTextPlainTxt = Html.fromHtml(
						articleDetail.getArticleName()).toString();
			}
			// The title is empty when the article name is null or blank.
			setTitle(articleTitleTextPlainTxt);

			articleFragment = new ArticleFragment();

			Bundle arg = new Bundle();

			arg.putSerializable(BUNDLE_ARTICLE_DETAIL, articleDetail);
			arg.putSerializable(BUNDLE_USER_INFO, userInfo);
			articleFragment.setArguments(arg);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			// Show article fragment in content frame.
			ft.replace(R.id.contentContainer, articleFragment);
			// commit() throws IllegalStateException once the activity state has been saved. The
			// catch below then defers the display to onResume.
			ft.commit();

		}
		catch (Exception e)
		{
			// Retry when the activity resumes
			shouldCallDisplayFragmentOnResume = true;
			e.printStackTrace();
		}
	}

	/**
	 * Callback for display Article description fragment
	 */
	@Override
	public void articleDescriptionClicked() {

		articleDescription = new ArticleDescriptionFragment();

		Bundle arg = new Bundle();

		arg.putSerializable(BUNDLE_ARTICLE_DETAIL, articleDetail);

		articleDescription.setArguments(arg);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Show description fragment in content frame.
		ft.replace(R.id.contentContainer, articleDescription);
		// Back navigation returns to the article fragment.
		ft.addToBackStack(null);
		ft.commit();

	}

	/**
	 * Article buy action callback. It checks if user is logged in and then
	 * shows the buy fragment, otherwise starts the main activity to log in.
	 */
	@Override
	public void articleBuyClicked() {
		if (Preferences.getLoggedIn()) {
			Fragment articleBuy = new BuyItemFragment();
			Bundle arg = new Bundle();

			arg.putSerializable(BUNDLE_ARTICLE_DETAIL, articleDetail);
			articleBuy.setArguments(arg);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			// Replace current fragment with buy fragment in content frame.
			ft.replace(R.id.contentContainer, articleBuy);
			ft.addToBackStack(null);
			ft.commit();

		} else {
			// Show login menu to start login process.
			Intent i = new Intent(this, MainFragmentActivity.class);
			// Login runs in MainFragmentActivity. If it succeeds, the BUY_BUTTON_REQUEST branch of
			// onActivityResult reopens the buy screen.
			startActivityForResult(i,
					NavigationEnumUtil.BUY_BUTTON_REQUEST.getRequestType());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is never checked. Each branch reads login success from Preferences
		// instead.
		if (requestCode == NavigationEnumUtil.DRAWER_LOGIN_REQUEST
				.getRequestType()) {
			// Check if user wants to login and set logged in text subtitle if
			// login process was successful
			if (Preferences.getLoggedIn()) {
				String subTitle = "";
				subTitle = Preferences.getUsername();

				setSubtitle(subTitle);
			}
		} else if (requestCode == NavigationEnumUtil.DRAWER_MY_KUPINDO_REQUEST
				.getRequestType()) {

			// User want's to go to "My Kupindo" screen but he is not logged in,
			// needs to login first
			if (Preferences.getLoggedIn()) {
				String subTitle = "";
				subTitle = Preferences.getUsername();
				setSubtitle(subTitle);

				// BaseActivity.onActivityResult opens My Kupindo.
			}
		} else if (requestCode == NavigationEnumUtil.DRAWER_WISHLIST_REQUEST
				.getRequestType()) {
			if (Preferences.getLoggedIn()) {
				String subTitle = "";
				subTitle = Preferences.getUsername();
				setSubtitle(subTitle);

				// BaseActivity.onActivityResult opens the wish list.
			}
		} else if (requestCode == NavigationEnumUtil.BUY_BUTTON_REQUEST
				.getRequestType()) {
			
			// Go back to buy screen after login
			if (Preferences.getLoggedIn()) {
				String subTitle = "";
				subTitle = Preferences.getUsername();
				setSubtitle(subTitle);
				
				// Deferred: onPostResume opens the buy screen.
				shouldSwitchToBuyFragment = true;
			}
		} else if (requestCode == NavigationEnumUtil.ASK_USER_A_QUESTION
				.getRequestType()) {

			if (Preferences.getLoggedIn()) {
				String subTitle = "";
				subTitle = Preferences.getUsername();
				setSubtitle(subTitle);

				Preferences.putIsOnlySend(true);
				// Go to message details, its logged in
				Intent i = new Intent(this, MessageDetailsFragmentActivity.class);
				Bundle arg = new Bundle();
				
				// Uses userInfo and articleDetail from the REST response, kept across recreation, so
				// both must have arrived before this result comes back.
				arg.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME,
						userInfo.getUserName());
				
				arg.putInt(ArticleFragment.BUNDLE_KEY_RECEIVER_ID,
						Integer.parseInt(userInfo.getUserId()));

				arg.putLong("articleId",
						Long.parseLong(articleDetail.getArticleId()));

				String articleTitleTextPlainTxt = articleDetail.getArticleName() == null ? "" : Html.fromHtml(
						articleDetail.getArticleName()).toString();
				arg.putString("articleName",
						articleTitleTextPlainTxt);

				i.putExtras(arg);

				startActivity(i);
			}
		} else if (requestCode == NavigationEnumUtil.ADD_TO_WISHLIST
				.getRequestType()) {

			if (Preferences.getLoggedIn()) {
				String subTitle = "";
				subTitle = Preferences.getUsername();
				setSubtitle(subTitle);
			}
		}
	}
	
	@Override
	protected void onPostResume() {
		
		// Login returns through onActivityResult before the fragments are resumed. The buy
		// fragment is committed here instead, so the transaction runs against resumed state.
		if (shouldSwitchToBuyFragment){
			articleBuyClicked();
			shouldSwitchToBuyFragment = false;
		}
		super.onPostResume();
	}
	
	@Override
	protected void onResume() {
		
		// Retries a display that failed in displayArticleDetails. The flag is cleared so it runs
		// once.
		if (shouldCallDisplayFragmentOnResume){
			displayArticleDetails();
			shouldCallDisplayFragmentOnResume = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Implemented handler method from rest services interface. It will report
	 * success in fetching data from rest service.
	 * 
	 * @param articleDetail
	 *            Article detail object instance containing detail data sent
	 *            from server.
	 * @param userInfo
	 *            User info object instance containing detail data sent from
	 *            server.
	 */
	@Override
	public void onArticleFragmentDataResponse(ArticleDetail articleDetail,
			UserInfo userInfo) {

		// Unregister data handler for fetching article data
		PrepareRestUtil
				.removeArticleFragmentDataHandler(ArticleFragmentActivity.this);

		// Store received data
		this.articleDetail = articleDetail;
		this.userInfo = userInfo;

		// UI work is posted to the main thread because the REST callback may arrive on another
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Dismiss progress dialog and display received data
				DialogUtil.dismissProgressDialog(ArticleFragmentActivity.this);
				displayArticleDetails();
			}
		});
	}

	/**
	 * Error callback for request data from rest service
	 * 
	 * @param e
	 *            Exception instance containing error information.
	 */
	@Override
	public void onArticleFragmentDataException(Exception e) {
		// Unregister data handler for fetching article data
		PrepareRestUtil
				.removeArticleFragmentDataHandler(ArticleFragmentActivity.this);

		e.printStackTrace();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Dismiss progress dialog and display communication error
				// dialog
				DialogUtil.dismissProgressDialog(ArticleFragmentActivity.this);
				// The dialog finishes the activity, since there is no article to show.
				DialogUtil.displayWarningFinishDialog(
						ArticleFragmentActivity.this,
						R.string.communication_error_message);

			}
		});
	}
}
