/*
 * Handles taps on the navigation drawer by mapping drawer positions 0 to 9 to screen launches,
 * logout or nothing. When the current activity is the results screen, its cache directory is wiped
 * first, whatever the position. Most targets are skipped when the current activity is already that
 * screen. Search entries reset the shared PrepareFilterBundle singleton before opening results. My
 * Kupindo, wish list and logout open MainFragmentActivity for a result when the user is not logged
 * in, each with its own NavigationEnumUtil request code.
 */
package com.synevio.android.kupindo.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchMode;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.gcm.GcmServiceUtil;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.ApplicationInfoFragmentActivity;
import com.synevio.android.kupindo.ui.CategoriesListFragmentActivity;
import com.synevio.android.kupindo.ui.HelpActivity;
import com.synevio.android.kupindo.ui.MainFragmentActivity;
import com.synevio.android.kupindo.ui.MyKupindoActivity;
import com.synevio.android.kupindo.ui.ResultsFragmentActivity;
import com.synevio.android.kupindo.ui.WishlistFragmentActivity;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.network.util.NetworkService;

import java.io.File;

/**
 * Holder for methods related to navigation drawer item selection
 * behaviour.
 *
 */
public class NavigationDrawerUtil {

	/**
     * LOG TAG
     */
    private static final String TAG = NavigationDrawerUtil.class.getSimpleName();
	
