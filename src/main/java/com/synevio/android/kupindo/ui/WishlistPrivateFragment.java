/*
 * Shows the signed-in user's private wishlist and reacts to server results for deleting items and
 * moving them to the public list. onCreateView inflates the layout only once and reuses it
 * afterwards. initViews then builds a fresh adapter over the shared mWishlist and, when online,
 * shows a progress dialog and requests the private list through PrepareRestUtil. The fetch
 * callback unregisters itself and appends the articles on the UI thread. Deletion and move
 * handlers are registered in onResume and removed in onPause, so they only get results while the
 * fragment is resumed. Deletion and move responses both end by calling the notifier that onAttach
 * took from the hosting activity.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.Response;
import com.synevio.android.kupindo.common.data.wishlist.Article;
import com.synevio.android.kupindo.common.data.wishlist.TypeList;
import com.synevio.android.kupindo.common.data.wishlist.WishList;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.WishListDeletionHandler;
import com.synevio.android.kupindo.rest.handlers.WishListHandler;
import com.synevio.android.kupindo.rest.handlers.WishListMoveToPublicHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.WishListAdapter;
import com.synevio.android.kupindo.utils.OnWishlistItemDeletedNotifier;
import com.synevio.android.network.util.NetworkService;

import java.util.LinkedList;
import java.util.List;

public class WishlistPrivateFragment extends BaseFragment implements WishListHandler, WishListDeletionHandler, WishListMoveToPublicHandler {

    public static final String TAG = WishlistPrivateFragment.class.getSimpleName();
    ProgressDialog dialog;
    ListView listView;
    TextView emptylist;
    WishListAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initViews; fetched articles are appended here and then
     * shown via notifyDataSetChanged. It is a field, so it outlives a destroyed view.
     */
    List<Article> mWishlist = new LinkedList<Article>();
    View rootView;

    /**
     * Set in onAttach to the hosting activity; called after every deletion or move response,
     * whatever its outcome.
     */
    OnWishlistItemDeletedNotifier wishlistDeletationNotifier;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so it is inflated only on the first call. On later calls
        // mAdapter is already set by the earlier initViews, and its rows are cleared before the
        // reload below appends a fresh copy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wishlist_fragment, container, false);
        } else {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        initViews();
        return rootView;
    }

    /**
     * Runs on every onCreateView, so each recreation builds a new adapter and fetches the list
     * again. Offline, it uses the finish variant of the warning dialog, while callWishlistService
     * uses the plain one.
     */
    private void initViews() {
        setTitle(getResources().getString(R.string.actionbar_title_private_wishlist));
        emptylist = (TextView) rootView.findViewById(R.id.emptyListText);
        listView = (ListView) rootView.findViewById(R.id.LVwishlist);
        mAdapter = new WishListAdapter(getActivity(), R.layout.wishlist_fragment_row, mWishlist, "privatna");
        listView.setAdapter(mAdapter);
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            // Any progress dialog still up is dismissed before a new one is shown, so only one is
            // ever open; the fetch callbacks dismiss it again.
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.dismissProgressDialog(getActivity());
            }
            DialogUtil.showProgressDialog(getActivity());
            callWishlistService();
        } else {
            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
        }
    }

    /**
     * The handler is registered before the request is sent, so the response can reach
     * onWishListResponse. Network state is checked a second time because the method can be called
     * on its own.
     */
    private void callWishlistService() {
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            PrepareRestUtil.addWishListHandler(this);
            PrepareRestUtil.getWishList(Preferences.getUsername(), TypeList.PRIVATE);
        } else {
            DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
        }
    }


    @Override
    public void onWishListResponse(final WishList wishList) {
        // The list handler is one-shot: it is removed on the first response, and each fetch
        // registers it again.
        PrepareRestUtil.removeWishListHandler(this);

        // Emptiness is computed on the calling thread before posting. getArticle() must therefore
        // be non-null, or this throws outside the try below.
        final Boolean isEmpty = (wishList.getArticle().size() == 0);
        // getActivity() returns null once the fragment is detached; the broad catch turns such a
        // late callback into a logged stack trace.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-empty result is appended. An empty one only shows the no-results
                    // warning. Either way the adapter is refreshed and the progress dialog
                    // dismissed.
                    if (!isEmpty)
                        mWishlist.addAll(wishList.getArticle());
                    else
                        DialogUtil.displayWarningDialog(getActivity(), R.string.no_response_results);
                    mAdapter.notifyDataSetChanged();
                    DialogUtil.dismissProgressDialog(getActivity());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWishListException(Exception e) {
        // Unregisters the same way as the success path, so a later fetch can register the handler
        // again without duplicates.
        PrepareRestUtil.removeWishListHandler(this);
        e.printStackTrace();
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissProgressDialog(getActivity());
                    DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The screen name is sent before the interface check, so it goes out even if attaching
        // then fails.
        sendScreenName(activity.getResources().getString(R.string.private_wishlist_ga_title));
        // The host activity must implement the notifier; otherwise attaching fails at once with
        // ClassCastException rather than later at first use.
        if (!(activity instanceof OnWishlistItemDeletedNotifier)) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet OnWishlistItemDeletedNotifier");
        }
        wishlistDeletationNotifier = (OnWishlistItemDeletedNotifier) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView is reused by the next onCreateView. A view can have only one parent, so it is
        // detached here by clearing the old container.
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViewsInLayout();
            }
        }

    }

    @Override
    public void onResume() {
        // Paired with the removals in onPause. While paused, deletion and move results reach no
        // handler here.
        PrepareRestUtil.addWishListDeletionHandler(this);
        PrepareRestUtil.addWishListMoveToPublicHandler(this);
        setTitle(getResources().getString(R.string.actionbar_title_private_wishlist));
        super.onResume();
    }

    @Override
    public void onPause() {
        // onResume registers them again.
        PrepareRestUtil.removeWishListDeletionHandler(this);
        PrepareRestUtil.removeWishListMoveToPublicHandler(this);
        super.onPause();
    }


    @Override
    public void onWishListDeletionResponse(final Response response) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // operationInfoId takes precedence over the error. Only id 3 shows the deleted
                    // message; any other id shows nothing. An error with id 3 shows the same
                    // message. Having neither shows the communication error. The activity is
                    // notified in all three cases.
                    if (response.getOperationInfoId() != null) {
                        if (response.getOperationInfoId() == 3) {
                            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.wishlist_item_deleted);
                        }
                    } else if (response.getError() != null) {
                        if (response.getError().getId() == 3) {
                            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.wishlist_item_deleted);
                        }
                    } else {
                        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
                    }
                    wishlistDeletationNotifier.notifyActivityThatWsihlistItemIsDeleted();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWishListDeletionException(Exception e) {
        // Unlike the response path, a failed deletion does not notify the activity.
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
    public void onWishListMoveToPublicResponse(final Response response) {
        System.err.println("Pozvana metoda onWishListMoveToPublicResponse");
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Here the dialog is dismissed first. Id 4, whether it comes as
                    // operationInfoId or as error id, shows the moved-to-public message; other ids
                    // show nothing. Having neither shows the communication error.
                    DialogUtil.dismissProgressDialog(getActivity());
                    if (response.getOperationInfoId() != null) {
                        if (response.getOperationInfoId() == 4) {
                            System.out.println("AlertDialog operationInfoID=5");
                            DialogUtil.displayWarningDialog(getActivity(), R.string.moved_to_public_wishlist);
                        }
                    } else if (response.getError() != null) {
                        if (response.getError().getId() == 4) {
                            System.out.println("AlertDialog operationInfoID=40");
                            DialogUtil.displayWarningDialog(getActivity(), R.string.moved_to_public_wishlist);
                        }
                    } else {
                        DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
                    }
                    System.err.println("Pozvana metoda onWishListMoveToPublicResponse");
                    // Runs after every classified response, including ids that showed no dialog.
                    wishlistDeletationNotifier.notifyActivityThatWsihlistItemIsDeleted();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWishListMoveToPublicException(Exception e) {
        System.out.println("onWishListMoveToPublicException");
        // Only the plain warning is shown. The activity is not notified, and no stack trace is
        // printed for this exception.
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


}
