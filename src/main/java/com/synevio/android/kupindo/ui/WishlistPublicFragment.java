/*
 * Shows the signed-in user's public wishlist, lets the user share a link to it, and reacts to
 * server results for deleting items and moving them to the private list. The lifecycle matches the
 * private list: the view is inflated once and cached, and initViews rebuilds the adapter over
 * mWishlist and fetches the public list when online. Deletion and move handlers live only between
 * onResume and onPause. The share button reuses a link kept in Preferences. Without one, it first
 * fetches the user's info, stores the link there, and then opens a share chooser. Deletion and
 * move responses end by calling the notifier that onAttach took from the hosting activity.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.Response;
import com.synevio.android.kupindo.common.data.user.UserInfo;
import com.synevio.android.kupindo.common.data.wishlist.Article;
import com.synevio.android.kupindo.common.data.wishlist.TypeList;
import com.synevio.android.kupindo.common.data.wishlist.WishList;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.UserInfoHandler;
import com.synevio.android.kupindo.rest.handlers.WishListDeletionHandler;
import com.synevio.android.kupindo.rest.handlers.WishListHandler;
import com.synevio.android.kupindo.rest.handlers.WishListMoveToPrivateHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.WishListAdapter;
import com.synevio.android.kupindo.utils.OnWishlistItemDeletedNotifier;
import com.synevio.android.network.util.NetworkService;

import java.util.LinkedList;
import java.util.List;

public class WishlistPublicFragment extends BaseFragment implements WishListHandler, WishListDeletionHandler, WishListMoveToPrivateHandler, UserInfoHandler {

    public static final String TAG = WishlistPublicFragment.class.getSimpleName();
    ProgressDialog dialog;
    ListView listView;
    TextView emptylist;
    WishListAdapter mAdapter;
    Button shareWishlistButton;
    Typeface roboto_medium;

    View rootView;

    /**
     * Backing list shared with the adapter and filled by onWishListResponse. Being a field, it
     * survives view recreation.
     */
    List<Article> mWishlist = new LinkedList<Article>();

    /**
     * Taken from the hosting activity in onAttach; invoked after each deletion or move response.
     */
    OnWishlistItemDeletedNotifier wishlistDeletationNotifier;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The font is loaded from assets on every onCreateView, before initViews applies it to the
        // share button.
        roboto_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        // Inflates only on the first call. Afterwards the cached view is returned, and the
        // existing adapter is cleared before initViews fetches the list again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.public_wishlist_fragment, container, false);
        } else {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        System.err.println("WishlistPublicFragment.onPause()");
        // onResume registers them again.
        PrepareRestUtil.removeWishListDeletionHandler(this);
        PrepareRestUtil.removeWishListMoveToPrivateHandler(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        PrepareRestUtil.addWishListDeletionHandler(this);
        PrepareRestUtil.addWishListMoveToPrivateHandler(this);
        setTitle(getResources().getString(R.string.actionbar_title_public_wishlist));
        super.onResume();
    }

    /**
     * Runs on every onCreateView. It rebinds views, listener and adapter, then shows a progress
     * dialog and requests the public list, or warns if offline.
     */
    private void initViews() {
        setTitle(getResources().getString(R.string.actionbar_title_public_wishlist));

        emptylist = (TextView) rootView.findViewById(R.id.emptyListText);

        listView = (ListView) rootView.findViewById(R.id.LVwishlist);
        shareWishlistButton = (Button) rootView.findViewById(R.id.sharePublicWishlistButton);
        shareWishlistButton.setTypeface(roboto_medium);
        // A link already in Preferences is shared at once. Otherwise, when online, a progress
        // dialog is shown and this fragment is registered for user info; onUserInfoResponse stores
        // the link and shares it.
        shareWishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Preferences.getPublicWishlistUrl() != null) {
                    shareUsersPublicWishlist();
                } else if (NetworkService.isInternetNetworkEnabled(getActivity())) {
                    if (DialogUtil.isProgressDialogShowing()) {
                        DialogUtil.dismissProgressDialog(getActivity());
                    }
                    DialogUtil.showProgressDialog(getActivity());
                    PrepareRestUtil.addUserInfoHandler(WishlistPublicFragment.this);
                    PrepareRestUtil.getUserMe();
                } else {
                    DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
                }
            }
        });

        mAdapter = new WishListAdapter(getActivity(), R.layout.wishlist_fragment_row, mWishlist, "javna");
        listView.setAdapter(mAdapter);

        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            // Dismissing first keeps just one progress dialog open; the fetch callbacks close the
            // new one.
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.dismissProgressDialog(getActivity());
            }
            DialogUtil.showProgressDialog(getActivity());
            callWishlistService();
        } else {
            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
        }
    }


    private void callWishlistService() {
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            // Registration must come before the request so that onWishListResponse is reached. It
            // is undone on the first response or exception.
            PrepareRestUtil.addWishListHandler(this);
            PrepareRestUtil.getWishList(Preferences.getUsername(), TypeList.PUBLIC);
        } else {
            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
        }
    }

    @Override
    public void onWishListResponse(final WishList wishList) {
        PrepareRestUtil.removeWishListHandler(this);

        // getArticle() is read on the network callback thread before posting; a null list would
        // throw here.
        final Boolean isEmpty = (wishList.getArticle().size() == 0);
        // Unlike the private list, a detached fragment is skipped with a null check on
        // getActivity() instead of a broad catch.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty list shows only the no-results warning. The adapter is refreshed
                    // and the progress dialog closed in both cases.
                    if (!isEmpty) {
                        mWishlist.addAll(wishList.getArticle());
                    } else {
                        DialogUtil.displayWarningDialog(getActivity(), R.string.no_response_results);
                    }
                    mAdapter.notifyDataSetChanged();
                    DialogUtil.dismissProgressDialog(getActivity());
                }
            });
        }
    }

    @Override
    public void onWishListException(Exception e) {
        // Removing the handler here too lets a later fetch register it again cleanly.
        PrepareRestUtil.removeWishListHandler(this);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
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
        // The cached rootView is detached from its old container because a view can have only one
        // parent when onCreateView returns it again.
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViewsInLayout();
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sendScreenName(activity.getResources().getString(R.string.public_wishlist_ga_title));
        // A host that lacks the notifier interface fails here at attach time with
        // ClassCastException.
        if (!(activity instanceof OnWishlistItemDeletedNotifier)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnWishlistItemDeletedNotifier");
        }
        wishlistDeletationNotifier = (OnWishlistItemDeletedNotifier) activity;
    }

    @Override
    public void onWishListDeletionResponse(final Response response) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // operationInfoId is checked before the error. Id 3 in either shows the
                    // deleted message, and other ids show nothing. A response with neither shows
                    // the communication error. The activity is notified in every case.
                    if (response.getOperationInfoId() != null) {
                        if (response.getOperationInfoId() == 3) {
                            System.out.println("AlertDialog operationInfoID=40");
                            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.wishlist_item_deleted);
                        }
                    } else if (response.getError() != null) {
                        if (response.getError().getId() == 3) {
                            System.out.println("AlertDialog operationInfoID=40");
                            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.wishlist_item_deleted);
                        }
                    } else {
                        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
                    }
                    System.out.println("Pozvana metoda onWishListMoveToPrivateResponse");
                    wishlistDeletationNotifier.notifyActivityThatWsihlistItemIsDeleted();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWishListDeletionException(Exception e) {
        // The progress dialog is dismissed and a warning shown; the activity is not notified on a
        // failed deletion.
        e.printStackTrace();
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissProgressDialog(getActivity());
                    DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    public void onWishListMoveToPrivateResponse(final Response response) {
        System.err.println("Pozvana metoda onWishListMoveToPrivateResponse");
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissProgressDialog(getActivity());
                    // The accepted ids differ by source: operationInfoId 5 or error id 3 show the
                    // moved-to-private message, and other ids show nothing. Having neither shows
                    // the communication error.
                    if (response.getOperationInfoId() != null) {
                        if (response.getOperationInfoId() == 5) {
                            System.out.println("AlertDialog operationInfoID=5");
                            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.moved_to_private_wishlist);
                        }
                    } else if (response.getError() != null) {
                        if (response.getError().getId() == 3) {
                            System.out.println("AlertDialog operationInfoID=40");
                            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.moved_to_private_wishlist);
                        }
                    } else {
                        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
                    }
                    System.out.println("Pozvana metoda onWishListMoveToPrivateResponse");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                wait(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Called on the UI thread right after the dialog, for every classified
                    // response.
                    wishlistDeletationNotifier.notifyActivityThatWsihlistItemIsDeleted();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWishListMoveToPrivateException(Exception e) {
        // Failure only dismisses the dialog and warns; the activity is not notified.
        System.err.println("Pozvana metoda onWishListMoveToPrivateException");
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissProgressDialog(getActivity());
                    DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onUserInfoResponse(UserInfo userInfo) {
        // Runs on the callback thread without runOnUiThread. The link is stored before sharing
        // because shareUsersPublicWishlist reads it back from Preferences, so later taps share
        // directly.
        DialogUtil.dismissProgressDialog(getActivity());
        PrepareRestUtil.removeUserInfoHandler(this);
        Preferences.putPublicWishlistUrl(userInfo.getPublicWishlistUrl());
        shareUsersPublicWishlist();
    }

    @Override
    public void onUserInfoException(Exception e) {
        // The dismiss call runs on the callback thread, while the warning is posted to the UI
        // thread. The handler is removed so the next tap can register it again.
        DialogUtil.dismissProgressDialog(getActivity());
        PrepareRestUtil.removeUserInfoHandler(this);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
            }
        });
    }

    /**
     * Sends the stored link as plain text with a subject through a chooser, checking the network
     * once more first. Offline, only a warning is shown.
     */
    private void shareUsersPublicWishlist() {
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT,
                    getActivity().getResources().getString(R.string.share_my_wishlist_subject));
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, Preferences.getPublicWishlistUrl());
            startActivity(Intent.createChooser(i, "Podeli"));
        } else {
            DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
        }
    }

}
