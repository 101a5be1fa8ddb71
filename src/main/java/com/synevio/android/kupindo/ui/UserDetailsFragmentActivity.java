/*
 * Loads the user named by the USER_NAME intent extra through PrepareRestUtil, with this activity
 * registered as the user-info handler. Once the reply arrives, UserDetailsFragment is placed in
 * the content container with the loaded UserInfo as its argument. Title-bar buttons open the
 * seller's items search, a message to the user, or the user's wishlist fragment pushed onto the
 * back stack. Sending a message while logged out first opens the login screen, and
 * onActivityResult continues once the user is logged in. The positive and negative rating buttons
 * forward to the details fragment instance held in a field.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.rating.RatingGrade;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.UserInfoHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.network.util.NetworkService;

/**
 * User details screen.
 * It loads the information about a particular user and shows it
 * together with the ratings for that user, or the user's wishlist.
 */
public class UserDetailsFragmentActivity extends BaseActivity implements UserInfoHandler {

	private static final String TAG = UserDetailsFragmentActivity.class.getSimpleName();

	public final static String USER_NAME = "userName";

	/**
	 * Both fragments are created once per activity and reused; their arguments are set just before
	 * each is shown.
	 */
	Fragment userDetailsFragment = new UserDetailsFragment();
	Fragment userWishlistFragment = new UserWishlistFragment();
	/**
	 * The user name from the intent is used both for the user-info request and for the
	 * seller-items search.
	 */
	String seller;
	String userName;
	Integer userID;

	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_simple);
		Util.lockScreenIfNotTablet(this);

		// If the extras are missing the exception is only printed, and seller stays null for the
		// request below.
		try {
			seller = getIntent().getExtras().getString(USER_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setTitle(R.string.main_activity_screen_title);
		setHomeButtonEnabled(true);
		setDisplayHomeAsUpEnabled(true);

		if (Preferences.getLoggedIn()) {
			setSubtitle(Preferences.getUsername());
		}

		if (NetworkService.isInternetNetworkEnabled(UserDetailsFragmentActivity.this)) {

			// Clears any leftover dialog, then registers the handler before the request so the
			// reply reaches this activity.
			if (DialogUtil.isProgressDialogShowing()) {
				DialogUtil.dismissProgressDialog(this);
			}
			DialogUtil.showProgressDialog(this);
			PrepareRestUtil.addUserInfoHandler(UserDetailsFragmentActivity.this);
			PrepareRestUtil.getUserInfo(seller);
		} else {
			DialogUtil.displayWarningFinishDialog(this, R.string.no_network_message);
		}
	}

	@Override
	protected void onDestroy() {
		// A late user info reply must not reach a destroyed activity.
		PrepareRestUtil.removeUserInfoHandler(this);
		// Closes the progress dialog opened for this activity.
		DialogUtil.dismissProgressDialog(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Calls clearAll on the shared PrepareFilterBundle instance, then passes a fresh
	 * FilterSearchBundle carrying only the title and keyword to the results screen.
	 */
	private void performSearchAction(CharSequence query) {
		Log.d(TAG, "search clicked. Search query = " + query);

		if (NetworkService.isInternetNetworkEnabled(this)) {
			Intent i = new Intent(UserDetailsFragmentActivity.this, ResultsFragmentActivity.class);

			final FilterSearchBundle filterSearchBundle = new FilterSearchBundle();
			PrepareFilterBundle.getInstance().clearAll();

			filterSearchBundle.setSearchResultsTitle(
					getResources().getString(
							R.string.search_results_activity_screen_title
					)
			);

			filterSearchBundle.setKeyWord(query.toString());

			i.putExtra("filterSearchBundle", filterSearchBundle);

			startActivity(i);
		} else {
			DialogUtil.displayWarningDialog(this, R.string.no_network_message);
		}
	}

	/**
	 * Pops the single back stack entry if there is one, otherwise finishes the activity.
	 */
	@Override
	public void onBackPressed() {

		FragmentManager ft = getSupportFragmentManager();
		System.out.println("ft.getBackStackEntryCount()= " + ft.getBackStackEntryCount());
		// Exactly one entry is the wishlist pushed by title button 2, so popping returns to the
		// details screen; any other count, including zero, finishes the activity.
		if (ft.getBackStackEntryCount() == 1) {
			ft.popBackStackImmediate();
		} else {
			this.finish();
		}
	}

	@Override
	public void onUserInfoResponse(UserInfo userInfo) {
		// Unregistered before handling, so a repeated reply is not delivered here.
		PrepareRestUtil.removeUserInfoHandler(this);
		Log.d(TAG, "Received user info");
		System.out.println(userInfo);
		this.userInfo = userInfo;

		// Fragment transactions and dialogs must run on the UI thread, and the reply may arrive
		// off it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				displayUserInfo();
				DialogUtil.dismissProgressDialog(UserDetailsFragmentActivity.this);
			}
		});

	}

	@Override
	public void onUserInfoException(final Exception exception) {
		PrepareRestUtil.removeUserInfoHandler(this);
		Log.d(TAG, "Received user info exception");
		exception.printStackTrace();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.dismissProgressDialog(UserDetailsFragmentActivity.this);

				// matches() reads each text as a regular expression over the whole message; the
				// reason may stand in parentheses or not.
				if (exception.getMessage() != null
						&& (exception.getMessage().matches("401 \\(?Authorization Required\\)?")
						|| exception.getMessage().matches("401 \\(?Unauthorized\\)?")
						|| exception.getMessage().matches("401 Unauthorized"))) {

					// "401 Unauthorized" and "401 (Authorization Required)" reach here, but "HTTP
					// 401 Unauthorized" does not, because the whole message must match. These
					// replies open the terms-of-use screen and close this one.
					Intent i = new Intent(UserDetailsFragmentActivity.this, ApplicationTermsOfUseActivity.class);
					startActivity(i);
					finish();
				} else {
					DialogUtil.displayWarningFinishDialog(UserDetailsFragmentActivity.this, R.string.communication_error_message);
				}

			}
		});
	}

	/**
	 * The arguments carry userInfo under USER_INFO, which the fragment reads in onCreateView.
	 */
	protected void displayUserInfo() {

		Bundle arg = new Bundle();
		arg.putSerializable(UserDetailsFragment.USER_INFO, userInfo);
		userDetailsFragment.setArguments(null);
		userDetailsFragment.setArguments(arg);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentContainer, userDetailsFragment);
		// The replace is not added to the back stack, so back from this screen finishes the
		// activity.
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each branch acts only if the user is now logged in; otherwise nothing happens. The
		// result code is not checked.
		if (requestCode == NavigationEnumUtil.DRAWER_LOGIN_REQUEST.getRequestType()
				&& Preferences.getLoggedIn()) {
			setSubtitle(Preferences.getUsername());
		} else if (requestCode == NavigationEnumUtil.DRAWER_MY_KUPINDO_REQUEST.getRequestType()
				&& Preferences.getLoggedIn()) {
			setSubtitle(Preferences.getUsername());
			Intent i = new Intent(this, MyKupindoActivity.class);
			startActivity(i);
		} else if (requestCode == NavigationEnumUtil.DRAWER_WISHLIST_REQUEST.getRequestType()
				&& Preferences.getLoggedIn()) {
			setSubtitle(Preferences.getUsername());
			Intent i = new Intent(this, WishlistFragmentActivity.class);
			startActivity(i);
		} else if (requestCode == NavigationEnumUtil.ASK_USER_A_QUESTION.getRequestType()
				&& Preferences.getLoggedIn()) {
			setSubtitle(Preferences.getUsername());

			// Continues title button 1 after a login; userInfo must already be loaded, and its
			// user id must be a numeric string for parseInt.
			Preferences.putIsOnlySend(true);
			Intent i = new Intent(this, MessageDetailsFragmentActivity.class);

			Bundle arg = new Bundle();

			arg.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, userInfo.getUserName());
			arg.putInt(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, Integer.parseInt(userInfo.getUserId()));

			i.putExtras(arg);
			startActivity(i);
		}
	}

	/**
	 * Passes the clicked drawer position to selectDrawerItem.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "Drawer item clicked. position = " + position);
			selectDrawerItem(position);
		}
	}

	/**
	 * Method defining actions for every clickable button on layout title.
	 */
	public void titleLayouButtonClicked(View view) {

		// The view tag must be a numeric string, otherwise parseInt throws; tags other than 0, 1
		// and 2 are ignored.
		int whichOne = Integer.parseInt((String) view.getTag());

		switch (whichOne) {

			// Searches items by the seller name from the intent, not by the loaded userInfo.
			case 0:
				Intent intent = new Intent(UserDetailsFragmentActivity.this, ResultsFragmentActivity.class);

				final FilterSearchBundle fsb = new FilterSearchBundle();
				fsb.setSeller(seller);

				fsb.setSearchResultsTitle(getResources().getString(R.string.items_by_seller_results_text) + " " + seller);

				intent.putExtra("filterSearchBundle", fsb);
				startActivity(intent);
				break;

			case 1:

				// Logged in: opens the message screen directly. Logged out: goes through login and
				// finishes in onActivityResult.
				if (Preferences.getLoggedIn()) {

					Preferences.putIsOnlySend(true);
					Intent i = new Intent(this, MessageDetailsFragmentActivity.class);

					Bundle arg = new Bundle();

					arg.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, userInfo.getUserName());
					arg.putInt(ArticleFragment.BUNDLE_KEY_RECEIVER_ID, Integer.valueOf(userInfo.getUserId()));

					i.putExtras(arg);
					startActivity(i);
				} else {
					Intent i = new Intent(this, MainFragmentActivity.class);
					startActivityForResult(i, NavigationEnumUtil.ASK_USER_A_QUESTION.getRequestType());
				}
				break;

			case 2:

				Log.d(TAG, "BuyMe button clicked!");

				// userInfo must already be loaded here.
				userName = userInfo.getUserName();
				userID = Integer.valueOf(userInfo.getUserId());

				Bundle bundle = new Bundle();
				bundle.putString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, userName);
				userWishlistFragment.setArguments(bundle);

				System.out.println("UserDetailsFragmentActivity userName for Bundle= " + userName);
				// Creating fragment transaction so we can change fragments in the main screen.
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

				ft.replace(R.id.contentContainer, userWishlistFragment);
				// This back stack entry lets onBackPressed pop back to the details screen.
				ft.addToBackStack(null);
				ft.commit();

				break;

			default:
				break;

		}
	}

	/**
	 * Shows only the positive ratings of the selected user.
	 */
	public void showOnlyPositiveRatings(View view) {
		// The shared details fragment ignores a repeat of its current grade and warns when the
		// chosen score is zero.
		System.out.println("showOnlyPositiveRatings clicked!");
		((UserDetailsFragment) userDetailsFragment).displayOnlyPositiveOrNegativeRatings(RatingGrade.POSITIVE);
	}

	/**
	 * Shows only the negative ratings of the selected user.
	 */
	public void showOnlyNegativeRatings(View view) {
		// Goes to the same fragment method as the positive button, with the negative grade.
		System.out.println("showOnlyNegativeRatings clicked!");
		((UserDetailsFragment) userDetailsFragment).displayOnlyPositiveOrNegativeRatings(RatingGrade.NEGATIVE);
	}

}
