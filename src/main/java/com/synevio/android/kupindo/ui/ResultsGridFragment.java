/*
 * Shows search results as a pull-to-refresh grid of articles that holds a sliding window of pages,
 * restored from and saved back to the hosting activity. On creation the fragment takes the saved
 * article list and page counters from the activity as a SearchResultInformer, or fetches the first
 * page if the list is empty. Pulling the end or the start of the grid sets nextPage and calls
 * callForService, which registers this fragment as the search handler and sends the request.
 * onSearchResponse or onSearchResponseException then unregisters it and, on the UI thread, updates
 * the list, the page counters, the pull mode and the state saved in the activity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.Article;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchResponse;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.SearchHandler;
import com.synevio.android.kupindo.ui.utils.ArrayOfArticleAdapter;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.OnFilterResultsClickListener;
import com.synevio.android.kupindo.ui.utils.ResourceUtil;
import com.synevio.android.kupindo.ui.utils.SearchResultInformer;
import com.synevio.android.kupindo.utils.KupindoConstants;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its own refresh listener and search handler, so a search request can only be answered
 * after callForService has added this instance through PrepareRestUtil.addSearchHandler.
 */
public class ResultsGridFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<GridView>, SearchHandler {

    private static String TAG = ResultsGridFragment.class.getSimpleName();

    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    /**
     * Articles currently shown, in page order; the adapter and the activity share this list, so it
     * is changed in place and followed by notifyDataSetChanged.
     */
    private LinkedList<Article> mListItems;
    private ArrayOfArticleAdapter mAdapter;
    /**
     * Page number sent with the next request; onRefresh recomputes it from fromPage or toPage
     * before each call.
     */
    private Integer nextPage = 1;
    /**
     * fromPage and toPage are the first and last pages held in mListItems; toPage starts at 0 so
     * that the first page-end pull requests 0 + 1 = 1.
     */
    private Integer fromPage = 1;
    private Integer toPage = 0;
    /**
     * Size limit of two pages; once the list holds more than this, the next page loaded causes one
     * page to be dropped from the far end, so with full pages the list peaks at three pages.
     */
    private Integer availableItems = KupindoConstants.DEFAULT_ITEMS_PER_PAGE * 2;
    private Integer itemPositionVisible = 0;
    private String label = "Učitavanje predmeta...";
    private String release = "Oslobodi za učitavanje...";
    /**
     * Grid positions remembered in onRefresh and shifted by one page whenever pages are added or
     * removed at the front, so the same articles stay in view.
     */
    private Integer firstVisiblePosition = 0;
    private Integer lastVisiblePosition = 0;
    /**
     * Set in onSearchResponse when a page was trimmed, meaning more data exists in both directions
     * and the grid should allow pulling both ways.
     */
    private Boolean bothMode = false;
    /**
     * True only while the request in flight is for page 1; used to choose the pull mode after the
     * response.
     */
    private Boolean firstPage = false;
    private boolean isFromGridToListTransitionCompleted = false;
    private String articleCount = "";
    private Button filterResultsButton;

    OnFilterResultsClickListener filterCallback;
    FilterSearchBundle filterSearchBundle;

    View view;
    private ILoadingLayout loadingLayoutProxy;
    private TextView userName;

    /**
     * Getter za {@link #mGridView} vrijednost
     * @return
     */
    public GridView getmGridView() {
        return mGridView;
    }

