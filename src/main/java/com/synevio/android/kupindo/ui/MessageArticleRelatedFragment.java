/*
 * Shows the messages tied to one article, either sent by the user or received, in a
 * pull-to-refresh list that pages through results in both directions. The first load requests page
 * 1. Each pull then asks for the page just before or just after the pages held in mListItems. The
 * asynchronous response or exception callback updates the list on the UI thread. It adds the new
 * page at the front or the back, drops rows at the other end once more than two pages are held,
 * shifts the page bounds and scroll positions to match, and picks which pull directions stay
 * enabled.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.message.Message;
import com.synevio.android.kupindo.common.data.message.MessageList;
import com.synevio.android.kupindo.common.data.message.Sent;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.MessageListHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.MessagesRelatedListAdapter;
import com.synevio.android.kupindo.ui.utils.ResourceUtil;
import com.synevio.android.kupindo.utils.KupindoConstants;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageArticleRelatedFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener<ListView>, MessageListHandler {
    private static final String TAG = MessageArticleRelatedFragment.class.getSimpleName();

    /**
     * Read from the "messageType" argument; it picks Sent.BY_ME or Sent.TO_ME for every request
     * and is handed to the adapter.
     */
    private boolean isSendType;

    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private MessagesRelatedListAdapter mAdapter;
    private ILoadingLayout loadingLayoutProxy;
    View view;
    /**
     * Page number of the request in flight. It is 1 for the first load, and onRefresh recomputes
     * it from fromPage and toPage.
     */
    private Integer nextPage = 1;
    /**
     * fromPage and toPage bound the pages held in mListItems. toPage starts at 0, so the first
     * response, which takes the default branch, raises it to 1 and the window becomes pages 1..1.
     */
    private Integer fromPage = 1;
    private Integer toPage = 0;
    /**
     * Trim threshold of two pages. The check runs before the new page is added, so the list can
     * hold up to three pages.
     */
    private Integer availableItems = KupindoConstants.DEFAULT_ITEMS_PER_PAGE * 2;
    /**
     * These default labels are replaced by resource strings in onCreateView before they are used.
     */
    private String label = "Učitavanje poruka...";
    private String release = "Oslobodi za učitavanje...";

    /**
     * Captured in onRefresh and shifted by one page when rows are added or removed at the front,
     * so the scroll position can be restored after the response.
     */
    private Integer firstVisiblePosition = 0;
    private Integer lastVisiblePosition = 0;
    /**
     * Set when a response trimmed the opposite end, which means more pages exist both ways; the
     * list is then made pullable in both directions.
     */
    private Boolean bothMode = false;
    /**
     * True only when onRefresh requests page 1. The list then goes back to allowing pulls from the
     * end only.
     */
    private Boolean firstPage = false;
    Integer articleId;

    /**
     * Shared with the adapter. It is created only when null, so it survives view recreation and a
     * returning fragment shows its cached rows without refetching.
     */
    private LinkedList<Message> mListItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        label = ResourceUtil.getResourceAsString(getActivity(), R.string.messages_loading);
        release = ResourceUtil.getResourceAsString(getActivity(), R.string.release);
        // The inflated view is kept in a field and reused the next time this method runs.
        if (view == null) {
            view = inflater.inflate(R.layout.message_list_fragment, container, false);
            initViewsAndAdapters();
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.dismissProgressDialog(getActivity());
            }
            callMessageService();
        } else {
            // The cached view may still belong to its previous parent. Taking it out lets the view
            // be returned again; Android rejects a child that already has a parent.
            System.out.println("View!=null");
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            // Both branches rebind the views; callMessageService fetches only when the list is
            // still empty.
            initViewsAndAdapters();
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.dismissProgressDialog(getActivity());
            }
            callMessageService();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    String userName = "";
    String articleName = "";

    private void initViewsAndAdapters() {
        Bundle arg = getArguments();
        // Integer.parseInt throws NumberFormatException when the "articleId" string is missing or
        // not numeric.
        articleId = Integer.parseInt(arg.getString("articleId"));
        userName = arg.getString(ArticleFragment.BUNDLE_KEY_RECEIVER_NAME);
        articleName = arg.getString("articleName");
        isSendType = arg.getBoolean("messageType");
        setTitle(getResources().getString(R.string.messages_related_with_article) + " " + articleName);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.messagesList);
        actualListView = mPullRefreshListView.getRefreshableView();
        loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
        loadingLayoutProxy.setPullLabel(label);
        loadingLayoutProxy.setRefreshingLabel(label);
        loadingLayoutProxy.setReleaseLabel(release);
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);

        // Starts with end-only pulling because the first load is page 1, and nothing comes before
        // it.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(this);

        if (mListItems == null) {
            mListItems = new LinkedList<Message>();
        }

        // A new adapter is built over the same list each time, so cached rows appear at once.
        mAdapter = new MessagesRelatedListAdapter(getActivity(), R.layout.mesage_list_row, mListItems, isSendType);
        actualListView.setAdapter(mAdapter);
    }

    private void callMessageService() {
        System.out.println("MessagesFragment.callMessageService()");
        // Fetches only when nothing is cached; otherwise it just rebinds the existing adapter.
        if (mListItems.isEmpty()) {
            System.out.println("Treba da se ispise nakon System.out-a.");
            if (NetworkService.isInternetNetworkEnabled(getActivity())) {
                // The progress dialog is dismissed by the response or exception callback.
                DialogUtil.showProgressDialog(getActivity());
                Sent sent;
                if (isSendType) sent = Sent.BY_ME;
                else sent = Sent.TO_ME;
                // The handler has to be registered before each request, because both callbacks
                // remove it.
                PrepareRestUtil.addMessageListHandler(this);
                PrepareRestUtil.getMessageList(null, null, null,
                        nextPage, null, articleId, null, true, null, sent);
            } else {
                // Show a warning dialog when the user is not connected
                DialogUtil.displayWarningFinishDialog(
                        getActivity(), R.string.no_network_message);
            }
        } else if (mListItems.size() != 0) {
            actualListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"));
        loadingLayoutProxy.setPullLabel(label);
        loadingLayoutProxy.setRefreshingLabel(label);
        loadingLayoutProxy.setReleaseLabel(release);

        // Captured before the list changes so the response can restore the same rows.
        firstVisiblePosition = actualListView.getFirstVisiblePosition();
        lastVisiblePosition = actualListView.getLastVisiblePosition();

        // The pull direction picks the page next to the window. For example, with window 2..3 a
        // pull from the start requests 1 and a pull from the end requests 4.
        switch (mPullRefreshListView.getCurrentMode()) {
            case PULL_FROM_START:
                // set prev page
                nextPage = fromPage - 1;
                break;
            default:
                // set next page
                nextPage = toPage + 1;
                break;
        }
        // A pull from the start when the window begins at page 1 gives 0; it is mapped to
        // Integer.MAX_VALUE instead of sending a non-positive page number.
        if (nextPage <= 0) {
            nextPage = Integer.MAX_VALUE;
        }

        //if user pulled for first time
        firstPage = false;
        // Reaching page 1 by pulling backwards sets firstPage, so the response limits pulling to
        // the end direction.
        if (nextPage == 1) {
            firstPage = true;
        }

        // Check for Internet(Network) connection
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            Sent sent;
            if (isSendType) sent = Sent.BY_ME;
            else sent = Sent.TO_ME;

            PrepareRestUtil.addMessageListHandler(this);
            PrepareRestUtil.getMessageList(null, null, null,
                    nextPage, null, articleId, null, true, null, sent);
        } else {
            // Show a warning dialog when the user is not connected
            DialogUtil.displayWarningDialog(getActivity(),
                    R.string.no_network_message);
            // No request was sent, so no callback will close the refreshing header; it is closed
            // here.
            if (mPullRefreshListView != null) {
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reports this screen's name, taken from a string resource, when the fragment attaches.
        super.sendScreenName(activity.getResources().getString(R.string.messages_article_related_ga_title));
    }

    @Override
    public void onMessageListResponse(final MessageList messageList) {
        //Always use this method to remove callback handler and release resources
        PrepareRestUtil.removeMessageListHandler(this);
        // Both values are captured before posting because this callback may run off the UI thread.
        // If the activity is gone, nothing is posted and the response is dropped.
        final Boolean isEmpty = messageList.getMessage().size() == 0;
        final PullToRefreshBase.Mode currentMode = mPullRefreshListView.getCurrentMode();
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (isEmpty != true) {
                        switch (currentMode) {
                            case PULL_FROM_START:
                                // Prepend branch. Positions shift by one page because rows are
                                // inserted above them. Past two pages, rows are removed from the
                                // end until availableItems remain, and toPage drops by one.
                                fromPage = fromPage - 1;
                                int size = mListItems.size();
                                firstVisiblePosition = firstVisiblePosition + KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
                                lastVisiblePosition = lastVisiblePosition + KupindoConstants.DEFAULT_ITEMS_PER_PAGE;

                                bothMode = false;
                                if (size > availableItems) {
                                    bothMode = true;
                                    for (int i = availableItems; i < size; i++) {
                                        mListItems.removeLast();
                                    }

                                    toPage = toPage - 1;

                                }

                                List<Message> tmpList = new ArrayList<Message>();
                                for (com.synevio.android.kupindo.common.data.message.Message message : messageList.getMessage()) {
                                    tmpList.add(message);
                                }
                                // Reversing before each addFirst keeps the server order. For a
                                // response a,b,c the loop adds c, then b, then a, leaving a,b,c
                                // ahead of the existing rows.
                                Collections.reverse(tmpList);
                                for (com.synevio.android.kupindo.common.data.message.Message message : tmpList) {
                                    mListItems.addFirst(message);
                                }
                                break;
                            default:
                                // Append branch, traced with page size P, so availableItems is 2P.
                                // After page 1 the list has P rows. Page 2: P is not above 2P,
                                // giving 2P. Page 3: 2P is not above 2P, giving 3P. Page 4: 3P is
                                // above 2P, so the first P rows are dropped, fromPage becomes 2
                                // and the list is 3P rows holding pages 2..4.
                                toPage = toPage + 1;
                                bothMode = false;
                                if (mListItems.size() > availableItems) {
                                    bothMode = true;
                                    for (int i = 0; i < KupindoConstants.DEFAULT_ITEMS_PER_PAGE; i++) {
                                        mListItems.removeFirst();
                                    }

                                    fromPage = fromPage + 1;
                                    firstVisiblePosition = firstVisiblePosition - KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
                                    lastVisiblePosition = lastVisiblePosition - KupindoConstants.DEFAULT_ITEMS_PER_PAGE;

                                }


                                for (com.synevio.android.kupindo.common.data.message.Message message : messageList.getMessage()) {
                                    mListItems.addLast(message);
                                }

                                break;
                        }
                    } else if (mListItems.size() == 0) {
                        DialogUtil.displayWarningFinishDialog(getActivity(),
                                R.string.no_response_results);
                    }
                    // Inform adapter that data set has changed
                    // so listView will be redrawn
                    mAdapter.notifyDataSetChanged();
                    DialogUtil.dismissProgressDialog(getActivity());
                    // We need to inform PullToRefreshListView
                    // to hide refreshing screen (invoked from onRefresh(..))
                    actualListView.setSelection(firstVisiblePosition + 1);
                    mPullRefreshListView.onRefreshComplete();
                    actualListView.setSelection(firstVisiblePosition + 1);

                    // An empty page means nothing more exists in the pulled direction. That
                    // direction is disabled, and the other one is kept if both were on. For
                    // example, mode BOTH with an empty pull from the end becomes PULL_FROM_START.
                    if (isEmpty) {

                        switch (mPullRefreshListView.getCurrentMode()) {
                            case PULL_FROM_START:
                                switch (mPullRefreshListView.getMode()) {
                                    case PULL_FROM_START:
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        break;
                                    default:
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                        break;
                                }

                                break;
                            default:
                                switch (mPullRefreshListView.getMode()) {
                                    case PULL_FROM_END:
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        break;
                                    default:
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        break;
                                }

                                break;
                        }
                    } else if (bothMode) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else if (firstPage) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else if (messageList.getMessage().size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
                        switch (mPullRefreshListView.getMode()) {
                            case PULL_FROM_END:
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                break;
                            default:
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                break;
                        }

                    }
                    DialogUtil.dismissProgressDialog(getActivity());

                }
            });

    }

    @Override
    public void onMessageListException(final Exception exception) {
        //Always use this method to remove callback handler and release resources
        PrepareRestUtil.removeMessageListHandler(this);
        if (exception != null) {
            exception.printStackTrace();
        }
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    DialogUtil.dismissProgressDialog(getActivity());
                    // Inform adapter that data set has changed
                    // and that display should be refreshed
                    // We need to inform PullToRefreshListView
                    // to hide refreshing view (invoked from onRefresh(...))
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    // The status is detected from the exception text. A 401 opens
                    // ApplicationTermsOfUseActivity and finishes the host activity.
                    if (exception.getMessage() != null && exception.getMessage().contains("401")) {
                        // redirect to ApplicationTermsOfUseActivity
                        Intent i = new Intent(getActivity(), ApplicationTermsOfUseActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    } else if (exception.getMessage() != null && exception.getMessage().contains("500")) {
                        switch (mPullRefreshListView.getCurrentMode()) {
                            case PULL_FROM_START:
                                switch (mPullRefreshListView.getMode()) {
                                    case PULL_FROM_START:
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        break;
                                    default:
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                        break;
                                }

                                break;
                            default:
                                switch (mPullRefreshListView.getMode()) {
                                    case PULL_FROM_END:
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                        break;
                                    default:
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        break;
                                }

                                break;
                        }
                    } else {
                        // Show connection error dialog
                        DialogUtil.displayWarningFinishDialog(
                                getActivity(), R.string.communication_error_message);
                    }

                }
            });

    }

    @Override
    public void onResume() {
        // Closes any refreshing header left open, so the list does not come back stuck in the
        // refreshing state.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
