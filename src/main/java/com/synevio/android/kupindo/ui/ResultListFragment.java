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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * Shows search results in a pull-to-refresh list that holds a sliding window of pages: pulling
 * from the end appends the next page, pulling from the start prepends the previous one, and pages
 * beyond availableItems are dropped at the other end. After each response the window and paging
 * state are handed back to the activity through SearchResultInformer.
 */
public class ResultListFragment extends BaseFragment
    implements OnRefreshListener<ListView>,SearchHandler {

  private static String TAG = ResultListFragment.class.getSimpleName();

  private PullToRefreshListView mPullRefreshListView;

  private ListView actualListView;

  private ILoadingLayout loadingLayoutProxy;

  private ArrayOfArticleAdapter mAdapter;

  private LinkedList<Article> mListItems;

  /**
   * Page asked for by the next request; fromPage and toPage are the first and last pages in the
   * list. A toPage of 0 means nothing is loaded yet, so the first response from the end makes it
   * 1.
   */
  private Integer nextPage = 1;

  private Integer fromPage = 1;

  private Integer toPage = 0;

  /**
   * Window size of two pages. Trimming happens only when the list is already larger than this.
   */
  private Integer availableItems = KupindoConstants.DEFAULT_ITEMS_PER_PAGE*2;

  private Integer itemPositionVisible = 0;

  private String label = "Učitavanje predmeta...";

  private String  release = "Oslobodi za učitavanje...";

  private Integer firstVisiblePosition = 0;

  private Integer lastVisiblePosition = 0;

  FilterSearchBundle filterSearchBundle;

  OnFilterResultsClickListener filterCallback;

  private Button filterResultsButton;

  private Boolean bothMode = false;

  private Boolean firstPage = false;

  private boolean isFromGridToListTransitionCompleted = false;

  private TextView userName ;

  private String articleCount = "";

  public ListView getActualListView() {
    return actualListView;
  }

  public void setActualListView(final ListView actualListView) {
    this.actualListView = actualListView;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {

    label = ResourceUtil.getResourceAsString(getActivity(), R.string.articles_loading);
    release = ResourceUtil.getResourceAsString(getActivity(), R.string.release) ;

    // Get Intent from which this Activity was lunch
    final  Boolean isFilterButtonHidingNeeded = getActivity().getIntent().getExtras().getBoolean("isGilterButtonHidingNeeded");

    View view;
    // With the hidden-button layout filterResultsButton stays null. The extras lookup needs the
    // launching intent to carry extras.
    if ( isFilterButtonHidingNeeded ) {
       view = inflater.inflate(R.layout.search_results_list_without_button, container, false);
    } else {
     view = inflater.inflate(R.layout.search_results_list, container, false);

      filterResultsButton = (Button) view.findViewById(R.id.filterSearchResultsButton);
      filterResultsButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (NetworkService.isInternetNetworkEnabled(getActivity())) {
            Log.d(TAG, "filterResultsButton clicked");
            filterCallback.displayFilterResultsScreen();
          } else {
            // Show 'warning' dialog
            DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
          }
        }
      });
      // Get font-Roboto-Medium
      filterResultsButton.setTypeface(Typeface.createFromAsset(getActivity()
          .getAssets(), "fonts/Roboto-Medium.ttf"));

    }

    mPullRefreshListView = (PullToRefreshListView)
        view.findViewById(R.id.searchResultsList);
    actualListView = mPullRefreshListView.getRefreshableView();

    loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
    // ******** Set Roboto-Light font on list pull-to-refresh Labels ******** //
    loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity()
        .getAssets(), "fonts/Roboto-Light.ttf"));
    // Set label/word for 'pull-down'
    loadingLayoutProxy.setPullLabel(label);
    // Set label/word for 'reloading'
    loadingLayoutProxy.setRefreshingLabel(label);
    // Set label/word for 'release'
    loadingLayoutProxy.setReleaseLabel(release);

    mPullRefreshListView.setScrollingWhileRefreshingEnabled(Boolean.FALSE);

    // Get filter bundle from the fragment arguments
    filterSearchBundle = (FilterSearchBundle) getArguments().getSerializable("filterSearchBundle");

    // Set a listener to be invoked when the list should be refreshed.
    mPullRefreshListView
        .setOnRefreshListener(this);

    /*
     * Casing activity to SearchResultInformer interface, in case activity not implements
     * SearchResultInformer throws ClassCastException
     *
     * Get Search response Article list
     * Get 'Next page' Integer
     * Get 'From page' Integer
     * Get 'To page' Integer
     * Get 'Item Position' visible Integer
     */
    try {
      SearchResultInformer searchResultInformer = (SearchResultInformer) getActivity();
      mListItems = searchResultInformer.getSearchResponse();
      nextPage = searchResultInformer.getNextPage();
      fromPage = searchResultInformer.getFromPage();
      toPage = searchResultInformer.getToPage();
      itemPositionVisible = searchResultInformer.getItemPositionVisible();
    } catch (ClassCastException e) {
      throw new ClassCastException(getActivity().toString()
          + " must implement SearchResultInformer");
    }

    // Null means the activity had no saved results. An empty list makes the code below fetch the
    // first page.
    if (mListItems == null) {
      mListItems = new LinkedList<Article>();
    }

    mPullRefreshListView.setMode(Mode.PULL_FROM_END);

    mAdapter = new ArrayOfArticleAdapter(getActivity(), R.layout.article_and_wishlist_row,
        mListItems);

    actualListView.setAdapter(mAdapter);

    /**
     * On item (article) click event.
     * When clicking on item (article) page navigation
     * transfers to artice details activity.
     */
    actualListView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> arg0, final View arg1,
          final int arg2, final long arg3) {
        //check internet connection
        if (NetworkService.isInternetNetworkEnabled(getActivity())) {
          Intent i = new Intent(getActivity(), ArticleFragmentActivity.class);
          i.putExtra("articleId", arg3);
          startActivity(i);
        } else {
            // Show 'warning' dialog
            DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
        }
      }
    });

    if (mListItems.size() == 0) {

      if (NetworkService.isInternetNetworkEnabled(getActivity())) {
          // Any dialog already showing is dismissed first, so only one progress dialog is up
          // during the load.
          if(DialogUtil.isProgressDialogShowing()) {
              DialogUtil.dismissProgressDialog(getActivity());
          }
        DialogUtil.showProgressDialog(getActivity());
        callForService();
        isFromGridToListTransitionCompleted = true;
      } else {
        // Show 'warning' dialog
          DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
      }
    } else {

      /*
       * Preserve Item position. When coming back from Article details,
       * Article should be displayed in same portrait from where started...
       */
      actualListView.setSelection(itemPositionVisible);

      // On restore, fromPage 1 means the window starts at the top. Fewer than one page means every
      // result is shown, so pulling is off. Otherwise earlier pages were dropped, so both
      // directions stay open.
      if (fromPage == 1) {
        if (mListItems.size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
          mPullRefreshListView.setMode(Mode.DISABLED);
        } else {
          mPullRefreshListView.setMode(Mode.PULL_FROM_END);
        }
      } else {
        mPullRefreshListView.setMode(Mode.BOTH);
      }

    }

        userName = (TextView)view.findViewById(R.id.all_items_user_name);

        checkUsername();

        return view;
    }

  /**
   * The label shows only for seller searches, as "<user_label> <seller>(<count>)", with the count
   * added once a response carried one. Otherwise it is hidden and given zero height so it takes no
   * space.
   */
  private void checkUsername(){
      if(filterSearchBundle.getSeller()!=null) {

          String tmp = getActivity().getResources().getString(R.string.user_label)+" "+filterSearchBundle.getSeller();

          if (!articleCount.trim().equals("")){
              tmp += "("+articleCount+")";
          }
          userName.setText(tmp);

          userName.setTextColor(getActivity().getResources().getColor(R.color.manuf_purple_value_color));

          Typeface roboto_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
          userName.setTypeface(roboto_medium);

      }
      else{
          userName.setVisibility(View.INVISIBLE);
          userName.setHeight(0);
      }

  }

    /**
     * Registers before the request; both response callbacks unregister. Without network the
     * refresh is completed so the indicator does not stay on.
     */
    private void callForService() {

    if (NetworkService.isInternetNetworkEnabled(getActivity())) {
      // Register for search
      PrepareRestUtil.addSearchHandler(this);
      PrepareRestUtil.getSearchFsb(nextPage, filterSearchBundle);
    } else {
      // Show 'warning' dialog
      DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);

      if (mPullRefreshListView != null) {
        // Call onRefreshComplete when the list has been refreshed.
        mPullRefreshListView.onRefreshComplete();
      }
    }
  }

    @Override
    public void onAttach(final  Activity activity) {
        super.onAttach(activity);

        sendScreenName(activity.getResources().getString(R.string.result_list_ga_title));

        /*
         * Casting activity to OnFilterResultsClickListener interface, in case activity not
         * implements OnFilterResultsClickListener throws ClassCastException
         */
        try {
            // Used by the filter button, so the host activity must implement this.
            filterCallback = (OnFilterResultsClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                          + " must implement OnFilterResultsClickListener");
        }

    }

    @Override
  public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

    // onrefresh method checks whether it open down or up by calling
    // getCurrentMode() from the PullTOREFREShListView.

    loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
    // ********** Set Roboto-Light font on list pull-to-refresh Labels
    // **********//
    loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity()
        .getAssets(), "fonts/Roboto-Light.ttf"));
    // Set label/word for 'pull-down'
    loadingLayoutProxy.setPullLabel(label);
    // Set label/word for 'reloading'
    loadingLayoutProxy.setRefreshingLabel(label);
    // Set label/word for 'release'
    loadingLayoutProxy.setReleaseLabel(release);

    // Captured before the request so they can be shifted by one page when rows are added or
    // removed at the top.
    firstVisiblePosition = actualListView.getFirstVisiblePosition();

    lastVisiblePosition = actualListView.getLastVisiblePosition();

    switch (mPullRefreshListView.getCurrentMode()) {
      case PULL_FROM_START:
        nextPage = fromPage - 1;
        break;
      default:
        nextPage = toPage + 1;
        break;
    }

    // Pulling from the start at page 1 gives page 0. Page Integer.MAX_VALUE is asked for instead
    // of 0 or a negative page.
    if (nextPage <= 0) {
      nextPage = Integer.MAX_VALUE;
    }

    // Update a value to a false
    firstPage = false;

    // Only a request for page 1 counts as the first page; the mode rules after the response depend
    // on this.
    if (nextPage == 1) {
      // Update a value to a true
      firstPage = true;
    }

    callForService();

    isFromGridToListTransitionCompleted = true;

  }

  @Override
  public void onSearchResponse(final SearchResponse searchResponse) {
    // UnRegister from search
    PrepareRestUtil.removeSearchHandler(this);
    // Call onRefreshComplete when the list has been refreshed.
    if (mPullRefreshListView != null) {
      // The mode is read before the post to the UI thread, so the switch below uses the direction
      // of this pull.
      final PullToRefreshBase.Mode currentMode = mPullRefreshListView.getCurrentMode();
      if (getActivity() != null) {

        // Update the UI on the main thread
        getActivity().runOnUiThread(new Runnable() {
          public void run() {

            switch (currentMode) {
              case PULL_FROM_START:

                // decrease fromPage or initial start
                fromPage = fromPage - 1;

                // available items notify that gui has
                // (items per page * 2)

                // Check whether list contains items which is
                // bigger then available or not.
                int size = mListItems.size();

                // Preserve item position visible
                firstVisiblePosition = firstVisiblePosition
                    + KupindoConstants.DEFAULT_ITEMS_PER_PAGE;

                // Prepending a page pushes the existing rows down by one page. For example, with
                // 20 items per page, a first visible position of 3 becomes 23.
                lastVisiblePosition = lastVisiblePosition
                    + KupindoConstants.DEFAULT_ITEMS_PER_PAGE;

                bothMode = false;
                // The tail is cut back to availableItems before prepending. For example, 60 items
                // with 40 available drops 20 from the end. The cut tail counts as one page off
                // toPage.
                if (size > availableItems) {
                  // Set pull-down & pull-up mode.
                  bothMode = true;

                  // Remove from bottom additional charged items
                  // response.
                  for (int i = availableItems; i < size; i++) {
                    mListItems.removeLast();
                  }

                  toPage = toPage - 1;
                }

                // Create a temporal list to process responded
                // items
                List<Article> tmpList = new ArrayList<Article>();
                // Transfer response list to temporal list
                for (Article article : searchResponse.getArrayOfArticle().getArticle()) {
                  tmpList.add(article);
                }
                // Reverse tmpList values to display correctly in list
                Collections.reverse(tmpList);
                // Copy results of search response to list
                for (Article article : tmpList) {
                  mListItems.addFirst(article);
                }

                break;

              default:
                // Increase toPage
                toPage = toPage + 1;

                // Check whether list contains items which is
                // bigger then available or not.
                bothMode = false;
                // The check runs before appending, and exactly one page is cut from the front. For
                // example, with 20 per page and 40 available: 40 items are not trimmed and grow to
                // 60. On the next pull 60 is trimmed to 40 and then grows back to 60.
                if (mListItems.size() > availableItems) {
                  // Set pull-down & pull-up mode.
                  bothMode = true;
                  // Remove from top additional charged items
                  // response
                  for (int i = 0; i < KupindoConstants.DEFAULT_ITEMS_PER_PAGE; i++) {
                    mListItems.removeFirst();
                  }

                  // Increase fromPage
                  fromPage = fromPage + 1;

                  // Preserve item position visible
                  firstVisiblePosition = firstVisiblePosition
                      - KupindoConstants.DEFAULT_ITEMS_PER_PAGE;

                  lastVisiblePosition = lastVisiblePosition
                      - KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
                }

                // Copy results of search response to list
                for (Article article : searchResponse.getArrayOfArticle()
                    .getArticle()) {
                  mListItems.addLast(article);
                }

                break;

            }

            // A missing or blank count leaves the last one shown.
            if(searchResponse.getArticleCount() != null && !searchResponse.getArticleCount()
                                                                            .trim().equals("")) {
              articleCount = searchResponse.getArticleCount();
              checkUsername();
            }

            mAdapter.notifyDataSetChanged();

            // Preserve Item position visible, and force 'plus one'
            // position
            // visible in order 'miss' nasty 'flickering' view
            // scroll.
            actualListView.setSelection(firstVisiblePosition + 1);

            // Call onRefreshComplete when the list has been
            // refreshed.
            mPullRefreshListView.onRefreshComplete();

            // Preserve Item position visible
            actualListView.setSelection(firstVisiblePosition + 1);

            // On the first page only pulling from end is allowed,
            // unless the page is not full
            if (firstPage) {
              // A first page that is not full means there are no further results.
              if (mListItems.size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
                mPullRefreshListView.setMode(Mode.DISABLED);
              } else {
                mPullRefreshListView.setMode(Mode.PULL_FROM_END);
              }
            } else {
              if (bothMode == true) {
                mPullRefreshListView.setMode(Mode.BOTH);
              } else {

                // A short page ends pulling from the end. When the mode was PULL_FROM_END nothing
                // is left; when it was BOTH or PULL_FROM_START, only pulling from the start stays.
                if (searchResponse.getArrayOfArticle().getArticle().size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
                  switch (mPullRefreshListView.getMode()) {
                    case PULL_FROM_END:
                      mPullRefreshListView.setMode(Mode.DISABLED);
                      break;
                    default:
                      mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                      break;
                  }
                }
              }
            }

            // The activity keeps the window so it can be restored when the view is created again.
            // firstVisiblePosition becomes the item position selected on restore.
            try {
              SearchResultInformer searchResultInformer = (SearchResultInformer) getActivity();
              searchResultInformer.informOfSearchResponse(
                                                          mListItems,
                                                          nextPage,
                                                          fromPage,
                                                          toPage, firstVisiblePosition);
            } catch (ClassCastException e) {
              throw new ClassCastException(getActivity().toString()
                                           + " must implement SearchResultInformer");
            }

            // Hide progress dialog.
              DialogUtil.dismissProgressDialog(getActivity());
          }

        });

      }
    }

  }

  /**
   * Any failed request ends here, including those after the first page. The view and activity must
   * still exist for anything to be shown.
   */
  @Override
  public void onSearchResponseException(final Exception exception) {
    // UnRegister from search
    PrepareRestUtil.removeSearchHandler(this);

    if (mPullRefreshListView != null) {
      if (getActivity() != null) {
        // Update the UI on the main thread
        getActivity().runOnUiThread(new Runnable() {
          public void run() {
              // Hide progress dialog.
              DialogUtil.dismissProgressDialog(getActivity());
            // With nothing loaded there is no list to fall back on, so the finishing warning is
            // shown.
            if (mListItems == null || mListItems.size() == 0) {
                // Show 'warning' dialog
                DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_response_results);
            } else {
              // Notify Adapter that data has been changed
              mAdapter.notifyDataSetChanged();
              // Call onRefreshComplete when the list has been
              // refreshed.
              mPullRefreshListView.onRefreshComplete();

              // Revert prev page settings
              if (exception != null && exception.getMessage() != null
                  && exception.getMessage().contains("401")) {
                // Unauthorized
                Intent i = new Intent(getActivity(), ApplicationTermsOfUseActivity.class);
                startActivity(i);
                getActivity().finish();
              } else if (exception != null && exception.getMessage() != null
                  && exception.getMessage().contains("500")) {
                // Disable pulling in the direction that failed
                switch (mPullRefreshListView.getCurrentMode()) {
                  case PULL_FROM_START:
                    switch (mPullRefreshListView.getMode()) {
                      case PULL_FROM_START:
                        mPullRefreshListView.setMode(Mode.DISABLED);
                        break;
                      default:
                        mPullRefreshListView.setMode(Mode.PULL_FROM_END);
                        break;
                    }
                    break;

                  default:
                    switch (mPullRefreshListView.getMode()) {
                      case PULL_FROM_END:
                        mPullRefreshListView.setMode(Mode.DISABLED);
                        break;
                      default:
                        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                        break;
                    }
                    break;

                }
              } else {
                // Any other failure past the first page leaves only pulling from the start.
                if (!firstPage) {
                  // Ensure responses from invalid pages
                  // Ensure end of list
                  mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                }
              }

            }

          }

        });
      }

    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {

    // Clears any refresh indicator still showing when the fragment comes back.
    if (mPullRefreshListView != null) {
      // Call onRefreshComplete when the list has been refreshed.
      mPullRefreshListView.onRefreshComplete();
    }

    super.onResume();

  }

  public ArrayOfArticleAdapter getMAdapter() {
    return mAdapter;
  }
}
