/*
 * Hosts the wishlist screen, where three radio buttons switch between private, public and followed
 * wishlist fragments in one container. The choice is saved through Preferences.putDisplayWishList
 * as 0, 1 or 2 and restored in initViews. As the followed fragment's callback target, it pushes a
 * UserWishlistFragment onto the back stack under a tag and shows that user's name on the followed
 * radio button. onBackPressed pops that fragment if it is visible and finishes the activity
 * otherwise. A deleted-item notification restarts the activity.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;
import com.synevio.android.kupindo.utils.OnWishlistItemDeletedNotifier;
import com.synevio.android.network.util.NetworkService;

public class WishlistFragmentActivity extends BaseActivity implements OnWishlistItemDeletedNotifier, WishlistFollowedFragment.OnFollowedListElementClicked {
	
	/**
	 * Tag under which the pushed user wishlist fragment is added; onBackPressed looks it up by
	 * this tag.
	 */
	private final static String USERS_BUY_ME_TAG = "usersWishList";
	private final static String TAG = WishlistFragmentActivity.class.getSimpleName();
	
	
	RadioGroup radioGroup;
	RadioButton radioPrivate;
	RadioButton radioPublic;
	RadioButton radioFollowed;
	Typeface roboto_regular;
	String wishlistType;
	
	/**
	 * One instance of each tab fragment is created per activity and reused, so every tab switch
	 * puts back the same object rather than a new one.
	 */
	BaseFragment wishlistPrivateFragment = new WishlistPrivateFragment();
    BaseFragment wishlistPublicFragment = new WishlistPublicFragment();
    BaseFragment wishlistFollowedFragment = new WishlistFollowedFragment();
    Fragment userWishlistFragment;

	
	@Override
    protected void onCreate (Bundle savedInstanceState) {
    	super.onCreate (savedInstanceState);
    	
    	setSearchToggle(true, false);
    			
		setContentView (R.layout.activity_wishlist);
		
		Util.lockScreenIfNotTablet(this);
		
		setTitle (R.string.wishlist_activity_screen_title);
		
		setHomeButtonEnabled (true);
		setHomeButtonEnabled (true);
		
		initViews();
		
		setSubtitle (Preferences.getUsername ());
		
	
		// The typeface is loaded in initViews, so these calls must come after it.
		radioPrivate.setTypeface(roboto_regular);
		radioPublic.setTypeface(roboto_regular);
		radioFollowed.setTypeface(roboto_regular);
    	
	}


	
	@Override
	protected void onResume () {
		super.onResume();
		
		// Clear wishlist count notification.
		Preferences.clearNotificationWishlistCount ();
	}



	public void initViews() {
		

	    roboto_regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		
	    radioGroup = (RadioGroup) findViewById(R.id.radioGroupContainer);
		radioPrivate = (RadioButton) findViewById(R.id.radioPrivate);
		radioPublic = (RadioButton) findViewById(R.id.radioPublic);
		radioFollowed = (RadioButton) findViewById(R.id.radioFollowed);
		
	    wishlistType = getIntent().getStringExtra(wishlistType);
		
	    // Restore the saved wish list selection: 0 is private, 1 is public
	    if (Preferences.getDisplayWishList() == 0) {

	    	radioPrivate.setChecked(Boolean.TRUE);
	    	radioPublic.setChecked(Boolean.FALSE);
	    	radioFollowed.setChecked(Boolean.FALSE);
			
			radioPublic.setTextColor (getResources().getColor(R.color.inactive_gray_color)); 
			radioPrivate.setTextColor (getResources().getColor(R.color.active_gray_color)); 
			radioFollowed.setTextColor (getResources().getColor(R.color.inactive_gray_color));
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
			ft.replace (R.id.contentContainerWishlistActivity, wishlistPrivateFragment); 
			ft.commit();
			
		} 
	    else if (Preferences.getDisplayWishList() == 1) {
	    	
			radioPrivate.setChecked(Boolean.FALSE);
			radioPublic.setChecked(Boolean.TRUE);
			radioFollowed.setChecked(Boolean.FALSE);
			
			radioPrivate.setTextColor (getResources().getColor(R.color.inactive_gray_color)); 
			radioPublic.setTextColor (getResources().getColor(R.color.active_gray_color)); 
			radioFollowed.setTextColor (getResources().getColor(R.color.inactive_gray_color));
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
			ft.replace (R.id.contentContainerWishlistActivity, wishlistPublicFragment); 
			ft.commit();
			
		} 
	    else { // Followed

	    	radioPrivate.setChecked(Boolean.FALSE);
	    	radioPublic.setChecked(Boolean.FALSE);
	    	radioFollowed.setChecked(Boolean.TRUE);
			
			radioPrivate.setTextColor (getResources().getColor(R.color.inactive_gray_color)); 
			radioPublic.setTextColor (getResources().getColor(R.color.inactive_gray_color)); 
			radioFollowed.setTextColor (getResources().getColor(R.color.active_gray_color));
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
			ft.replace (R.id.contentContainerWishlistActivity, wishlistFollowedFragment); 
			ft.commit();
			
		}
		// Listeners are attached only after the saved state has been applied, so the setChecked
		// calls above do not trigger them and no second transaction is made.
		selectingButtons();

	}
	
	
	public void selectingButtons() {

		radioPrivate.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	// This label is greyed on every change; the checked branch then marks it active
		    	// again.
		    	radioPrivate.setTextColor (getResources().getColor(R.color.inactive_gray_color));
		    	// The RadioGroup fires this listener for the button that becomes checked and for
		    	// the one that is unchecked. The checked case replaces the container content with
		    	// this tab's fragment, and the unchecked case removes it.
		    	if (isChecked && radioPrivate.isChecked() == true) {

		    		// Restores the followed button's label, which displayUsersBuyMeList may have
		    		// replaced with a username.
		    		radioFollowed.setText(getResources().getString(R.string.followed_wishlist_radio_button_text));
		    		radioPublic.setTextColor (getResources().getColor(R.color.inactive_gray_color)); 
					radioPrivate.setTextColor (getResources().getColor(R.color.active_gray_color)); 
					radioFollowed.setTextColor (getResources().getColor(R.color.inactive_gray_color));

					// Saved so the next initViews opens on the private tab.
					Preferences.putDisplayWishList(0);
		    		
		    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
		    		ft.replace (R.id.contentContainerWishlistActivity, wishlistPrivateFragment); 
		    		ft.commit();
		    	
		    		} 
		    	else {
		    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.remove(wishlistPrivateFragment);
						ft.commit();

		    	}
		    }

		});


		radioPublic.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	if (isChecked && radioPublic.isChecked() == true) {
		    		
		    		radioFollowed.setText(getResources().getString(R.string.followed_wishlist_radio_button_text));
					radioPublic.setTextColor (getResources().getColor(R.color.active_gray_color)); 
					radioPrivate.setTextColor (getResources().getColor(R.color.inactive_gray_color)); 
					radioFollowed.setTextColor (getResources().getColor(R.color.inactive_gray_color));
		    		
		    		// Saved so the next initViews opens on the public tab.
		    		Preferences.putDisplayWishList(1);
		    		
		    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
		    		ft.replace (R.id.contentContainerWishlistActivity, wishlistPublicFragment); 
					ft.commit();
		    		
		    		} 
		    	else {
		    			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.remove(wishlistPublicFragment);
						ft.commit();

		    		  }
		    		
		     }

		});


		radioFollowed.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	if (isChecked) {
		    		
					radioFollowed.setTextColor (getResources().getColor(R.color.active_gray_color));		    		
					radioPrivate.setTextColor (getResources().getColor(R.color.inactive_gray_color)); 
					radioPublic.setTextColor (getResources().getColor(R.color.inactive_gray_color)); 
		    
		    		// Saved so the next initViews opens on the followed tab through its fallback
		    		// branch.
		    		Preferences.putDisplayWishList(2);
		    		
		    		FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
		    		ft.replace (R.id.contentContainerWishlistActivity, wishlistFollowedFragment); 
		    		ft.commit();
		    	
		    		} 
		    	else {
						FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.remove (wishlistFollowedFragment);
						ft.commit();
		    		 }
			}

		});


	}



    private void performSearchAction (CharSequence query) {

        Log.d(TAG, "search clicked. Search query = " + query);


        if (NetworkService.isInternetNetworkEnabled(this)) {
            Intent i = new Intent(this, ResultsFragmentActivity.class);

            FilterSearchBundle filterSearchBundle = new FilterSearchBundle();

            PrepareFilterBundle.getInstance().clearAll();

            filterSearchBundle.setSearchResultsTitle(getResources().getString(R.string.search_results_activity_screen_title));
            filterSearchBundle.setKeyWord(query.toString());

            i.putExtra("filterSearchBundle", filterSearchBundle);
            startActivity(i);

        }
        else {
            DialogUtil.displayWarningDialog(this, R.string.no_network_message);
        }
    }
    
    @Override
    public void onBackPressed() {
    	// The tagged fragment exists only after displayUsersBuyMeList has pushed it.
    	Fragment usersBuyMe = getSupportFragmentManager().findFragmentByTag (USERS_BUY_ME_TAG);
    	if (null != usersBuyMe && usersBuyMe.isVisible()) {
    		// Puts back the followed label, then pops the back stack, which reverses the replace
    		// and brings back the followed fragment.
    		radioFollowed.setText(getResources().getString(R.string.followed_wishlist_radio_button_text));
    		getSupportFragmentManager().popBackStackImmediate();
    	}
    	else
    		finish();
    }


	/**
	 * Restarts this activity with a new intent and finishes the current one, so the tabs are
	 * rebuilt and the saved selection is applied again.
	 */
	@Override
	public void notifyActivityThatWsihlistItemIsDeleted() {
		
		DialogUtil.dismissProgressDialog(this);
		
		Intent i = new Intent (this, WishlistFragmentActivity.class);
		startActivity (i);
		finish ();
	}
    
    
	@Override
	public void displayUsersBuyMeList(String username) {
		// While the user wishlist is shown, the followed button shows that user's name;
		// onBackPressed and the other tab listeners restore the normal label.
		radioFollowed.setText(username);
		
		// A new fragment is created for each tap and takes the username from its arguments in
		// initViews.
		userWishlistFragment = new UserWishlistFragment();
       
		Bundle bundle = new Bundle();
	    bundle.putString (ArticleFragment.BUNDLE_KEY_RECEIVER_NAME, username);
	    userWishlistFragment.setArguments(bundle);
		
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
		// The tag must match USERS_BUY_ME_TAG for onBackPressed to find the fragment.
		// addToBackStack lets popBackStackImmediate undo this replace.
		ft.replace (R.id.contentContainerWishlistActivity, userWishlistFragment, USERS_BUY_ME_TAG);
		ft.addToBackStack(null);
		ft.commit();
		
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
		// Closes any progress dialog opened for this activity before it is destroyed.
		DialogUtil.dismissProgressDialog(this);
		super.onDestroy();
	}
}
