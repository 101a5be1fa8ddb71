/*
 * Lists the wishlists the current user follows and hands a tapped entry's username to the host
 * activity. Each onResume shows a progress dialog, registers this fragment as the
 * WishListFollowingHandler and requests the followed list. The response is stored in wlf and a new
 * adapter is built from it on the UI thread. A row tap disables the list and calls
 * OnFollowedListElementClicked on the activity, which onAttach requires the activity to implement;
 * the next onResume enables the list again.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.wishlist.follow.WishListFollow;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.WishListFollowingHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.WishlistFollowedAdapter;
import com.synevio.android.network.util.NetworkService;

public class WishlistFollowedFragment extends BaseFragment implements WishListFollowingHandler {

	public static final String TAG = WishlistFollowedFragment.class.getSimpleName();
	
	ListView listview;
	View rootView;

	WishlistFollowedAdapter mAdapter;
	OnFollowedListElementClicked listElementClickListener;
	/**
	 * Last response; the click listener indexes wlf.getFollowing() by row position, which matches
	 * because the adapter is built from this same object.
	 */
	WishListFollow wlf;
	
	@Override
    public View onCreateView( LayoutInflater inflater, 
                              ViewGroup container, 
                              Bundle savedInstanceState ) {

	      // A fresh view is inflated on every call, so initViews finds the list view again each
	      // time.
	      rootView = inflater.inflate(R.layout.wishlist_fragment, container, false);
	        initViews();

        return rootView;
    }
	
	
	private void callFolowedWishListService() {
        
		if(NetworkService.isInternetNetworkEnabled(getActivity()) == true) {
			
			// The progress dialog is opened only when a request is actually sent; it is closed by
			// either callback or by onPause.
			DialogUtil.showProgressDialog(getActivity());
			PrepareRestUtil.addWishListFollowingHandler(this);
			PrepareRestUtil.getWishListFollowing();
          }
		else {
			DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
		}
    }
	
	private void initViews() {
		
		setTitle (getResources().getString(R.string.wishlist_followed_screen));
		
		listview = (ListView)rootView.findViewById(R.id.LVwishlist);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {		       
		    	
		    	// Disabling the list blocks further taps until onResume enables it again, so one
		    	// tap results in one call to the activity.
		    	listview.setEnabled(Boolean.FALSE);
		    	listElementClickListener.displayUsersBuyMeList(wlf.getFollowing().get(position).getUserFollowingUsername());
		    }

		});

	}


	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		
		sendScreenName (activity.getResources().getString(R.string.followed_wishlist_ga_title));
		
		/* 
		 * This makes sure that the container activity has implemented 
		 * the callback interface. If not, it throws an exception
		 */
		try {
			// The host activity must implement the interface; otherwise the cast fails and a
			// ClassCastException naming the activity is thrown while attaching.
			listElementClickListener = (OnFollowedListElementClicked) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implemenet WishlistFollowedFragment.OnFollowedListElementClicked");
		}
	}
	

	/**
	 * Implemented by the host activity; it receives the username of the followed user whose row
	 * was tapped.
	 */
	public interface OnFollowedListElementClicked {
		public void displayUsersBuyMeList (String username);
	}


	public void onWishListFollowingResponse(final WishListFollow wlf) {

		PrepareRestUtil.removeWishListFollowingHandler(this);
		// Stored before the UI work is posted, so the click listener reads this response.
		this.wlf = wlf;

		final Boolean isEmpty = (wlf.getFollowing().size() == 0);
		
		if(null != getActivity()) {
			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					
					if(isEmpty) {
						DialogUtil.displayWarningDialog(getActivity(), R.string.no_response_results);
					}
					
					DialogUtil.dismissProgressDialog(getActivity());
					
					// Each response replaces the adapter; an empty result still gets an adapter,
					// so the list shows no rows alongside the warning.
					mAdapter = new WishlistFollowedAdapter(getActivity(), wlf);
					listview.setAdapter(mAdapter);
				}
				
			});
		}
	}

	
	public void onWishListFollowingException(Exception e) {
		
		PrepareRestUtil.removeWishListFollowingHandler(this);
		
		if(null != getActivity()) {
			getActivity().runOnUiThread(new Runnable() {
	
				public void run() {
					
					DialogUtil.dismissProgressDialog(getActivity());
					
					DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Check network connection
	    if (NetworkService.isInternetNetworkEnabled(getActivity()) == true){
	    	
	        if (DialogUtil.isProgressDialogShowing()) {
	        	DialogUtil.dismissProgressDialog(getActivity());
	        } // end if
	        
	        // The request runs on every resume, so returning to this fragment, for example by
	        // popping the user wishlist off the back stack, reloads the followed list.
	        callFolowedWishListService();
	
	    } // end if
	    else {
	    	DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
	    }
	    
	    listview.setEnabled(Boolean.TRUE);
	}
	
	@Override
	public void onPause() {
		// Closes the progress dialog before pausing so it does not stay on screen over another
		// fragment or activity.
		DialogUtil.dismissProgressDialog(getActivity());
		super.onPause();
	}
	
}
