/*
 * Robolectric tests of the help and about screens. The help test loads the bundled help page,
 * hands links to its WebViewClient directly and checks the intent each one starts. It then uses
 * the contact buttons with a ready SIM, and once more with activity resolution checked. The about
 * test reads the version and terms, then toggles the three notification settings, checking that
 * each is saved to Preferences and that the on/off switch hides the others and restores them.
 */
package com.synevio.android.kupindo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;

import org.junit.Test;

public class HelpAboutTest extends AppTestBase
{
	@Test
	public void helpPageLinksOpenMailTermsAndBrowserAndContactMailsAndDials() throws Exception
	{
		HelpActivity help = launch(HelpActivity.class);
		WebView page = (WebView) help.findViewById(R.id.wv_act_help);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("Help.html"));
		// The query part is dropped, so the started mail intent carries only the address.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:contact@shop.example?subject=Pitanje");
		assertEquals("mailto:contact@shop.example", shadowOf(help).getNextStartedActivity().getDataString());
		// A terms link stays inside the app and opens the about screen rather than a browser.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://help.example/Application/App/Android/Terms.html");
		assertEquals(ApplicationInfoFragmentActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		// Any other web link leaves the app through a plain ACTION_VIEW intent.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.shop.example/Pravila");
		assertEquals(Intent.ACTION_VIEW, shadowOf(help).getNextStartedActivity().getAction());

		click(help.getWindow().getDecorView(), R.id.radioContact);
		click(help.getWindow().getDecorView(), R.id.contactSendMessage);
		assertEquals("mailto:contact@shop.example", shadowOf(help).getNextStartedActivity().getDataString());
		// The SIM is marked ready before the call button is tapped, so that a dial intent can be
		// expected.
		shadowOf((TelephonyManager) help.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		click(help.getWindow().getDecorView(), R.id.contactCallCell);
		assertEquals("tel:" + text(R.string.contact_phone), shadowOf(help).getNextStartedActivity().getDataString());

		// A device with no mail app: the tap does nothing.
		shadowOf(help.getApplication()).checkActivities(true);
		click(help.getWindow().getDecorView(), R.id.contactSendMessage);
		// The activity still running, with no exception reaching the test, shows that the
		// unresolvable mail intent was absorbed.
		assertFalse(help.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndSavesNotificationSettings() throws Exception
	{
		ApplicationInfoFragmentActivity about = launch(ApplicationInfoFragmentActivity.class);
		View root = about.getWindow().getDecorView();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.versionValueTextView)).getText().toString());
		assertNotNull(shadowOf((WebView) about.findViewById(R.id.termsOfUsewebView)).getLastLoadedUrl());

		// Each setting starts on, so a single tap turns it off.
		click(root, R.id.notificationSound);
		assertFalse(Preferences.getNotificationSound());
		click(root, R.id.notificationVibration);
		assertFalse(Preferences.getNotificationVibration());
		click(root, R.id.notificationOnOff);
		assertFalse(Preferences.getNotificationOnOff());
		// Turning notifications off hides the sound option.
		assertEquals(View.GONE, about.findViewById(R.id.notificationSound).getVisibility());
		click(root, R.id.notificationOnOff);
		assertTrue(Preferences.getNotificationOnOff());
		// Sound shows checked again after notifications come back on, even though it was switched
		// off earlier.
		assertTrue(((CheckedTextView) about.findViewById(R.id.notificationSound)).isChecked());
	}
}
