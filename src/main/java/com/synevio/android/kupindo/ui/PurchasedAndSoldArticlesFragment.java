/*
 * Shows a paged list of either bought or sold articles in a pull-to-refresh list; a stored
 * preference decides which. onResume registers the delete handlers and calls initViews, which
 * builds the adapter for the chosen mode, resets paging and requests page 1 through
 * PrepareRestUtil. The list callbacks splice each returned page into a LinkedList window, update
 * fromPage, toPage and the saved scroll positions, and decide which pull directions stay enabled.
 * A pull at either edge works out the neighbouring page and requests it. Delete callbacks show a
 * dialog and, on success, tell the host activity through OnItemDeletedListener, which onAttach
 * requires.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.Info;
import com.synevio.android.kupindo.common.data.Response;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchased;
import com.synevio.android.kupindo.common.data.article.purchased.ArticlePurchasedList;
import com.synevio.android.kupindo.common.data.article.sold.ArticleSoldList;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.ArticlePurchasedDeleteHandler;
import com.synevio.android.kupindo.rest.handlers.ArticlePurchasedListHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleSoldDeleteHandler;
import com.synevio.android.kupindo.rest.handlers.ArticleSoldListHandler;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.PurchasedArticlesListAdapter;
import com.synevio.android.kupindo.ui.utils.ResourceUtil;
import com.synevio.android.kupindo.ui.utils.SoldArticlesListAdapter;
import com.synevio.android.kupindo.utils.KupindoConstants;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Each list callback unregisters this fragment as a handler, so it has to register again before
 * every request; callArticlePurchasedService does both steps together.
 */
public class PurchasedAndSoldArticlesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
    ArticlePurchasedListHandler, ArticleSoldListHandler, ArticlePurchasedDeleteHandler, ArticleSoldDeleteHandler {

  public static final String TAG = WishlistPrivateFragment.class.getSimpleName();
  public static final String BUNDLE_ARTICLE_PURCHASED_AND_SOLD_ID = "articlePurchasedAndSoldId";
  public static String BUNDLE_ARTICLE_NAME = "purchasedArticleName";
  public static String BUNDLE_ARTICLE_ID = "purchasedArticleId";
  public static String BUNDLE_RATYNG_TYPE = "ratyngType";

  int ratingTypeSeller = 0;

  View rootView;
  Info info;
  ArticlePurchased articlePurchased;
  PurchasedArticlesListAdapter mAdapterPurchased;
  SoldArticlesListAdapter mAdapterSold;
  /**
   * The response handlers edit this list in place and then call notifyDataSetChanged on the
   * adapter that was built from it.
   */
  LinkedList<ArticlePurchased> mPurchasedArticles = new LinkedList<ArticlePurchased>();
  LinkedList<com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased> mSoldArticles = new LinkedList<com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased>();
  private PullToRefreshListView mPullRefreshListView;
  private ListView actualListView;
  private ILoadingLayout loadingLayoutProxy;
  /**
   * nextPage is the page that the next request asks for.
   */
  private Integer nextPage = 1;
  /**
   * fromPage and toPage bound the pages held in the list; toPage 0 with fromPage 1 means nothing
   * is loaded yet.
   */
  private Integer fromPage = 1;
  private Integer toPage = 0;
  /**
   * Trim threshold of two pages. Once the list is longer than this, a new page pushes one page out
   * at the opposite end.
   */
  private Integer availableItems = KupindoConstants.DEFAULT_ITEMS_PER_PAGE * 2;
  private Integer itemPositionVisible = 0;
  /**
   * These defaults are replaced with string resources in onCreateView before initViews applies
   * them.
   */
  private String label = "Učitavanje predmeta...";
  private String release = "Oslobodi za učitavanje...";
  /**
   * Captured when a pull starts, then shifted by one page whenever rows are added or removed at
   * the front, so the scroll position can be restored.
   */
  private Integer firstVisiblePosition = 0;
  private Integer lastVisiblePosition = 0;
  /**
   * Set when a response trimmed the list, meaning pages exist beyond both ends; this enables
   * pulling in both directions.
   */
  private Boolean bothMode = false;
  /**
   * True only while the pending request is for page 1; it forces pull-from-end-only mode after the
   * response.
   */
  private Boolean firstPage = false;
  TextView emptylist;
  LinearLayout rateKupindoMember;
  /**
   * Read from Preferences in initViews. It picks the list, the adapter and the service call for
   * both modes.
   */
  boolean isPurchasedClicked;

  private String gaScreenTitle = "";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    System.out.println("PurchasedAndSoldArticlesFragment.onCreateView()");

    // The labels are loaded here so they are ready before initViews and onRefresh apply them.
    label = ResourceUtil.getResourceAsString(getActivity(), R.string.articles_loading);
    release = ResourceUtil.getResourceAsString(getActivity(), R.string.release);
    if (rootView == null) {
      System.out.println("PurchasedAndSoldArticlesFragment.onCreateView().rootView==null");
      rootView = inflater.inflate(R.layout.wishlist_endless_fragment, container, false);
    }
    System.out.println("PurchasedAndSoldArticlesFragment.onCreateView().rootView!=null");
    return rootView;
  }

  /**
   * Runs on every resume. It rebuilds the adapter, empties it, and requests the first page again.
   */
  private void initViews() {
    emptylist = (TextView) rootView.findViewById(R.id.emptyListText);
    mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.LVwishlist);
    actualListView = mPullRefreshListView.getRefreshableView();
    loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
    // The same font and labels are set again in onRefresh.
    loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(),
        "fonts/Roboto-Light.ttf"));
    loadingLayoutProxy.setPullLabel(label);
    loadingLayoutProxy.setRefreshingLabel(label);
    loadingLayoutProxy.setReleaseLabel(release);
    // Scrolling is blocked while a page loads, so the positions captured in onRefresh still match
    // the rows when the response shifts them.
    mPullRefreshListView.setScrollingWhileRefreshingEnabled(false);
    // Loading starts at page 1, so only pulling from the end makes sense at first.
    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    rateKupindoMember = (LinearLayout) rootView.findViewById(R.id.rateKupindoMemberContainer);
    mPullRefreshListView.setOnRefreshListener(this);
    getArguments();
    isPurchasedClicked = Preferences.getIsPurchasedClicked();

    if (isPurchasedClicked) {
      gaScreenTitle = getActivity().getResources().getString(R.string.whatIbought_activity_screen_title);
      if (mPurchasedArticles == null) {
        mPurchasedArticles = new LinkedList<ArticlePurchased>();
      }
      // info may still be null on the first visit; each list response later passes the current
      // value in through setInfo.
      mAdapterPurchased = new PurchasedArticlesListAdapter(getActivity(),
          R.layout.purchased_articles_row, mPurchasedArticles, info);
    } else {
      gaScreenTitle = getActivity().getResources().getString(R.string.whatIsold_activity_screen_title);
      if (mSoldArticles == null) {
        mSoldArticles = new LinkedList<com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased>();
      }
      mAdapterSold = new SoldArticlesListAdapter(getActivity(),
          R.layout.purchased_articles_row, mSoldArticles, info);
    }

    // The emptied list starts again from page 1.
    nextPage = 1;
    fromPage = 1;
    toPage = 0;
    // Clearing before the page-1 request keeps the reload from piling new rows on top of rows from
    // an earlier visit.
    if (isPurchasedClicked) {
      if (!mAdapterPurchased.isEmpty()) {
        mAdapterPurchased.clear();
      }
    } else {
      if (!mAdapterSold.isEmpty()) {
        mAdapterSold.clear();
      }
    }

    /*set adapter*/
    if (isPurchasedClicked) {
      actualListView.setAdapter(mAdapterPurchased);
    } else {
      actualListView.setAdapter(mAdapterSold);
    }

    // In this listener a tap only shows a warning when there is no network.
    actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkService.isInternetNetworkEnabled(getActivity())) {
          DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
        }
      }
    });

    // Any open progress dialog is dismissed before a new one is shown. The list callbacks and the
    // offline branch dismiss it again.
    if (DialogUtil.isProgressDialogShowing()) {
      DialogUtil.dismissProgressDialog(getActivity());
    }
    DialogUtil.showProgressDialog(getActivity());
    callArticlePurchasedService();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    sendScreenName(gaScreenTitle);

    // Verify that the host activity implements the callback interface
    try {
      itemDeleted = (OnItemDeletedListener) activity;
    } catch (ClassCastException e) {
      // The activity doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString()
          + " must implement OnItemDeletedListener");
    }
  }

  /**
   * Opens ArticleFragmentActivity with the row id passed as a long extra under "articleId".
   */
  private void onListItemSelectedListener() {
    actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((TextView) rootView.findViewById(R.id.textviewarticleWhatIBoughtItem)).getText().toString();
        System.out.println("Pozvan onListItemSelectedListener");
        Intent i = new Intent(getActivity(), ArticleFragmentActivity.class);
        i.putExtra("articleId", id);
        System.out.println("ID bundled: " + id);
        startActivity(i);
      }
    });
  }

  /**
   * Picks the purchased or the sold service from isPurchasedClicked and requests nextPage; the
   * first and third arguments are passed as null.
   */
  private void callArticlePurchasedService() {

    if (NetworkService.isInternetNetworkEnabled(getActivity())) {

      if (isPurchasedClicked) {
        PrepareRestUtil.addArticlePurchasedListHandler(PurchasedAndSoldArticlesFragment.this);
        PrepareRestUtil.getArticlePurchasedList(null, nextPage, null);
      } else {
        PrepareRestUtil.addArticleSoldListHandler(PurchasedAndSoldArticlesFragment.this);
        PrepareRestUtil.getArticleSoldList(null, nextPage, null);
      }

    } else {
      // When offline, the progress dialog is closed, a warning dialog opens, and the refresh
      // animation is ended so the list does not stay stuck in the refreshing state.
      if (DialogUtil.isProgressDialogShowing()) {
        DialogUtil.dismissProgressDialog(getActivity());
      }
      DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_network_message);
      if (mPullRefreshListView != null) {
        mPullRefreshListView.onRefreshComplete();
      }
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
    loadingLayoutProxy.setTextTypeface(Typeface.createFromAsset(getActivity().getAssets(),
        "fonts/Roboto-Light.ttf"));
    loadingLayoutProxy.setPullLabel(label);
    loadingLayoutProxy.setRefreshingLabel(label);
    loadingLayoutProxy.setReleaseLabel(release);

    // Saved so the response can scroll back near the same rows after it shifts the list.
    firstVisiblePosition = actualListView.getFirstVisiblePosition();
    lastVisiblePosition = actualListView.getLastVisiblePosition();

    PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
    switch (mode) {
    case PULL_FROM_START:
      nextPage = fromPage - 1;
      break;
    default:
      nextPage = toPage + 1;
      break;
    }

    // A pull from the start while page 1 is already held gives 0; any such value becomes
    // Integer.MAX_VALUE.
    if (nextPage <= 0) {
      nextPage = Integer.MAX_VALUE;
    }

    firstPage = false;
    if (nextPage == 1) {
      firstPage = true;
    }

    callArticlePurchasedService();
  }

  @Override
  public void onArticlePurchasedListResponse(final ArticlePurchasedList articlePurchasedList) {

    PrepareRestUtil.removeArticlePurchasedListHandler(this);
    // The returned Info is stored so that an adapter rebuilt by initViews gets it.
    info = articlePurchasedList.getInfo();

    if (mPullRefreshListView != null) {
      // The mode is read before the work is posted, so it reflects the pull that caused this
      // request.
      final PullToRefreshBase.Mode currentMode = mPullRefreshListView.getCurrentMode();
      if (getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {

          @Override
          public void run() {
            if (PurchasedAndSoldArticlesFragment.this.isPurchasedClicked) {
              mAdapterPurchased.setInfo(articlePurchasedList.getInfo());
            } else {
              mAdapterSold.setInfo(articlePurchasedList.getInfo());
            }

            switch (currentMode) {

            case PULL_FROM_START:
              // Prepending: the held range grows down by one page. The size is taken before the
              // new rows go in.
              fromPage = fromPage - 1;
              int size = mPurchasedArticles.size();

              // The new page goes in front of the existing rows, which moves them down by one
              // page.
              firstVisiblePosition = firstVisiblePosition + KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
              lastVisiblePosition = lastVisiblePosition + KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
              bothMode = false;

              // Example with 20 items per page: 60 held is more than 40, so 20 are dropped from
              // the end, leaving 40, then 20 are prepended to make 60. toPage drops by one because
              // the last page is gone.
              if (size > availableItems) {
                bothMode = true;

                for (int i = availableItems; i < size; i++) {
                  mPurchasedArticles.removeLast();
                }

                toPage = toPage - 1;
              }

              // The page is reversed before each row is added with addFirst, so the rows keep
              // their server order at the front: a,b,c becomes c,b,a, and adding each to the front
              // gives a,b,c again.
              List<ArticlePurchased> tmpList = new ArrayList<ArticlePurchased>();
              for (ArticlePurchased ap : articlePurchasedList.getArticlePurchased()) {
                tmpList.add(ap);
              }
              Collections.reverse(tmpList);

              for (ArticlePurchased ap : tmpList) {
                mPurchasedArticles.addFirst(ap);
              }
              break;

            default:
              // Appending with 20 items per page: pages 1 to 3 grow the list to 20, 40 and 60.
              // Page 4 finds 60 > 40, drops 20 from the front (fromPage becomes 2, positions move
              // up 20), and appends 20 to make 60 again.
              toPage = toPage + 1;
              bothMode = false;

              if (mPurchasedArticles.size() > availableItems) {
                bothMode = true;

                for (int i = 0; i < KupindoConstants.DEFAULT_ITEMS_PER_PAGE; i++) {
                  mPurchasedArticles.removeFirst();
                }

                fromPage = fromPage + 1;

                firstVisiblePosition = firstVisiblePosition - KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
                lastVisiblePosition = lastVisiblePosition - KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
              }

              for (ArticlePurchased ap : articlePurchasedList.getArticlePurchased()) {
                mPurchasedArticles.addLast(ap);
              }
            }

            if (mAdapterPurchased != null) {
              mAdapterPurchased.notifyDataSetChanged();
            }
            // Scrolls back to the saved first visible row, adjusted for any page added or dropped
            // at the front.
            actualListView.setSelection(firstVisiblePosition + 1);
            mPullRefreshListView.onRefreshComplete();

            actualListView.setSelection(firstVisiblePosition + 1);

            // After page 1, only end pulls are allowed. After a trim, both directions are allowed.
            // A short page means nothing more lies in that direction: end-only mode becomes
            // disabled, and any other mode is reduced to start-only. Example: 7 rows when 20 are
            // expected, in end-only mode, turns paging off.
            if (firstPage) {
              mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else if (bothMode) {
              mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else if (articlePurchasedList.getArticlePurchased().size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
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
    }
  }

  @Override
  public void onArticlePurchasedListException(final Exception exception) {
    PrepareRestUtil.removeArticlePurchasedListHandler(PurchasedAndSoldArticlesFragment.this);
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {

        @Override
        public void run() {
          DialogUtil.dismissProgressDialog(getActivity());
          if (mPurchasedArticles == null || mPurchasedArticles.size() == 0) {
            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_response_results);
          } else {
            mAdapterPurchased.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();

            // A message containing "401" sends the user to ApplicationTermsOfUseActivity and
            // finishes this activity.
            if (exception.getMessage() != null && exception.getMessage().contains("401")) {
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
            } else if (!firstPage) {
              mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
          }
        }

      });
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (rootView != null) {
      ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
      if (parentViewGroup != null) {
        parentViewGroup.removeAllViewsInLayout();
      }
    }
  }


  @Override
  public void onArticleSoldListResponse(final ArticleSoldList articleSoldList) {
    PrepareRestUtil.removeArticleSoldListHandler(PurchasedAndSoldArticlesFragment.this);
    // The pull mode is read here, before the activity check and before the work is posted to the
    // UI thread.
    final PullToRefreshBase.Mode currentMode = mPullRefreshListView.getCurrentMode();
    if (getActivity() == null) {
      return;
    }
    getActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {
        if (PurchasedAndSoldArticlesFragment.this.isPurchasedClicked) {
          mAdapterPurchased.setInfo(articleSoldList.getInfo());
        } else {
          mAdapterSold.setInfo(articleSoldList.getInfo());
        }
        switch (currentMode) {

        case PULL_FROM_START:
          // Same prepend path: when the list is longer than availableItems it is cut back to that
          // size from the end, then the reversed page is added at the front.
          fromPage = fromPage - 1;
          int size = mSoldArticles.size();

          firstVisiblePosition = firstVisiblePosition + KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
          lastVisiblePosition = lastVisiblePosition + KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
          bothMode = false;

          if (size > availableItems) {
            bothMode = true;

            for (int i = availableItems; i < size; i++) {
              mSoldArticles.removeLast();
            }

            toPage = toPage - 1;
          }

          List<com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased> tmpList = new ArrayList<com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased>();
          for (com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased ap : articleSoldList.getArticlePurchased()) {
            tmpList.add(ap);
          }
          Collections.reverse(tmpList);

          for (com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased ap : tmpList) {
            mSoldArticles.addFirst(ap);
          }
          break;

        default:
          // Same append path: when the list is longer than availableItems, one page leaves the
          // front, fromPage moves up and the positions shift back before the new rows go at the
          // end.
          toPage = toPage + 1;
          bothMode = false;

          if (mSoldArticles.size() > availableItems) {
            bothMode = true;

            for (int i = 0; i < KupindoConstants.DEFAULT_ITEMS_PER_PAGE; i++) {
              mSoldArticles.removeFirst();
            }

            fromPage = fromPage + 1;

            firstVisiblePosition = firstVisiblePosition - KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
            lastVisiblePosition = lastVisiblePosition - KupindoConstants.DEFAULT_ITEMS_PER_PAGE;
          }

          for (com.synevio.android.kupindo.common.data.article.sold.ArticlePurchased ap : articleSoldList.getArticlePurchased()) {
            mSoldArticles.addLast(ap);
          }
          break;
        }

        mAdapterSold.notifyDataSetChanged();
        actualListView.setSelection(firstVisiblePosition + 1);
        mPullRefreshListView.onRefreshComplete();

        actualListView.setSelection(firstVisiblePosition + 1);

        // The mode rules match the purchased path: page 1 means end-only, a trim means both
        // directions, and a short page closes the direction that ran out.
        if (firstPage) {
          mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (bothMode) {
          mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (articleSoldList.getArticlePurchased().size() < KupindoConstants.DEFAULT_ITEMS_PER_PAGE) {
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
  public void onArticleSoldListException(final Exception exception) {
    PrepareRestUtil.removeArticleSoldListHandler(PurchasedAndSoldArticlesFragment.this);
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {

        @Override
        public void run() {
          DialogUtil.dismissProgressDialog(getActivity());
          if (mSoldArticles == null || mSoldArticles.size() == 0) {
            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.no_response_results);
          } else {
            mAdapterSold.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();

            if (exception.getMessage() != null && exception.getMessage().contains("401")) {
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
            } else if (!firstPage) {
              mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
          }
        }
      });
    }

  }

  @Override
  public void onResume() {
    PrepareRestUtil.addArticlePurchasedDeleteHandler(this);
    PrepareRestUtil.addArticleSoldDeleteHandler(this);

    if (mPullRefreshListView != null) {
      mPullRefreshListView.onRefreshComplete();
    }
    initViews();
    System.out.println("PurchasedAndSoldArticlesFragment.onResume()");
    super.onResume();
  }

  @Override
  public void onPause() {
    PrepareRestUtil.removeArticlePurchasedDeleteHandler(this);
    PrepareRestUtil.removeArticleSoldDeleteHandler(this);
    super.onPause();
  }

  /**
   * Set in onAttach. The delete callbacks call it after a successful delete.
   */
  OnItemDeletedListener itemDeleted;

  /**
   * Implemented by the host activity so it can react when an item is deleted from the list.
   */
  public interface OnItemDeletedListener {

    public void onItemDeleted();
  }

  @Override
  public void onArticlePurchasedDeleteResponse(final Response response) {
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {

        @Override
        public void run() {
          DialogUtil.dismissProgressDialog(getActivity());
          if (response.getOperationInfoId() != null) {
            if (response.getOperationInfoId() == 66) {
              System.out.println("AlertDialog operationInfoID=49");
              DialogUtil.displayWarningDialog(getActivity(), R.string.deleted_item_from_purchased_list);
              itemDeleted.onItemDeleted();
            } else {
              System.out.println("response.getOperationInfoId()= " + response.getOperationInfoId());
              DialogUtil.displayWarningDialog(getActivity(), R.string.item_not_succesefully_deleted);
            }
          } else if (response.getError() != null) {
            if (response.getError().getId() == 66) {
              System.out.println("AlertDialog operationInfoID=40");
              DialogUtil.displayWarningDialog(getActivity(), R.string.deleted_item_from_purchased_list);
              itemDeleted.onItemDeleted();
            } else {
              System.out.println("response.getOperationInfoId()= " + response.getError().getId());
              DialogUtil
                  .displayWarningDialog(getActivity(), R.string.item_not_succesefully_deleted);
            }
          } else {
            DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
          }
        }
      });
    }
  }

  @Override
  public void onArticlePurchasedDeleteException(Exception exception) {
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {

        @Override
        public void run() {
          DialogUtil.dismissProgressDialog(getActivity());

          DialogUtil
              .displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
        }
      });
    }
  }

  @Override
  public void onArticleSoldDeleteResponse(final Response response) {

    if (response.getInfo() != null) {
      System.out.println("response.getInfo().getResponseType()= " + response.getInfo().getResponseType());
    }
    if (response.getError() != null) {
      System.out.println("response.getError().getId()= " + response.getError().getId());
    }

    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {

        @Override
        public void run() {
          DialogUtil.dismissProgressDialog(getActivity());

          if (response.getOperationInfoId() != null) {
            // The sold-list success code is 49, checked first as the operation info id and then as
            // the error id. Every outcome here uses a finish dialog.
            if (response.getOperationInfoId() == 49) {
              System.out.println("AlertDialog operationInfoID=49");
              DialogUtil.displayWarningFinishDialog(getActivity(), R.string.deleted_item_from_sold_list);
              itemDeleted.onItemDeleted();
            } else {
              DialogUtil.displayWarningFinishDialog(getActivity(), R.string.item_not_succesefully_deleted);
            }
          } else if (response.getError() != null) {
            if (response.getError().getId() == 49) {
              System.out.println("AlertDialog operationInfoID=40");
              DialogUtil.displayWarningFinishDialog(getActivity(), R.string.deleted_item_from_sold_list);
              itemDeleted.onItemDeleted();
            } else {

              DialogUtil.displayWarningFinishDialog(getActivity(), R.string.item_not_succesefully_deleted);
            }
          } else {
            DialogUtil.displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
          }
        }
      });
    }
  }

  @Override
  public void onArticleSoldDeleteException(Exception exception) {
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {

        @Override
        public void run() {
          DialogUtil.dismissProgressDialog(getActivity());

          DialogUtil
              .displayWarningFinishDialog(getActivity(), R.string.communication_error_message);
        }
      });
    }
  }
}
