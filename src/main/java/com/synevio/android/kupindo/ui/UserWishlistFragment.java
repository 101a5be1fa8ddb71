/*
 * Shows another member's public wishlist in a list and opens an article when a row is tapped.
 * initViews reads the member's name from the fragment arguments and binds an adapter to the shared
 * mWishlist list. If a network is available, it shows a progress dialog and calls
 * callWishlistService, which registers this fragment as the WishListHandler and requests that
 * member's public list. The response and exception callbacks first unregister the handler. They
 * then post their UI work to the activity thread: either appending the articles and redrawing, or
 * showing a warning, and in both cases closing the progress dialog.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.da.util.LLog;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.wishlist.Article;
import com.synevio.android.kupindo.common.data.wishlist.TypeList;
import com.synevio.android.kupindo.common.data.wishlist.WishList;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.WishListHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.UserWishListAdapter;
import com.synevio.android.network.util.NetworkService;

import java.util.LinkedList;
import java.util.List;

public class UserWishlistFragment extends BaseFragment implements WishListHandler{

	public static final String TAG = WishlistPrivateFragment.class.getSimpleName();
	ListView listView;
	View rootView;
	/**
	 * Backing list handed by reference to the adapter; the response callback appends to it in
	 * place, so notifyDataSetChanged is enough to redraw the rows.
	 */
	List<Article> mWishlist = new LinkedList<Article>();
	UserWishListAdapter mAdapter;
	TextView emptylist;
	String userName;
	ProgressDialog dialog;

	@Override
    public View onCreateView( LayoutInflater inflater, 
                              ViewGroup container, 
                              Bundle savedInstanceState ) {
		// The inflated view is kept in rootView for the life of this instance, so inflation,
		// adapter setup and the network request in initViews happen only the first time a view is
		// created.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.wishlist_fragment, container, false);
	        initViews();       
		}
		
		return rootView;
    }
	
	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		sendScreenName (activity.getResources().getString(R.string.users_wishlist_ga_title));
	}

	@Override
    public void onDestroy() {
	  super.onDestroy();
	}

	private void initViews() {
		
		Bundle extras = getArguments();
		// Precondition: the fragment must be given arguments holding the receiver name, as
		// displayUsersBuyMeList in the host activity does; with no arguments getArguments returns
		// null and this line throws.
		userName = extras.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME);
				
		setTitle (getActivity().getResources().getString(R.string.wishlist_of_member) + " " + userName);
		emptylist = (TextView)rootView.findViewById(R.id.emptyListText);
		
		listView = (ListView)rootView.findViewById(R.id.LVwishlist);
		mAdapter = new UserWishListAdapter(getActivity(), R.layout.article_and_wishlist_row, mWishlist);
		
		listView.setAdapter(mAdapter);
	  
		onListItemSelectedListener ();
		
		// Check network connection
        if (NetworkService.isInternetNetworkEnabled(getActivity()) == true) {
        	
            // Closes a progress dialog that is still reported as showing before a new one is
            // opened.
            if (DialogUtil.isProgressDialogShowing()) {
            	DialogUtil.dismissProgressDialog(getActivity());
            } // end if
            
            DialogUtil.showProgressDialog(getActivity());

            callWishlistService();
        } // end if
        else {
        	DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
        }
	}

	private void onListItemSelectedListener () {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		            int position, long id) {
		    
				if (NetworkService.isInternetNetworkEnabled(getActivity()) == true) {
			     final Intent i = new Intent(getActivity(), ArticleFragmentActivity.class);
			     // The row id reported by UserWishListAdapter is passed on as the article id under
			     // the "articleId" extra.
			     i.putExtra("articleId", (long)id);
			        System.out.println("ID bundled: "+id);
			     startActivity(i);
				}
				else {
					DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
				}
		    }

		});
	}
	
	private void callWishlistService() {
		
		if (NetworkService.isInternetNetworkEnabled(getActivity()) == true) {
			System.out.println("UserWishlistFragment userName: "+userName);
			// The handler must be registered before the request is sent so the result can be
			// delivered here; both callbacks remove it again.
			PrepareRestUtil.addWishListHandler(this);
			PrepareRestUtil.getWishList(userName, TypeList.PUBLIC);
		}
		else {
			DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
		}
    }

    /**
	 * getWishList callback function
	 */
	public void onWishListResponse(final WishList wishList) {
		
		// The callbacks may arrive off the UI thread, so only plain data work happens here, and
		// view and dialog work is posted with runOnUiThread.
		LLog.i(" wishList.getArticle().size()=" + wishList.getArticle().size());
		
		PrepareRestUtil.removeWishListHandler(this);
		final Boolean isEmpty = (wishList.getArticle().size() == 0);
		
		// getActivity returns null once the fragment is detached; the result is then dropped
		// without touching the views.
		if(null != getActivity()) {
			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					if (!isEmpty) {
						// Articles are appended only for a non-empty result; an empty result
						// leaves the list as it was and shows a "no results" warning instead.
						mWishlist.addAll(wishList.getArticle());
					}
					else {
						getActivity().getSupportFragmentManager();
						DialogUtil.displayWarningDialog(getActivity(), R.string.no_response_results);
					
					}
					mAdapter.notifyDataSetChanged();
					
					DialogUtil.dismissProgressDialog(getActivity());
				}
				
			});
		}
	}

	/**
	 * getWishList callback function in case of Exception
	 */
	public void onWishListException(Exception e) {
		
		// Failure path: unregister the handler, then on the UI thread close the progress dialog
		// and report the communication error.
		PrepareRestUtil.removeWishListHandler(this);
		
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
    public void onDestroyView() {
      super.onDestroyView();
      // rootView is returned again by the next onCreateView, so it is detached from its old parent
      // here; adding a view that still has a parent throws IllegalStateException.
      // removeAllViewsInLayout clears every child of that parent, not only rootView.
      if (rootView != null) {
         ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
         if (parentViewGroup != null) {
            parentViewGroup.removeAllViewsInLayout();
         }
      }
    }

	@Override
	public void onResume() {
		super.onResume();
	} // end onResume()
	
	@Override
	public void onPause() {
		super.onPause();

	}
}
