/*
 * Shows four counters (unread messages, wishlist, bought items, sold items) as tiles, and each
 * tile opens its screen when a network is available. Each resume requests the counters through
 * PrepareRestUtil, registering this fragment as the handler and showing a progress dialog. Both
 * the response callback and the exception callback unregister the handler, clear
 * serviceNotFinished and dismiss the dialog on the UI thread. A response is also formatted by
 * prepareCounterElements, which caps each shown number at 99. The bought and sold tiles open the
 * same activity, and only a Preferences flag differs between them.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.user.counter.UserCounterList;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.UserCounterListHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.ResourceUtil;
import com.synevio.android.network.util.NetworkService;

public class MyKupindoFragment extends BaseFragment implements
		UserCounterListHandler {

	private static final String TAG = MyKupindoFragment.class.getSimpleName();
	public static String BUNDLE_IS_PURCHASED_CLICKED = "isPurchasedClicked";
	LinearLayout wishlistButton;
	LinearLayout whatIBoughtButton;
	LinearLayout messageButton;
	LinearLayout whatISoldButton;
	View view;
	TextView wishlistLabel;
	TextView boughtItemsLabel;
	TextView messagesLabel;
	TextView wishlistNo;
	TextView boughtItemsNo;
	TextView messagesNo;
	TextView soldItemsLabel;
	TextView soldItemsNo;
	/**
	 * Last counter values from a response. A part missing from the response becomes an empty
	 * string before display.
	 */
	String messageCounter;
	String wishlistCounter;
	String purchasedItemsCounter;
	String soldItemsCounter;
	Typeface roboto_light;
	Typeface myriad_condensed;
	UserCounterList userCounterList;
	

	/**
	 * Set true when a counter request is sent and false in either callback.
	 */
	private Boolean serviceNotFinished = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.my_kupindo_activity, container, false);
		
		wishlistButton = (LinearLayout) view
				.findViewById(R.id.linearlayoutWishlist);
		whatIBoughtButton = (LinearLayout) view
				.findViewById(R.id.linearlayoutWhatIBought);
		messageButton = (LinearLayout) view
				.findViewById(R.id.linearlayoutMessage);
		whatISoldButton = (LinearLayout) view
				.findViewById(R.id.linearlayoutWhatISold);
		
		wishlistLabel = (TextView)view.findViewById(R.id.wishListLabelTextView);
		boughtItemsLabel = (TextView)view.findViewById(R.id.boughtItemsLabelTextView);
		messagesLabel = (TextView)view.findViewById(R.id.messagesLabelTextView);
		wishlistNo = (TextView)view.findViewById(R.id.textviewWishlistNumber);
		boughtItemsNo = (TextView)view.findViewById(R.id.textviewWhatIBoughtNumber);
		messagesNo = (TextView)view.findViewById(R.id.textviewMessageNumber);
		soldItemsLabel = (TextView)view.findViewById(R.id.soldItemsLabelTextView);
		soldItemsNo = (TextView)view.findViewById(R.id.textviewWhatISoldNumber);

		roboto_light = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Light.ttf");
		myriad_condensed = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Myriad_Pro-Condensed.otf");

		soldItemsLabel.setTypeface(roboto_light);
		wishlistLabel.setTypeface(roboto_light);
		boughtItemsLabel.setTypeface(roboto_light);
		messagesLabel.setTypeface(roboto_light); 
		soldItemsNo.setTypeface(myriad_condensed);
		wishlistNo.setTypeface(myriad_condensed);
		boughtItemsNo.setTypeface(myriad_condensed);
		messagesNo.setTypeface(myriad_condensed); 

	    wishlistButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Connectivity is checked again on each click, so losing the network after the
				// screen loads only shows a warning.
				if (NetworkService.isInternetNetworkEnabled(getActivity())) {
					Log.d(TAG, "wishlistButton pressed");
					Intent i = new Intent(getActivity(), WishlistFragmentActivity.class);
					startActivity(i);
				} else {
					DialogUtil.displayWarningDialog(getActivity(),
							R.string.no_network_message);
				}
			}
		});
		
		messageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (NetworkService.isInternetNetworkEnabled(getActivity())) {
					Log.d(TAG, "messageButton pressed");
					Intent i = new Intent(getActivity(),
							MessagingActivity.class);
					startActivity(i);
				} else {
					DialogUtil.displayWarningDialog(getActivity(),
							R.string.no_network_message);
				}
			}
		});

		whatIBoughtButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (NetworkService.isInternetNetworkEnabled(getActivity())) {
							Log.d(TAG, "whatIBoughtButton pressed");
							Intent i = new Intent(getActivity(),
									PurchasedAndSoldArticleFragmentActivity.class);
							// Stores true in the purchased-clicked preference before starting the
							// shared activity. The sold tile stores false, so this flag is the
							// only difference between the two launches.
							Preferences.putIsPurchasedClicked(true);
							startActivity(i);
						} else {
							DialogUtil.displayWarningDialog(
									getActivity(),
									R.string.no_network_message);
						}
					}
				});
		whatISoldButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (NetworkService.isInternetNetworkEnabled(getActivity())) {
							Log.d(TAG, "whatIBoughtButton pressed");
							Intent i = new Intent(getActivity(),
									PurchasedAndSoldArticleFragmentActivity.class);
							Preferences.putIsPurchasedClicked(false);
							startActivity(i);
						} else {
							DialogUtil.displayWarningDialog(
									getActivity(),
									R.string.no_network_message);
						}
					}
				});



		return view;
	}
	
	/**
	 * Reports the screen name, using the screen's title string, as soon as the fragment attaches.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sendScreenName(activity.getResources().getString(
				R.string.my_kupindo_activity_screen_title));
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The handler is registered before the request is sent so the callback can reach this
	 * fragment. Without a network, a warning that finishes the screen is shown instead.
	 */
	private void callUserCounterListService() {
		if (NetworkService.isInternetNetworkEnabled(getActivity())) {
			DialogUtil.showProgressDialog(getActivity());
			serviceNotFinished = true;
			PrepareRestUtil.addUserCounterListHandler(this);
			PrepareRestUtil.getUserCounterList(true, true, true);
		} else {
			// else display warning dialog
			DialogUtil.displayWarningFinishDialog(getActivity(),
					R.string.no_network_message);
		}
	}

	/**
	 * Unregisters itself first, matching the registration in callUserCounterListService. Then it
	 * takes values only from the parts of the response that are present, and updates the views on
	 * the UI thread only while the fragment still has an activity.
	 */
	@Override
	public void onUserCounterListResponse(final UserCounterList userCounterList) {
		PrepareRestUtil.removeUserCounterListHandler(this);
	
		serviceNotFinished = false;
		
		if(userCounterList.getMessageCounter() != null)
		  messageCounter = userCounterList.getMessageCounter().getUnread();
		if(userCounterList.getWishListCounter() != null)
		  wishlistCounter = userCounterList.getWishListCounter().getWishList();
		if(userCounterList.getArticleCounter() != null){
		  purchasedItemsCounter = userCounterList.getArticleCounter().getBought();
		  soldItemsCounter = userCounterList.getArticleCounter().getSold();
		}
		this.userCounterList = userCounterList;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					DialogUtil.dismissProgressDialog(getActivity());
					// Missing parts are blanked here. For example, a response with no article
					// counter shows both the bought tile and the sold tile empty.
					if(userCounterList.getMessageCounter() == null)
					   messageCounter = "";
					if(userCounterList.getWishListCounter() == null)
					   wishlistCounter = "";
					if(userCounterList.getArticleCounter() == null){
					   purchasedItemsCounter = "";
					   soldItemsCounter = "";
					}
					
					prepareCounterElements(messageCounter,wishlistCounter,purchasedItemsCounter,soldItemsCounter);
								
				}
			});
		}
	}
	
	/**
	 * On failure, the handler is removed and the dialog closed, and the counters keep whatever
	 * text they already show.
	 */
	@Override
	public void onUserCounterListException(Exception exception) {
		PrepareRestUtil.removeUserCounterListHandler(this);
		serviceNotFinished = false;
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissProgressDialog(getActivity());
				}
			});
		}
	}
	
	/**
	 * Each counter follows the same rule. A non-empty value below 100 is shown as it is, an empty
	 * one is shown blank, and anything else shows the "more than 99" string. For example, "7"
	 * shows 7 and "150" shows that string. Non-empty values must parse as integers.
	 */
	private void prepareCounterElements(String messageCounter, String wishListCounter, String purchasedItemsCounter, String soldItemsCounter){
		
		String more99 = ResourceUtil.getResourceAsString(getActivity(), R.string.my_kupindo_more_than_99_elements);
		
		if((!"".equals(messageCounter)) && (Integer.valueOf(messageCounter) < 100)){
	    	 messagesNo.setText(messageCounter);
				}else if("".equals(messageCounter)){
			messagesNo.setText(messageCounter);
				}else{
			messagesNo.setText(more99);
				}
		 
		if((!"".equals(wishListCounter)) && (Integer.valueOf(wishListCounter) < 100)){
		     wishlistNo.setText(wishListCounter);
		 		 }else if("".equals(wishListCounter)){
		 wishlistNo.setText(wishListCounter);
		 		 }else{ 
		 wishlistNo.setText(more99);
		 		 }
		 
		if((!"".equals(purchasedItemsCounter)) && (Integer.valueOf(purchasedItemsCounter) < 100)){
		     boughtItemsNo.setText(purchasedItemsCounter);
				}else if("".equals(purchasedItemsCounter)){
		 boughtItemsNo.setText(purchasedItemsCounter);
				}else{
		 boughtItemsNo.setText(more99);
				}
		
		if((!"".equals(soldItemsCounter)) && (Integer.valueOf(soldItemsCounter) < 100)){
		     soldItemsNo.setText(soldItemsCounter);
				}else if("".equals(soldItemsCounter)){
		 soldItemsNo.setText(soldItemsCounter);
				}else{
		 soldItemsNo.setText(more99);
				}
		
		 // The dialog is dismissed here as well as in the response runnable that calls this
		 // method.
		 DialogUtil.dismissProgressDialog(getActivity());
	}

	/**
	 * Counters are fetched again on every resume, so they reflect changes made in the screens the
	 * tiles open.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		if (NetworkService.isInternetNetworkEnabled(getActivity())) {
			
			if(DialogUtil.isProgressDialogShowing())
			   DialogUtil.dismissProgressDialog(getActivity());
			    // This runs whether or not a dialog was showing, because only the dismissal
			    // depends on that check. callUserCounterListService checks the network again
			    // itself.
			    callUserCounterListService();
		 			} else {
			DialogUtil.displayWarningFinishDialog(getActivity(),
							R.string.no_network_message);
		}
		
	    }

}
