/*
 * Robolectric tests of the search results screen against the test server's article catalogue.
 * Helpers launch the screen with a FilterSearchBundle in its intent, find whichever fragment is
 * visible and reach its adapter, unwrapping the list's header adapter where there is one. The
 * tests page through results, switch layout, search from the action bar and apply filters. Loads
 * run in the background, so each step waits for an exact adapter count before reading items, and a
 * confirmed filter is followed into the new results screen it starts.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.Article;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchMode;
import com.synevio.android.kupindo.ui.utils.DialogUtil;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class ResultsTest extends AppTestBase
{
	static ResultsFragmentActivity results(FilterSearchBundle fsb)
	{
		Intent intent = new Intent(Kupindo.getContext(), ResultsFragmentActivity.class);
		intent.putExtra(ResultsFragmentActivity.ARG_FILER_SEARCH, fsb);
		return launch(ResultsFragmentActivity.class, intent);
	}

	static Fragment shown(ResultsFragmentActivity activity)
	{
		// The first visible fragment stands for the screen's current state; the result is null
		// when nothing is visible yet.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f.isVisible())
				return f;
		return null;
	}

	static AdapterView<?> resultsView(ResultsFragmentActivity activity)
	{
		Fragment f = shown(activity);
		// Valid only while the list or the grid is shown, since any other visible fragment is cast
		// to the grid.
		return f instanceof ResultListFragment ? ((ResultListFragment) f).getActualListView() : ((ResultsGridFragment) f).getmGridView();
	}

	/** The results' own adapter, without the list's pull-to-refresh header and footer. */
	static ListAdapter adapter(ResultsFragmentActivity activity)
	{
		ListAdapter adapter = (ListAdapter) resultsView(activity).getAdapter();
		// An adapter that is not a header wrapper is returned unchanged.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static String name(ResultsFragmentActivity activity, int position)
	{
		return ((Article) adapter(activity).getItem(position)).getArticleName();
	}

	/** What the pull-to-refresh list does when pulled up past its end. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pullToEnd(ResultsFragmentActivity activity)
	{
		PullToRefreshBase list = (PullToRefreshBase) shown(activity).getView().findViewById(R.id.searchResultsList);
		// The list is put into its refreshing state before the fragment's refresh listener runs,
		// the way a real pull would leave it.
		list.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener) shown(activity)).onRefresh(list);
	}

	static FilterSearchBundle newest()
	{
		FilterSearchBundle fsb = new FilterSearchBundle();
		fsb.setSearchMode(SearchMode.NEWEST_ARTICLES);
		fsb.setSearchResultsTitle("Najnovije");
		return fsb;
	}

	static FilterSearchBundle discounted()
	{
		FilterSearchBundle fsb = new FilterSearchBundle();
		fsb.setSearchMode(SearchMode.DISCOUNTED_ARTICLES);
		fsb.setDiscounted(true);
		return fsb;
	}

	@Test
	public void newestListPagesOnPullAndSwitchesToGrid() throws Exception
	{
		useAppToken();
		ResultsFragmentActivity activity = results(newest());
		// The first page holds 20 articles, and a pull past the end adds the remaining 5, giving
		// 25.
		waitUntil(() -> adapter(activity).getCount() == 20);
		assertEquals("Dnevnik o Čarnojeviću", name(activity, 0));

		pullToEnd(activity);
		waitUntil(() -> adapter(activity).getCount() == 25);

		// Choosing the display type item shows the grid, which must keep all 25 loaded articles in
		// the same order.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.displayTypeChooser));
		waitUntil(() -> shown(activity) instanceof ResultsGridFragment && adapter(activity).getCount() == 25);
		assertEquals("Dnevnik o Čarnojeviću", name(activity, 0));
	}

	@Test
	public void layoutSwitchFollowsTheScreenAfterAnotherScreenSwitched() throws Exception
	{
		useAppToken();
		ResultsFragmentActivity older = results(newest());
		waitUntil(() -> adapter(older).getCount() == 20);
		ResultsFragmentActivity newer = results(newest());
		waitUntil(() -> adapter(newer).getCount() == 20);
		newer.onOptionsItemSelected(new RoboMenuItem(R.id.displayTypeChooser));
		waitUntil(() -> shown(newer) instanceof ResultsGridFragment);

		// The older screen still shows its list after the newer one switched, so its own toggle
		// must still lead to the grid, with its 20 articles.
		older.onOptionsItemSelected(new RoboMenuItem(R.id.displayTypeChooser));
		waitUntil(() -> shown(older) instanceof ResultsGridFragment && adapter(older).getCount() == 20);
	}

	@Test
	public void discountedFreeDeliveryAndTopOffersListsShowTheirArticles() throws Exception
	{
		useAppToken();
		ResultsFragmentActivity sale = results(discounted());
		// Each special list returns its own fixed count, 6 discounted, 7 with free delivery and 4
		// top offers, and every item carries its list's marker.
		waitUntil(() -> adapter(sale).getCount() == 6);
		for (int i = 0; i < 6; i++)
			assertNotNull(((Article) adapter(sale).getItem(i)).getDiscount());

		FilterSearchBundle free = new FilterSearchBundle();
		free.setSearchMode(SearchMode.FREE_DELIVERY);
		free.setFreeDelivery(true);
		ResultsFragmentActivity delivered = results(free);
		waitUntil(() -> adapter(delivered).getCount() == 7);
		for (int i = 0; i < 7; i++)
			assertTrue(((Article) adapter(delivered).getItem(i)).isFreeShipping());

		FilterSearchBundle top = new FilterSearchBundle();
		top.setSearchMode(SearchMode.TOP_OFFERS);
		top.setTopOffers(true);
		ResultsFragmentActivity offers = results(top);
		waitUntil(() -> adapter(offers).getCount() == 4);
		for (int i = 0; i < 4; i++)
			assertEquals(Integer.valueOf(1), ((Article) adapter(offers).getItem(i)).getTopInCategory());
	}

	@Test
	public void actionBarSearchShowsMatchesOrTheNoResultMessage() throws Exception
	{
		useAppToken();
		CategoriesListFragmentActivity home = launch(CategoriesListFragmentActivity.class);
		MenuBuilder menu = new MenuBuilder(home);
		// Building the options menu by hand gives the test the action bar's SearchView.
		home.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menuSearch));

		// Submitting a query starts a results screen, where two bicycles match in the order
		// asserted.
		search.setQuery("bicikl", true);
		ResultsFragmentActivity found = (ResultsFragmentActivity) follow(nextStarted(home));
		waitUntil(() -> adapter(found).getCount() == 2);
		assertEquals("Brdski bicikl Capriolo", name(found, 0));
		assertEquals("Gradski bicikl", name(found, 1));

		search.setQuery("gramofon", true);
		follow(nextStarted(home));
		// A query with no matches shows the no-results dialog instead of a list.
		waitUntil(() -> text(R.string.no_response_results).equals(dialogMessage()));
	}

	@Test
	public void filterByPriceShowsFilteredResultsAndCancelRestoresTheList() throws Exception
	{
		useAppToken();
		FilterSearchBundle books = new FilterSearchBundle();
		books.setSearchMode(SearchMode.ALL);
		books.setCategoryId(4);
		ResultsFragmentActivity activity = results(books);
		waitUntil(() -> adapter(activity).getCount() == 12);

		// The filter fragment loads its choices after it opens, so the wait also requires the
		// progress dialog to be gone.
		click(shown(activity).getView(), R.id.filterSearchResultsButton);
		waitUntil(() -> shown(activity) instanceof FilterFragment && !DialogUtil.isProgressDialogShowing());
		View filter = shown(activity).getView();
		click(filter, R.id.filterCancelButton);
		// Cancelling returns to the list with the same 12 books.
		waitUntil(() -> shown(activity) instanceof ResultListFragment && adapter(activity).getCount() == 12);

		click(shown(activity).getView(), R.id.filterSearchResultsButton);
		waitUntil(() -> shown(activity) instanceof FilterFragment && !DialogUtil.isProgressDialogShowing());
		filter = shown(activity).getView();
		((EditText) filter.findViewById(R.id.filterPriceFromText)).setText("700.50");
		click(filter, R.id.filterConfirmButton);
		// A decimal price is refused with the price format message, and the same filter view is
		// then corrected and confirmed.
		assertEquals(text(R.string.wrong_price_format), dialogMessage());
		((EditText) filter.findViewById(R.id.filterPriceFromText)).setText("700");
		((EditText) filter.findViewById(R.id.filterPriceUpToText)).setText("1000");
		click(filter, R.id.filterConfirmButton);
		// A valid range starts a new results screen, and all 7 of its articles cost between 700
		// and 1000 inclusive.
		ResultsFragmentActivity filtered = (ResultsFragmentActivity) follow(nextStarted(activity));
		waitUntil(() -> adapter(filtered).getCount() == 7);
		for (int i = 0; i < 7; i++)
		{
			// Prices arrive as strings and are parsed before being compared with the bounds.
			double price = Double.parseDouble(((Article) adapter(filtered).getItem(i)).getPrice());
			assertTrue(price >= 700 && price <= 1000);
		}
	}

	@Test
	public void filterOfTheDiscountedListOffersTopCategoriesAndKupindoPayment() throws Exception
	{
		useAppToken();
		ResultsFragmentActivity sale = results(discounted());
		waitUntil(() -> adapter(sale).getCount() == 6);
		click(shown(sale).getView(), R.id.filterSearchResultsButton);
		waitUntil(() -> shown(sale) instanceof FilterFragment && !DialogUtil.isProgressDialogShowing());
		View filter = shown(sale).getView();
		// The third category entry must match exactly, name and bracketed number.
		assertEquals("Elektronika (3)", String.valueOf(((Spinner) filter.findViewById(R.id.filterCategoryDialog)).getAdapter().getItem(2)));

		// A municipality of the region picked before is not kept for another region.
		BuyTest.choose((Spinner) filter.findViewById(R.id.filterCountyDialog), "Beograd");
		BuyTest.choose((Spinner) filter.findViewById(R.id.filterMunicipalityDialog), "Vračar");
		BuyTest.choose((Spinner) filter.findViewById(R.id.filterCountyDialog), "Vojvodina");
		// Ending on all regions, after passing through another region, must leave the confirmed
		// bundle with no municipality.
		BuyTest.choose((Spinner) filter.findViewById(R.id.filterCountyDialog), "Svi okruzi");

		// The payment option is ticked before confirming, which narrows the six discounted
		// articles to the two asserted below.
		click(filter, R.id.kupindoPayment);
		click(filter, R.id.filterConfirmButton);
		Intent confirmed = nextStarted(sale);
		// The bundle is read from the started intent before following it, to check that the
		// municipality was cleared.
		assertNull(((FilterSearchBundle) confirmed.getSerializableExtra(ResultsFragmentActivity.ARG_FILER_SEARCH)).getMunicipalityId());
		ResultsFragmentActivity filtered = (ResultsFragmentActivity) follow(confirmed);
		waitUntil(() -> adapter(filtered).getCount() == 2);
		assertEquals("Prokleta avlija", name(filtered, 0));
		assertEquals("Osnovi elektrotehnike", name(filtered, 1));
	}
}
