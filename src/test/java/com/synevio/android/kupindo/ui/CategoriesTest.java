/*
 * Covers the category browser: drilling into subcategories and back, keeping the level across
 * recreation in a tablet configuration, the shared progress dialog, an expired token when logged
 * out and when logged in, and the update prompt. `list()` finds the category list in the visible
 * fragment, so it follows whichever level is on screen. `row()` reads a row's title. Each test
 * waits on the row count, which is 4 at the top level and 2 under the second category.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.search.FilterSearchBundle;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.utils.DialogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class CategoriesTest extends AppTestBase
{
	static ListView list(CategoriesListFragmentActivity activity)
	{
		// If several fragments are visible, the last one in the manager's list wins. If none is,
		// `top` stays null and the lookup throws.
		View top = null;
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f.isVisible())
				top = f.getView();
		return (ListView) top.findViewById(R.id.categoriesList);
	}

	static String row(ListView list, int position)
	{
		// Builds a new row view with no view to recycle and reads its title label.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.categoryTitleTextView)).getText().toString();
	}

	@Test
	public void browseDrillsIntoSubCategoriesBacksUpAndOpensResults() throws Exception
	{
		CategoriesListFragmentActivity activity = launch(CategoriesListFragmentActivity.class);
		waitUntil(() -> list(activity).getCount() == 4);
		assertTrue(row(list(activity), 1).startsWith("Elektronika"));

		View electronics = list(activity).getAdapter().getView(1, null, list(activity));
		// The sub-category icon drills down. A plain item click instead opens results, as done
		// below.
		electronics.findViewById(R.id.goToSubCategoriesIcon).performClick();
		waitUntil(() -> list(activity).getCount() == 2 && row(list(activity), 0).startsWith("Mobilni telefoni"));

		ListView phones = list(activity);
		phones.performItemClick(phones.getAdapter().getView(0, null, phones), 0, 0);
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultsFragmentActivity.class.getName(), results.getComponent().getClassName());
		FilterSearchBundle fsb = (FilterSearchBundle) results.getSerializableExtra(ResultsFragmentActivity.ARG_FILER_SEARCH);
		// The results filter carries the clicked category's id, 2.
		assertEquals(Integer.valueOf(2), fsb.getCategoryId());

		// Back returns to the top level with its 4 rows.
		activity.onBackPressed();
		waitUntil(() -> list(activity).getCount() == 4);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void aTabletTurnsFreelyAndKeepsTheLevelItShows() throws Exception
	{
		// The `sw600dp` qualifier gives a tablet configuration, where the requested orientation
		// must stay unspecified so the screen can rotate.
		ActivityController<CategoriesListFragmentActivity> controller = Robolectric.buildActivity(CategoriesListFragmentActivity.class).setup();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().getRequestedOrientation());
		waitUntil(() -> list(controller.get()).getCount() == 4);
		View electronics = list(controller.get()).getAdapter().getView(1, null, list(controller.get()));
		electronics.findViewById(R.id.goToSubCategoriesIcon).performClick();
		waitUntil(() -> list(controller.get()).getCount() == 2);

		// Recreation stands in for turning the device, and the screen must come back on the
		// subcategory level.
		controller.recreate();
		CategoriesListFragmentActivity turned = controller.get();
		waitUntil(() -> list(turned).getCount() == 2 && row(list(turned), 0).startsWith("Mobilni telefoni"));
		turned.onBackPressed();
		waitUntil(() -> list(turned).getCount() == 4);
		// After one back press the stack of previous categories is empty. The single level pushed
		// before recreation therefore survived it and was then popped.
		assertTrue(turned.getPreviousCats().isEmpty());
	}

	@Test
	public void aSecondLoadingDialogReplacesTheFirst() throws Exception
	{
		CategoriesListFragmentActivity activity = launch(CategoriesListFragmentActivity.class);
		waitUntil(() -> list(activity).getCount() == 4);
		DialogUtil.showProgressDialog(activity);
		Dialog first = ShadowDialog.getLatestDialog();
		// A second `showProgressDialog` while one is showing, followed by a single dismiss, must
		// leave the first dialog hidden, not orphaned behind the second.
		DialogUtil.showProgressDialog(activity);
		DialogUtil.dismissProgressDialog(activity);
		assertFalse(first.isShowing());
	}

	@Test
	public void unauthorizedLoggedOutGetsANewTokenThroughTheTermsScreen() throws Exception
	{
		Preferences.putTermsOfUseAccepted(true);
		// Logged out with an expired token, the screen opens the terms screen and finishes itself.
		Preferences.putAccessToken("expired");
		CategoriesListFragmentActivity activity = launch(CategoriesListFragmentActivity.class);
		assertEquals(ApplicationTermsOfUseActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unauthorizedWhileLoggedInAsksToLogInAgainThenReloads() throws Exception
	{
		Preferences.putTermsOfUseAccepted(true);
		Preferences.putLoggedIn(true);
		Preferences.putAccessToken("expired");
		CategoriesListFragmentActivity activity = launch(CategoriesListFragmentActivity.class);
		// A one-element array holds the intent because a lambda can only capture effectively final
		// locals, yet the wait needs to store what it finds.
		org.robolectric.shadows.ShadowActivity.IntentForResult[] login = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		waitUntil(() -> (login[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		assertEquals(MainFragmentActivity.class.getName(), login[0].intent.getComponent().getClassName());

		logIn("pera", "pera123");
		// After a successful login the result is returned, and the screen must reload its
		// categories.
		shadowOf(activity).receiveResult(login[0].intent, android.app.Activity.RESULT_OK, new Intent());
		waitUntil(() -> list(activity).getCount() == 4);
	}

	@Test
	public void newerVersionOnServerPromptsForUpdate() throws Exception
	{
		// The value is one the test treats as newer than the app's own version.
		server.setAndroidVersion(49);
		useAppToken();
		launch(CategoriesListFragmentActivity.class);
		// The first launch only records in `Preferences` that an update is needed.
		waitUntil(Preferences::isAppUpdateNeeded);

		// The second launch reads that flag, and once pending main-thread work runs, it shows the
		// update question.
		launch(CategoriesListFragmentActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirmation_dialog_title);
		assertEquals(question.getContext().getString(R.string.app_update_question), question.getText().toString());
	}
}
