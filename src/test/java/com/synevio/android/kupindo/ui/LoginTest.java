/*
 * Robolectric tests of member login and logout against a local test server. A successful login is
 * checked end to end: the served page holds a password field, and the redirect the server returns
 * is handed to the WebView client. The screen must then finish with the member stored and the
 * device's push registration id sent to the server. A wrong password changes nothing, and logging
 * out from the drawer must remove the push id and clear the stored member.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.gcm.GcmServiceUtil;
import com.synevio.android.kupindo.persistence.Preferences;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class LoginTest extends AppTestBase
{
	static String deviceRegistrationId()
	{
		// Reads the push registration id kept in the login screen's own shared preferences; the
		// callers treat an empty result as not yet registered.
		return Kupindo.getContext().getSharedPreferences(MainFragmentActivity.class.getSimpleName(), Context.MODE_PRIVATE)
				.getString("registration_id", "");
	}

	@Test
	public void webLoginStoresMemberShowsNameAndSendsPushId() throws Exception
	{
		useAppToken();
		launch(CategoriesListFragmentActivity.class);
		// Opening home starts push registration, and login begins only once an id exists, so the
		// final check can compare it with the server's copy.
		waitUntil(() -> !deviceRegistrationId().isEmpty());

		MainFragmentActivity login = launch(MainFragmentActivity.class);
		WebView web = (WebView) login.findViewById(R.id.loginWebView);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith("http://localhost:8089/UserLogIn"));
		try (InputStream in = new URL(page).openStream())
		{
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("name=\"password\""));
		}

		String redirect = submitLogin("pera", "pera123");
		// True means the client took over the redirect instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
		waitUntil(login::isFinishing);
		assertTrue(Preferences.getLoggedIn());
		assertEquals("pera", Preferences.getUsername());
		assertEquals("pera", login.getSupportActionBar().getSubtitle());
		// The id reaches the server in the background, so the test polls until the server holds
		// the same one.
		waitUntil(() -> deviceRegistrationId().equals(pushIdOnServer("pera")));
	}

	private String pushIdOnServer(String userName)
	{
		try
		{
			return server.pushIdOf(userName);
		}
		catch (Exception e)
		{
			// Rethrown unchecked so that the lookup can be used inside waitUntil lambdas.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void wrongPasswordStaysOnTheForm() throws Exception
	{
		useAppToken();
		MainFragmentActivity login = launch(MainFragmentActivity.class);
		WebView web = (WebView) login.findViewById(R.id.loginWebView);
		assertNull(submitLogin("pera", "wrong"));
		// The form page itself is not intercepted, so the WebView stays on it.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl()));
		assertFalse(Preferences.getLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutFromDrawerRemovesPushIdAndClearsMember() throws Exception
	{
		logIn("pera", "pera123");
		CategoriesListFragmentActivity home = launch(CategoriesListFragmentActivity.class);
		waitUntil(() -> !deviceRegistrationId().isEmpty());
		// Sending the id directly and then waiting makes sure the server holds it before logout is
		// expected to remove it.
		GcmServiceUtil.sendRegistrationIdToBackend();
		waitUntil(() -> pushIdOnServer("pera") != null);

		// When logged in, position 9 is the logout entry, and using it opens the terms screen.
		home.selectDrawerItem(9);
		Intent terms = nextStarted(home);
		assertEquals(ApplicationTermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
		assertNull(pushIdOnServer("pera"));
		assertFalse(Preferences.getLoggedIn());
		assertNull(Preferences.getAccessToken());
	}
}
