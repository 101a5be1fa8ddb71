/*
 * Chooses the first screen from the stored logged-in flag, showing either the WebView login
 * fragment or the signed-in search fragment, and then completes the login. After the WebView login
 * yields an access token, accesTokenFromWebViewClientReceived registers this activity as the
 * user-info handler and requests the current user. The success callback stores the username and
 * wishlist URL, sends the GCM registration ID to the backend and finishes with RESULT_OK. The
 * error callback clears the logged-in flag and goes back. Each callback unregisters the handler
 * and dismisses the progress dialog, which onResume and onDestroy also dismiss.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.gcm.GcmServiceUtil;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.UserInfoHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.Util;

/**
 * Main activity of app.
 * User can sign in and search for items or go directly to categories
 */

public class MainFragmentActivity extends BaseActivity implements UserInfoHandler{

    private static final String TAG = MainFragmentActivity.class.getSimpleName();
    public static final String BUNDLE_EXTRA_SEARCH = "search_query";
    /**
     * Both fragments are created eagerly with the activity, although onCreate puts only one of
     * them into the container.
     */
    Fragment mainFragment = new MainFragment();
    Fragment mainSignedInFragment = new MainSignedInFragment();

    Context	ctx;
    int[] icon;
    String[] title;        
	private CharSequence mDrawerTitle;	
	private CharSequence mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.activity_simple); 
        Util.lockScreenIfNotTablet(this);        	
        ctx = this;
        
        // This flag is also set to false in onUserInfoException, so a failed user-info request
        // sends the next launch back to the login fragment.
        if(!Preferences.getLoggedIn()){
			setTitle(R.string.sign_in_activity_screen_title);                
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
			// replace removes any fragment already in the container, so a fragment restored after
			// the activity is recreated is swapped out rather than overlaid.
			ft.replace(R.id.contentContainerBaseActivity, mainFragment);		        
			ft.commit();
        }else{
			setTitle(R.string.main_activity_screen_title);        	               
            setSubtitle(Preferences.getUsername());
            
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
			ft.replace(R.id.contentContainerBaseActivity, mainSignedInFragment);		        
			ft.commit();
        }        
	}
	
	@Override
	protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that no dialog tied to this activity
        // stays showing after it is gone.
        DialogUtil.dismissProgressDialog(this);
		super.onDestroy();
	}	
	
	/**
	 * Called once the access token is received; requests the signed-in user's info. */		
	public void accesTokenFromWebViewClientReceived(){
        // The handler is registered before the request is sent, so even a fast response finds this
        // activity listening.
        PrepareRestUtil.addUserInfoHandler(this);
        PrepareRestUtil.getUserMe();

		setTitle(R.string.main_activity_screen_title);
	}		
	
	@Override
	public void onUserInfoResponse(UserInfo userInfo) {
        DialogUtil.dismissProgressDialog(this);
        
        // Unregistering first means this activity receives a single user-info callback per
        // request.
        PrepareRestUtil.removeUserInfoHandler(this);
        
        Preferences.putUsername(userInfo.getUserName());
        Preferences.putPublicWishlistUrl(userInfo.getPublicWishlistUrl());
        

        GcmServiceUtil.sendRegistrationIdToBackend();

		try{
			// runOnUiThread runs the block at once on the main thread and posts it from any other
			// thread, so the subtitle change and finish happen on the main thread whichever thread
			// delivers the response.
			runOnUiThread(new Runnable() { 			
				@Override
				public void run() {	
					
                    setSubtitle(Preferences.getUsername());
					// This goes through the finish override below, so the calling activity
					// receives RESULT_OK.
					finish();
				}
			});					
		}catch(Exception ex){
			ex.printStackTrace();
		}        
	}

	@Override
	public void onUserInfoException(final Exception exception) {

        DialogUtil.dismissProgressDialog(this);
        PrepareRestUtil.removeUserInfoHandler(this);

        if(exception!=null) {
            exception.printStackTrace();
        }

        Preferences.putLoggedIn(false);

		try{
			runOnUiThread(new Runnable() { 								
                @Override
				public void run() {
                    // Posted to the main thread like the success path; the logged-in flag is
                    // already false by this point.
                    MainFragmentActivity.this.onBackPressed();
				}
			});					
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}


    @Override
    public void finish() {
        // Every finish of this activity, including the one after a successful user-info response,
        // sets RESULT_OK with an empty intent.
        Intent result = new Intent ();

        setResult(Activity.RESULT_OK, result);

        super.finish();
    }

    @Override
    protected void onResume() {
        // A progress dialog still showing when the screen returns, for example one opened before a
        // pause, is closed here.
        if(DialogUtil.isProgressDialogShowing())
            DialogUtil.dismissProgressDialog(this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