	/**
	 * Positions outside 0 to 9 only log the value and navigate nowhere, but the cache wipe above
	 * has already run.
	 */
	public static void drawerItemSelectedAction(Activity activity , int position) {
		// Leaving the results screen: clear the cache directory
		if (activity instanceof ResultsFragmentActivity) {
			System.out.println("Clearing cache!!!");
			try {
				File dir = activity.getCacheDir();
				if (dir != null && dir.isDirectory()) {
					// deleteDir removes the cache directory itself as well as its contents,
					// because its last step deletes the directory passed in.
					deleteDir(dir);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "position=" + position);
		switch(position) {
			case 0 : 
				Log.d(TAG, "Calling goToMyKupindo");
				if (!(activity instanceof MyKupindoActivity)) {
					goToMyKupindo(activity);
				}
				break;
				
			case 1 : 
				Log.d(TAG, "Calling goToCategories");
				// The filter singleton is cleared even when goToCategories then does nothing
				// because the categories screen is already showing.
				PrepareFilterBundle.getInstance().clearAll();
				goToCategories(activity);
				break;
				
			case 2:  
				Log.d(TAG, "Calling goToHelpScreen");
				goToHelpScreen(activity);
				break;
				
			// Positions 3 to 6 have no same-screen check, so they open a new results screen even
			// from the results screen.
			case 3 : 
				Log.d(TAG, "Calling goToNewestArticles");
				PrepareFilterBundle.getInstance().clearAll();
				goToNewestArticles(activity);	
				break;
				
			case 4 : 
				Log.d(TAG, "Calling goToDiscountedArticles");
				PrepareFilterBundle.getInstance().clearAll();
				goToDiscountedArticles(activity);
				break;
				
			case 5 : 
				Log.d(TAG, "Calling goToFreeDelivery");
				PrepareFilterBundle.getInstance().clearAll();
				goToFreeDelivery(activity);
				break;
				
			case 6 : 
				Log.d(TAG, "Calling goToTopOffersArticles");
				PrepareFilterBundle.getInstance().clearAll();
				goToTopOffersArticles(activity);
				break;
				
			case 7 : 
				Log.d(TAG, "Calling goToWishList");
				if (!(activity instanceof WishlistFragmentActivity)) {
					goToWishList(activity);
				}
				break;
			
			case 8 : 
				Log.d(TAG, "Calling goToAbout");
				goToApplicationInfo(activity);
				break;
				
			case 9 : 
				Log.d(TAG, "Calling logOutOfKupindo");
				logOutOfKupindo(activity);
				break;
		}
	}

	/**
	 * When logged out, the request code comes back to the calling activity's onActivityResult, so
	 * it can tell that the login was started from the My Kupindo entry.
	 */
	private static void goToMyKupindo(Activity activity) {
		if (Preferences.getLoggedIn()) {
			Intent i = new Intent(activity, MyKupindoActivity.class);
			activity.startActivity(i);
		} else {
			Intent i = new Intent(activity, MainFragmentActivity.class);
			activity.startActivityForResult( i, NavigationEnumUtil.DRAWER_MY_KUPINDO_REQUEST.
					getRequestType());
		}
	}
	
	private static void goToCategories(Activity activity) {
		if (!(activity instanceof CategoriesListFragmentActivity)) {
			Intent i = new Intent(activity, CategoriesListFragmentActivity.class);
			activity.startActivity(i);
		}
	}

	private static void goToApplicationInfo(Activity activity) {
		if (!(activity instanceof ApplicationInfoFragmentActivity)) {
			Intent i = new Intent(activity, ApplicationInfoFragmentActivity.class);		
			activity.startActivity(i);
		}		
	}

	private static void goToHelpScreen(Activity activity) {
		if (!(activity instanceof HelpActivity)) {
			Intent i = new Intent(activity, HelpActivity.class);
			activity.startActivity(i);
		}
	}
	
	private static void goToNewestArticles(Activity activity) {
		Intent i = new Intent(activity, ResultsFragmentActivity.class);
		FilterSearchBundle fsb = new FilterSearchBundle();
		fsb.setSearchMode(SearchMode.NEWEST_ARTICLES);
		// Only the newest-articles search sets a sort type, and it reuses the search mode's own
		// value as the sort id.
		fsb.setSortTypeId(SearchMode.NEWEST_ARTICLES.getValue());
		fsb.setSearchResultsTitle(activity.getResources().
				getString(R.string.newest_search_results_text));	
		// putExtra can only carry the bundle because FilterSearchBundle is Serializable or
		// Parcelable. All four results entries use the same extra key.
		i.putExtra("filterSearchBundle", fsb);
		activity.startActivity(i);
	}
	
	private static void goToDiscountedArticles(Activity activity) {
		Intent i = new Intent(activity, ResultsFragmentActivity.class);
		FilterSearchBundle fsb = new FilterSearchBundle();
		fsb.setSearchMode(SearchMode.DISCOUNTED_ARTICLES);
		// The discounted flag is set alongside the mode, so the search carries both.
		fsb.setDiscounted(true);
		fsb.setSearchResultsTitle(activity.getResources().
				getString(R.string.discounted_search_results_text));
		i.putExtra("filterSearchBundle", fsb);
		activity.startActivity(i);
	}
	
	public static void goToFreeDelivery(Activity activity) {
		Intent i = new Intent(activity, ResultsFragmentActivity.class);
		FilterSearchBundle fsb = new FilterSearchBundle();
		fsb.setSearchMode(SearchMode.FREE_DELIVERY);
		fsb.setFreeDelivery(true);
		fsb.setSearchResultsTitle(activity.getResources()
				.getString(R.string.free_delivery_search_results_text));
		i.putExtra("filterSearchBundle", fsb);
		activity.startActivity(i);
	}
	
	public static void goToTopOffersArticles(Activity activity) {
		Intent i = new Intent(activity, ResultsFragmentActivity.class);
		FilterSearchBundle fsb = new FilterSearchBundle();
		fsb.setSearchMode(SearchMode.TOP_OFFERS);
		fsb.setTopOffers(true);
		fsb.setSearchResultsTitle(activity.getResources()
				.getString(R.string.top_offers_search_results_text));
		i.putExtra("filterSearchBundle", fsb);
		activity.startActivity(i);
	}
	
	/**
	 * Same logged-in branch as goToMyKupindo, but with the wish-list request code.
	 */
	private static void goToWishList(Activity activity) {
		if (Preferences.getLoggedIn()) {
			Intent i = new Intent(activity, WishlistFragmentActivity.class);
			activity.startActivity(i);
		} else {
			Intent i = new Intent(activity, MainFragmentActivity.class);
			activity.startActivityForResult( i, NavigationEnumUtil.DRAWER_WISHLIST_REQUEST.
					getRequestType());
		}
	}
	
	/**
	 * Public entry point for the same screen switch, so it also does nothing when called from the
	 * categories screen.
	 */
	public static void goToCategoryList(Activity activity) {
		goToCategories(activity);
	}
	
	/**
	 * Offline, it only shows a warning. Online and logged in, it asks GcmServiceUtil to delete the
	 * registration id. Online but logged out, it opens the login screen for a result, unless that
	 * screen is already current.
	 */
	private static void logOutOfKupindo(Activity activity) {
		if (NetworkService.isInternetNetworkEnabled(activity)) {
			if (Preferences.getLoggedIn()) {
				GcmServiceUtil.deleteRegistrationIdFromBackend(activity);
			} else {
				if (!(activity instanceof MainFragmentActivity)) {
					Intent i = new Intent(activity, MainFragmentActivity.class);
					activity.startActivityForResult( i, NavigationEnumUtil.DRAWER_LOGIN_REQUEST.
							getRequestType());
				}
			}
		} else {
			DialogUtil.displayWarningDialog(activity, R.string.no_network_message);
		}
	}
	
	/**
	 * Deletes depth-first and stops at the first entry that cannot be deleted, returning false and
	 * leaving the rest. For example, for cache/a/b.txt it deletes b.txt, then a, then cache. A
	 * plain file skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir) { 
		if (dir!= null && dir.isDirectory()) { 
			String[] children = dir.list(); for (int i=0; 
					i<children.length; 
					i++) { 
				boolean success = deleteDir(new File(dir, children[i])); 
				if (!success) {
					return false; 
				} 
			} 
		} 
		//The directory is now empty so delete it
		return dir.delete(); 
	}
}