    /**
     * Setter za {@link #mGridView} vrijednost
     * @param mGridView
     */
    public void setmGridView(GridView mGridView) {
        this.mGridView = mGridView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        label = ResourceUtil.getResourceAsString(getActivity(), R.string.articles_loading);
        release = ResourceUtil.getResourceAsString(getActivity(), R.string.release);

        // The extra key is read as it stands; Bundle.getBoolean yields false when the key is
        // absent, so the layout with the filter button is the default.
        Boolean isFilterButtonHidingNeeded = getActivity().getIntent().getExtras().getBoolean("isGilterButtonHidingNeeded");
        if (isFilterButtonHidingNeeded) {

            view = inflater.inflate(R.layout.search_results_grid_without_button, container, false);
        } else {

            view = inflater.inflate(R.layout.search_results_grid, container, false);
            filterResultsButton = (Button) view.findViewById(R.id.filterSearchResultsButton);

            filterResultsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!NetworkService.isInternetNetworkEnabled(getActivity())) {

                        DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
                    } else {

                        Log.d(TAG, "filterResultsButton clicked");
                        // filterCallback is the activity, cast in onAttach, which runs before
                        // onCreateView.
                        filterCallback.displayFilterResultsScreen();
                    }
                }
            });

            filterResultsButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf"));
        }

        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.searchResultsGrid);
        mGridView = mPullRefreshGridView.getRefreshableView();
        loadingLayoutProxy = mPullRefreshGridView.getLoadingLayoutProxy();

        loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf"));
        loadingLayoutProxy.setPullLabel(label);
        loadingLayoutProxy.setRefreshingLabel(label);
        loadingLayoutProxy.setReleaseLabel(release);

        // Scrolling is blocked during a refresh because the response adds and removes articles at
        // both ends of the list the grid is showing.
        mPullRefreshGridView.setScrollingWhileRefreshingEnabled(false);

        // Search criteria come from the fragment arguments; callForService sends them with each
        // page request and checkUsername reads the seller from them.
        filterSearchBundle = (FilterSearchBundle) getArguments().getSerializable("filterSearchBundle");

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshGridView.setOnRefreshListener(this);

        try {

            // The activity keeps the result list and page counters across fragment recreation;
            // reading them here lets a recreated fragment resume at the same window and scroll
            // position.
            SearchResultInformer searchResultInformer = (SearchResultInformer) getActivity();

            mListItems = searchResultInformer.getSearchResponse();
            nextPage = searchResultInformer.getNextPage();
            fromPage = searchResultInformer.getFromPage();
            toPage = searchResultInformer.getToPage();
            itemPositionVisible = searchResultInformer.getItemPositionVisible();

        } catch (ClassCastException ex) {
            throw new ClassCastException(getActivity().toString() + " must implement SearchResultInformer");
        }


        // No saved list means no results yet; an empty list is created so the adapter has a list
        // to share and the size check below triggers the first fetch.
        if (mListItems == null) {

            mListItems = new LinkedList<Article>();
        }

        // Default mode before any data; it is replaced below when saved results are restored.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mAdapter = new ArrayOfArticleAdapter(getActivity(), R.layout.search_results_grid_element, mListItems);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

                if (NetworkService.isInternetNetworkEnabled(getActivity())) {

                    Intent i = new Intent(getActivity(), ArticleFragmentActivity.class);
                    i.putExtra("articleId", mListItems.get(position).getArticleId());
                    startActivity(i);
                } else {

                    DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
                }
            }
        });

        // An empty list starts the first request, guarded by a progress dialog; any dialog already
        // showing is dismissed first so only one is displayed.
        if (mListItems.size() == 0) {

            if (NetworkService.isInternetNetworkEnabled(getActivity())) {

                if (DialogUtil.isProgressDialogShowing()) {
                    DialogUtil.dismissProgressDialog(getActivity());
                }

                DialogUtil.showProgressDialog(getActivity());

                callForService();

            } else {

                // Without network and without results there is nothing to show, so the finishing
                // warning dialog is used.
                DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
            }
        } else {

            mGridView.setSelection(itemPositionVisible);

            // When the window starts at page 1 nothing lies before it; fewer than a full page of
            // items means the last page is also loaded, so pulling is disabled. A window starting
            // later can be extended both ways.
            if (fromPage == 1) {

                if (mListItems.size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            } else {

                mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        userName = (TextView) view.findViewById(R.id.all_items_user_name_grid);
        checkUsername();

        return view;
    }

    /**
     * Builds the seller label, adding the article count in parentheses once a response has
     * supplied a non-blank count; with no seller the label is hidden with INVISIBLE, so it keeps
     * its space in the layout.
     */
    private void checkUsername() {

        if (filterSearchBundle.getSeller() != null) {

            String tmp = getActivity().getResources().getString(R.string.user_label) + " " + filterSearchBundle.getSeller();

            if (!articleCount.trim().equals("")) {

                tmp += "(" + articleCount + ")";
            }

            userName.setText(tmp);
            userName.setTextColor(getActivity().getResources().getColor(R.color.manuf_purple_value_color));
            Typeface roboto_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
            userName.setTypeface(roboto_medium);
        } else {

            userName.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Checks the network before every request; without it the refresh indicator is completed so
     * the grid does not stay stuck in the refreshing state.
     */
    private void callForService() {

        if (!NetworkService.isInternetNetworkEnabled(getActivity())) {

            DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);

            if (mPullRefreshGridView != null) {

                mPullRefreshGridView.onRefreshComplete();
            }

            return;
        }else {

            // The handler is added before the request is sent so the response cannot arrive with
            // no handler registered; both response callbacks remove it again.
            PrepareRestUtil.addSearchHandler(this);

            PrepareRestUtil.getSearchFsb(nextPage, filterSearchBundle);
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Reports the screen name once per attach, before the cast that may throw.
        sendScreenName(activity.getResources().getString(R.string.result_grid_ga_title));

        try {
            filterCallback = (OnFilterResultsClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFilterResultsClickListener");
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {

        // The loading labels and typeface are applied again on each refresh.
        loadingLayoutProxy = mPullRefreshGridView.getLoadingLayoutProxy();

        loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf"));
        loadingLayoutProxy.setPullLabel(label);
        loadingLayoutProxy.setRefreshingLabel(label);
        loadingLayoutProxy.setReleaseLabel(release);

        // remember the visible item range before loading a new page
        firstVisiblePosition = mGridView.getFirstVisiblePosition();
        lastVisiblePosition = mGridView.getLastVisiblePosition();

        // Pulling from the start asks for the page before fromPage, any other mode for the page
        // after toPage; for example, with fromPage 3 and toPage 5, a start pull requests 2 and an
        // end pull requests 6.
        switch (mPullRefreshGridView.getCurrentMode()) {

            case PULL_FROM_START:
                nextPage = fromPage - 1;
                break;

            case PULL_FROM_END:
            case BOTH:
            default:
                nextPage = toPage + 1;
                break;
        }

        // A start pull when fromPage is already 1 gives page 0, which is replaced by
        // Integer.MAX_VALUE rather than sent as zero or negative.
        if (nextPage <= 0) {

            nextPage = Integer.MAX_VALUE;
        }

        firstPage = false;
        // Page 1 can be requested either as the first end pull with toPage 0 or as a start pull
        // from fromPage 2.
        if (nextPage == 1) {

            firstPage = true;
        }

        callForService();

        isFromGridToListTransitionCompleted = true;
    }

    @Override
    public void onSearchResponse(final SearchResponse searchResponse) {

        PrepareRestUtil.removeSearchHandler(this);

        if (mPullRefreshGridView != null) {

            // The mode is read on the thread that delivers the response, before the work is posted
            // to the UI thread, and the runnable switches on this captured value.
            final PullToRefreshBase.Mode currentMode = mPullRefreshGridView.getCurrentMode();

            // A detached fragment has no activity, and the response is then dropped without
            // touching the views.
            if (getActivity() != null) {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        DialogUtil.dismissProgressDialog(getActivity());

                        switch (currentMode) {

                            case PULL_FROM_START:

                                // Start pull branch: visible positions move forward by one page
                                // because a page is inserted in front. If the list exceeds two
                                // pages, items are removed from the end until two pages remain and
                                // toPage drops by one. For example, with a page size of 20, 60
                                // items are cut to 40, then 20 are prepended, giving 60.
                                fromPage--;

                                // add first, change position and remove last
                                int size = mListItems.size();
                                firstVisiblePosition += KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
                                lastVisiblePosition += KupindoConstants.DEFAULT_ITEMS_PER_PAGE;

                                bothMode = false;

                                if (size > availableItems) {
                                    bothMode = true;

                                    for (int i = availableItems; i < size; i++) {

                                        mListItems.removeLast();
                                    }

                                    toPage -= 1;
                                }

                                List<Article> tmpList = new ArrayList<Article>();
                                for (Article article : searchResponse.getArrayOfArticle().getArticle()) {

                                    tmpList.add(article);
                                }

                                // addFirst inserts each article before the previous one, so the
                                // page is reversed first to keep its articles in server order at
                                // the head of the list.
                                Collections.reverse(tmpList);

                                for (Article article : tmpList) {

                                    mListItems.addFirst(article);
                                }

                                break;

                            case PULL_FROM_END:

                            default: // case BOTH:

                                // End pull branch: if the list already exceeds two pages, one full
                                // page is removed from the front, fromPage advances and the
                                // visible positions move back by one page. With a page size of 20,
                                // a list of 60 becomes 40, then the new page is appended, giving
                                // 60 again.
                                toPage += 1;

                                bothMode = false;

                                // remove first
                                if (mListItems.size() > availableItems) {

                                    bothMode = true;

                                    for (int i = 0; i < KupindoConstants.DEFAULT_ITEMS_PER_PAGE; i++) {

                                        mListItems.removeFirst();
                                    }

                                    fromPage += 1;
                                    firstVisiblePosition -= KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
                                    lastVisiblePosition -= KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
                                }

                                for (Article article : searchResponse.getArrayOfArticle().getArticle()) {

                                    mListItems.addLast(article);
                                }

                                break;
                        }

                        // Only a non-blank count replaces the previous one, so a response without
                        // a count leaves the label unchanged.
                        if (searchResponse.getArticleCount() != null && !searchResponse.getArticleCount().trim().equals("")) {

                            articleCount = searchResponse.getArticleCount();
                            checkUsername();
                        }

                        mAdapter.notifyDataSetChanged();

                        // Jumping to the shifted position before completing the refresh keeps the
                        // previously visible articles on screen after items were inserted or
                        // removed at the front.
                        mGridView.setSelection(firstVisiblePosition);

                        // Finish the refresh
                        mPullRefreshGridView.onRefreshComplete();

                        mGridView.smoothScrollToPosition(firstVisiblePosition);

                        // Adjust pull-to-refresh mode
                        if (firstPage) {

                            if (mListItems.size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {

                                mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {

                                mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }

                        } else if (bothMode) {

                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else if (searchResponse.getArrayOfArticle().getArticle().size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {

                            switch (mPullRefreshGridView.getMode()) {

                                case PULL_FROM_END:

                                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    break;

                                case PULL_FROM_START:
                                default:

                                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    break;
                            }
                        }

                        // save current values
                        try {

                            SearchResultInformer searchResultInformer = (SearchResultInformer) getActivity();
                            // Saves the window, counters and a visible position to the activity so
                            // onCreateView can restore them when the fragment is recreated; the
                            // position passed is one past firstVisiblePosition.
                            searchResultInformer.informOfSearchResponse(mListItems, nextPage, fromPage, toPage, firstVisiblePosition+1);

                        } catch (ClassCastException ex) {
                            throw new ClassCastException(getActivity().toString() + " must implement SearchResultInformer");
                        }

                        DialogUtil.dismissProgressDialog(getActivity());
                    }
                });
            }
        }
    }

    @Override
    public void onSearchResponseException(final Exception exception) {

        PrepareRestUtil.removeSearchHandler(this);

        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    DialogUtil.dismissProgressDialog(getActivity());

                    // With no results at all there is nothing to fall back to, so the finishing
                    // dialog is shown; otherwise the existing grid is kept and only the refresh
                    // indicator is ended.
                    if (mListItems == null || mListItems.size() == 0) {
                        DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_response_results);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshGridView.onRefreshComplete();

                        // Error type is taken from the exception message text: a message
                        // containing 401 sends the user to the terms-of-use screen and closes this
                        // activity.
                        if (exception != null && exception.getMessage() != null && exception.getMessage().contains("401")) {

                            Intent i = new Intent(getActivity(), ApplicationTermsOfUseActivity.class);
                            startActivity(i);

                            getActivity().finish();
                        } else if (exception != null && exception.getMessage() != null && exception.getMessage().contains("500")) {

                            // A message containing 500 disables further pulls in the direction
                            // just tried. If only that direction was allowed, pulling is disabled;
                            // otherwise the other direction alone stays enabled.
                            switch (mPullRefreshGridView.getCurrentMode()) {

                                case PULL_FROM_START:

                                    switch (mPullRefreshGridView.getMode()) {
                                        case PULL_FROM_START:
                                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                                            break;
                                        case PULL_FROM_END:
                                        default:
                                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                            break;
                                    }

                                    break;
                                case PULL_FROM_END:
                                default:

                                    switch (mPullRefreshGridView.getMode()) {
                                        case PULL_FROM_END:
                                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                                            break;
                                        case PULL_FROM_START:
                                        default:
                                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                            break;
                                    }

                                    break;
                            }

                        } else if (!firstPage) {

                            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        // Ends any refresh still shown when the fragment resumes, for instance one whose response
        // arrived while the fragment was detached and was dropped.
        if (mPullRefreshGridView != null) {

            mPullRefreshGridView.onRefreshComplete();
        }

        super.onResume();
    }

    public ArrayOfArticleAdapter getMAdapter() {
        return mAdapter;
    }
}
