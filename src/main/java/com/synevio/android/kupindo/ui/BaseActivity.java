/*
 * Wraps every subclass layout in one shared frame: setContentView inflates the base layout, places
 * the subclass layout in its container and wires the drawer list. The drawer adapter is built for
 * the login state at that moment and rebuilt in onResume if that state has changed since.
 * Subclasses call setSearchToggle to choose which action bar items onCreateOptionsMenu shows. A
 * submitted query clears the shared filter bundle and opens the results screen with a new keyword
 * bundle.
 */
package com.synevio.android.kupindo.ui;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.data.PrepareFilterBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.MenuListAdapter;
import com.synevio.android.kupindo.ui.utils.NavigationDrawerUtil;
import com.synevio.android.kupindo.utils.NavigationEnumUtil;
import com.synevio.android.network.util.NetworkService;

/**
 * Base of the app's screens: the action bar with its search and display type chooser, the
 * navigation drawer around the screen's layout, and the analytics screen names.
 */
public class BaseActivity extends AppCompatActivity
{
	protected DrawerLayout		mDrawerLayout;
	protected ListView			mDrawerList;
	protected MenuListAdapter	mMenuAdapter;
	/**
	 * Login state the current adapter was built for; onResume compares it with Preferences to
	 * notice a login or logout made on another screen.
	 */
	private boolean				drawerLoggedIn;
	/**
	 * This flag and showDisplayChooser start false, so both menu items stay hidden until a
	 * subclass calls setSearchToggle.
	 */
	private boolean				showSearch;
	private boolean				showDisplayChooser;
	/**
	 * Looked up across the base and subclass layouts; it stays null when neither has that id, and
	 * setAdsViewVisibility then does nothing.
	 */
	private View				adsView;

	/**
	 * Puts the screen's layout into the drawer layout's content container.
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		// Passing the base layout to super, not layoutResID, is what creates the drawer frame;
		// mDrawerLayout and mDrawerList stay null until a subclass calls this.
		super.setContentView(R.layout.activity_base);
		ViewGroup container = (ViewGroup) findViewById(R.id.contentContainerBaseActivity);
		// With attachToRoot true the inflated views are added to the container directly, so the
		// returned view is not needed.
		getLayoutInflater().inflate(layoutResID, container, true);
		adsView = findViewById(R.id.adsView);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mDrawerList = (ListView) findViewById(R.id.drawerList);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectDrawerItem(position);
			}
		});
		setDrawerAdapter();
		// Both helpers skip the call when there is no support action bar.
		setDisplayHomeAsUpEnabled(true);
		setHomeButtonEnabled(true);
	}

	private void setDrawerAdapter()
	{
		// Records the state this adapter reflects; a new MenuListAdapter replaces the old one
		// instead of the old one being refreshed.
		drawerLoggedIn = Preferences.getLoggedIn();
		mMenuAdapter = new MenuListAdapter(this);
		mDrawerList.setAdapter(mMenuAdapter);
	}

	/**
	 * mDrawerList is null when the subclass never called setContentView(int), so the check also
	 * covers activities without the drawer frame.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The drawer's entries depend on the login state.
		if (mDrawerList != null && drawerLoggedIn != Preferences.getLoggedIn())
			setDrawerAdapter();
	}

	public void selectDrawerItem(int position)
	{
		// The drawer is closed before the entry's action runs, so it is not left open if that
		// action starts another screen.
		if (mDrawerLayout != null)
			mDrawerLayout.closeDrawer(GravityCompat.START);
		NavigationDrawerUtil.drawerItemSelectedAction(this, position);
	}

	public void setSubtitle(String subtitle)
	{
		if (getSupportActionBar() != null)
			getSupportActionBar().setSubtitle(subtitle);
	}

	public void setHomeButtonEnabled(boolean enabled)
	{
		if (getSupportActionBar() != null)
			getSupportActionBar().setHomeButtonEnabled(enabled);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled)
	{
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
	}

	/**
	 * Shows or hides the action bar's search and display type chooser.
	 */
	public void setSearchToggle(boolean showSearch, boolean showDisplayChooser)
	{
		// The flags are read only in onCreateOptionsMenu, so the menu must be rebuilt through
		// supportInvalidateOptionsMenu for them to take effect.
		this.showSearch = showSearch;
		this.showDisplayChooser = showDisplayChooser;
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.base_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.menuSearch);
		// Hidden items are still inflated and wired, so showing them later needs only a menu
		// rebuild.
		searchItem.setVisible(showSearch);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Returning true tells the SearchView the submit was handled, so it does not run
				// its default search action.
				searchFor(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Returning false leaves typing to the SearchView's default handling; nothing is
				// searched until the query is submitted.
				return false;
			}
		});
		MenuItem chooser = menu.findItem(R.id.displayTypeChooser);
		chooser.setVisible(showDisplayChooser);
		// The icon offers the other mode: in list mode it shows the grid icon, and any other
		// stored value shows the list icon.
		chooser.setIcon(Preferences.getDisplayResultsAs() == ResultsFragmentActivity.DISPLAY_AS_LIST
				? R.drawable.ic_action_view_as_grid : R.drawable.ic_action_view_as_list);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Opens the results screen for the words typed in the action bar's search.
	 */
	public void searchFor(CharSequence query)
	{
		// Without a network nothing is reset: the shared filter state stays as it was and only a
		// warning is shown.
		if (NetworkService.isInternetNetworkEnabled(this))
		{
			// The PrepareFilterBundle singleton is cleared so filters from an earlier search are
			// not mixed into this keyword search.
			PrepareFilterBundle.getInstance().clearAll();
			FilterSearchBundle filterSearchBundle = new FilterSearchBundle();
			filterSearchBundle.setSearchResultsTitle(getResources().getString(R.string.search_results_activity_screen_title));
			filterSearchBundle.setKeyWord(query.toString());
			Intent i = new Intent(this, ResultsFragmentActivity.class);
			// The bundle travels as an intent extra, so FilterSearchBundle has to be Parcelable or
			// Serializable.
			i.putExtra(ResultsFragmentActivity.ARG_FILER_SEARCH, filterSearchBundle);
			startActivity(i);
		}
		else
		{
			DialogUtil.displayWarningDialog(this, R.string.no_network_message);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the home button is intercepted, and only when the drawer frame exists; it toggles
		// the drawer instead of navigating up.
		if (item.getItemId() == android.R.id.home && mDrawerLayout != null)
		{
			if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
				mDrawerLayout.closeDrawer(GravityCompat.START);
			else
				mDrawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * After a login asked for by a drawer entry, opens that entry's screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only the stored login state decides, so a cancelled login
		// opens nothing.
		if (!Preferences.getLoggedIn())
			return;
		// Any request code other than these two is ignored after the super call.
		if (requestCode == NavigationEnumUtil.DRAWER_MY_KUPINDO_REQUEST.getRequestType())
			startActivity(new Intent(this, MyKupindoActivity.class));
		else if (requestCode == NavigationEnumUtil.DRAWER_WISHLIST_REQUEST.getRequestType())
			startActivity(new Intent(this, WishlistFragmentActivity.class));
	}

	public void sendScreenName(String screenName)
	{
		// The cast throws ClassCastException unless the application object is a Kupindo.
		Tracker tracker = ((Kupindo) getApplication()).getDefaultTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void setAdsViewVisibility(int visibility)
	{
		if (adsView != null)
			adsView.setVisibility(visibility);
	}

	public void dismissProgressDialog()
	{
		DialogUtil.dismissProgressDialog(this);
	}
}
