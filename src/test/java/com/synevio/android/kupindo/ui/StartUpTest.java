/*
 * Tests the start-up flow against the server the base class runs: a first launch routes through
 * the terms screen, agreeing stores acceptance and an access token and opens the categories
 * screen, and declining asks for confirmation and goes to the home screen without accepting. Tests
 * of a later start set the stored terms flag before launching, since the flag decides which screen
 * follows.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;

import org.junit.Test;

public class StartUpTest extends AppTestBase
{
	@Test
	public void firstStartShowsTermsAndAgreeingGetsTokenAndOpensCategories() throws Exception
	{
		StartUpActivity start = launch(StartUpActivity.class);
		Intent terms = nextStarted(start);
		assertEquals(ApplicationTermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
		assertTrue(start.isFinishing());

		ApplicationTermsOfUseActivity atou = (ApplicationTermsOfUseActivity) follow(terms);
		click(atou.getWindow().getDecorView(), R.id.termsOfUseAgreeButton);
		Intent home = nextStarted(atou);
		assertEquals(CategoriesListFragmentActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(Preferences.getTermsOfUseAccepted());
		assertNotNull(Preferences.getAccessToken());
	}

	@Test
	public void cancellingTheTermsAsksAndLeaves() throws Exception
	{
		ApplicationTermsOfUseActivity atou = launch(ApplicationTermsOfUseActivity.class);
		click(atou.getWindow().getDecorView(), R.id.termsOfUseCancelButton);
		clickInDialog(R.id.confirmation_dialog_positive_button);
		assertTrue(nextStarted(atou).hasCategory(Intent.CATEGORY_HOME));
		assertTrue(atou.isFinishing());
		assertFalse(Preferences.getTermsOfUseAccepted());
	}

	@Test
	public void noTokenFromTheServerShowsTheExitDialog() throws Exception
	{
		// Stopping the server first makes the token request fail, and the test polls for the error
		// dialog because the failure arrives only after launch returns.
		server.stop();
		Preferences.putTermsOfUseAccepted(true);
		launch(ApplicationTermsOfUseActivity.class);
		waitUntil(() -> text(R.string.communication_error_message).equals(dialogMessage()));
	}

	@Test
	public void laterStartSkipsTheTermsAndShowsTopOffers() throws Exception
	{
		Preferences.putTermsOfUseAccepted(true);
		StartUpActivity start = launch(StartUpActivity.class);
		ResultsFragmentActivity top = (ResultsFragmentActivity) follow(nextStarted(start));
		assertTrue(start.isFinishing());
		assertEquals(text(R.string.top_offers_search_results_text), top.getTitle().toString());
		// The results arrive after the screen opens, so the test polls until the adapter holds the
		// four top offers the server's data yields.
		waitUntil(() -> ResultsTest.adapter(top).getCount() == 4);
		assertNotNull(Preferences.getAccessToken());
	}
}
