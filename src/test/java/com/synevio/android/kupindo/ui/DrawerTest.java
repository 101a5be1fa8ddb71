/*
 * Robolectric tests of the navigation drawer's entries. They drive the drawer's ListView through
 * its adapter and read which screen each click asks to start. The tests launch the home categories
 * screen with an app token and check each position, first while logged out and then after a login
 * whose result is fed back to the drawer's activity. Entries that need a member open the login
 * screen first, and their own screen follows only once.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.common.data.search.SearchMode;
import com.synevio.android.kupindo.persistence.Preferences;

import org.junit.Test;

public class DrawerTest extends AppTestBase
{
	/** Clicks the drawer's entry and returns the screen it starts. */
	static Intent open(Activity activity, int position)
	{
		// The row view is built fresh from the adapter so that performItemClick has a view to
		// pass; the position also serves as the row id.
		ListView drawer = (ListView) activity.findViewById(R.id.drawerList);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		// Returns null when the click started nothing, which the logged-out test expects at
		// position 1.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String title(Activity activity, int position)
	{
		ListView drawer = (ListView) activity.findViewById(R.id.drawerList);
		return ((TextView) drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.drawerItemText)).getText().toString();
	}

	@Test
	public void loggedOutEntriesOpenTheirScreensOrAskToLogIn() throws Exception
	{
		useAppToken();
		CategoriesListFragmentActivity home = launch(CategoriesListFragmentActivity.class);
		// Logged out, position 9 carries the login label; after the login in the next test the
		// same position reads as the logout label.
		assertEquals("Prijava", title(home, 9));
		ListView drawer = (ListView) home.findViewById(R.id.drawerList);
		ImageView icon = (ImageView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.drawerItemIcon);
		assertEquals(R.drawable.ic_drawer_login, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertNull(open(home, 1));
		assertEquals(HelpActivity.class.getName(), open(home, 2).getComponent().getClassName());
		// Positions 3 to 6 map to these modes in order, so position 5 must carry modes[5 - 3],
		// which is FREE_DELIVERY.
		SearchMode[] modes = { SearchMode.NEWEST_ARTICLES, SearchMode.DISCOUNTED_ARTICLES, SearchMode.FREE_DELIVERY, SearchMode.TOP_OFFERS };
		for (int position = 3; position <= 6; position++)
		{
			Intent results = open(home, position);
			assertEquals(ResultsFragmentActivity.class.getName(), results.getComponent().getClassName());
			assertEquals(modes[position - 3],
					((FilterSearchBundle) results.getSerializableExtra(ResultsFragmentActivity.ARG_FILER_SEARCH)).getSearchMode());
		}
		assertEquals(ApplicationInfoFragmentActivity.class.getName(), open(home, 8).getComponent().getClassName());
		// Positions 0, 7 and 9 need a member, so while logged out each of them opens the login
		// screen instead of its own screen.
		for (int position : new int[] { 0, 7, 9 })
			assertEquals(MainFragmentActivity.class.getName(), open(home, position).getComponent().getClassName());
	}

	/** Logs in from the entry at the position, as the login screen's result does; returns what opens next. */
	static Intent afterLogin(Activity activity, int position) throws Exception
	{
		// The entry must first lead to the login screen, and its intent is kept because
		// receiveResult pairs the result with that request.
		Intent login = open(activity, position);
		assertEquals(MainFragmentActivity.class.getName(), login.getComponent().getClassName());
		logIn("pera", "pera123");
		// Feeding RESULT_OK back lets the drawer activity act on the entry that was waiting, and
		// that is what starts the screen returned below.
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void afterLoginAskedByMyKupindoOrWishListEntryItOpensOnce() throws Exception
	{
		useAppToken();
		CategoriesListFragmentActivity home = launch(CategoriesListFragmentActivity.class);
		assertEquals(MyKupindoActivity.class.getName(), afterLogin(home, 0).getComponent().getClassName());
		// A second read finds nothing, which shows the waiting entry is used once and then
		// dropped.
		assertNull(shadowOf(home).getNextStartedActivity());
		// Resuming by hand lets the labels catch up with the login before position 9 is read
		// again.
		home.onResume();
		assertEquals("Odjava", title(home, 9));
		assertEquals(WishlistFragmentActivity.class.getName(), open(home, 7).getComponent().getClassName());

		// Clearing only the stored login flag lets the same flow be checked again from a different
		// screen with the drawer.
		Preferences.putLoggedIn(false);
		ApplicationInfoFragmentActivity about = launch(ApplicationInfoFragmentActivity.class);
		assertEquals(WishlistFragmentActivity.class.getName(), afterLogin(about, 7).getComponent().getClassName());
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}
