/*
 * Base class for Robolectric tests that run app code against a MarketplaceServer, started fresh on
 * MarketplaceServer.DEFAULT_PORT before each test and stopped after it. Subclasses drive screens
 * with launch, follow, nextStarted, click and clickInDialog, and read results with dialogMessage
 * and text. The app's calls run on worker threads, so waitUntil keeps advancing the main looper
 * until a condition holds. The login helpers post the server's web login form and put the returned
 * bearer token in Preferences, where the app's REST calls read it.
 */
package com.synevio.android.kupindo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.synevio.android.kupindo.common.data.oauth2.AccessToken;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.KupindoRestUtil;
import com.synevio.android.kupindo.rest.PrepareRestUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import marketplace.MarketplaceServer;

import org.apache.http.HttpResponse;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric against a fresh stand-in server on the port of the base URL
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	/**
	 * Replaced for each test; RestLayerTest stops it to take its port.
	 */
	protected MarketplaceServer server;

	@Before
	public void startServer() throws Exception
	{
		// PrepareRestUtil keeps its handlers in static maps, which outlive one test's app.
		for (Field f : PrepareRestUtil.class.getDeclaredFields())
			if (Modifier.isStatic(f.getModifiers()) && Map.class.isAssignableFrom(f.getType()))
			{
				// setAccessible lets the private static maps be read and cleared, so handlers
				// registered in an earlier test do not also receive this test's replies.
				f.setAccessible(true);
				((Map<?, ?>) f.get(null)).clear();
			}
		// start returns the server itself, which stopServer later stops.
		server = new MarketplaceServer(MarketplaceServer.DEFAULT_PORT).start();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's calls run on worker threads). */
	protected static void waitUntil(BooleanSupplier condition)
	{
		// Waits fifteen seconds at most. Each round idles 50 ms of looper time, then sleeps 20 ms
		// of real time so worker threads can post their results.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			// Delayed work (animations, scrolls) runs as the looper's clock moves on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		// fail throws an AssertionError, which ends the test.
		fail("condition not met in time");
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent)
	{
		// setup drives the activity through create, start and resume, so its views exist before it
		// is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type)
	{
		// The intent names the activity class itself, as an explicit start does.
		return launch(type, new Intent(Kupindo.getContext(), type));
	}

	/** Waits for the activity to start another one, and returns that intent. */
	protected static Intent nextStarted(Activity from)
	{
		// A one-element array lets the lambda store the intent, because a lambda can only read
		// effectively final locals.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Launches the activity that the intent names, with the intent. */
	@SuppressWarnings("unchecked")
	protected static Activity follow(Intent intent) throws ClassNotFoundException
	{
		// The class comes from the intent's component, so only an explicit intent can be followed.
		return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected static void click(View root, int id)
	{
		View view = root.findViewById(id);
		view.performClick();
		// Idling the main looper afterwards runs whatever the click posted before the test
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button of the dialog shown last. */
	protected static void clickInDialog(int id)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the app's notification dialog shown last, or null. */
	protected static String dialogMessage()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A missing dialog, or one without the notification message view, gives null rather than
		// throwing.
		View message = dialog == null ? null : dialog.findViewById(R.id.notification_message_tv);
		return message == null ? null : ((TextView) message).getText().toString();
	}

	protected static String text(int id)
	{
		return Kupindo.getContext().getString(id);
	}

	/** Posts the web login form; returns the redirect's URL, or null when the form came back. */
	protected static String submitLogin(String userName, String password) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + MarketplaceServer.DEFAULT_PORT + "/UserLogIn").openConnection();
		// Redirects are not followed, so the Location header of the login reply stays readable; a
		// returned form has no Location and yields null.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(("user_name=" + userName + "&password=" + password).getBytes("UTF-8"));
		}
		String location = c.getHeaderField("Location");
		try (InputStream in = c.getInputStream())
		{
			// The body is read to the end so the exchange completes before the location is
			// returned.
			in.readAllBytes();
		}
		return location;
	}

	/** Stores an app token from the server, as the terms screen does on the first start. */
	protected static void useAppToken() throws Exception
	{
		Preferences.putTermsOfUseAccepted(true);
		Preferences.putAccessToken(new ObjectMapper()
				.readValue(KupindoRestUtil.callForAccessToken().getEntity().getContent(), AccessToken.class).getAccessToken());
	}

	/** The member's bearer token from the web login. */
	protected static String memberToken(String userName, String password) throws Exception
	{
		String location = submitLogin(userName, password);
		// The token is the URL-decoded JSON after the data key in the redirect. 13 is the length
		// of that key including its equals sign, so the substring starts right after it.
		String json = URLDecoder.decode(location.substring(location.indexOf("limundo_data=") + 13), "UTF-8");
		return new ObjectMapper().readValue(json, AccessToken.class).getAccessToken();
	}

	/** Reads the server as that member, through the app's REST calls and classes. */
	protected static <T> T asMember(String userName, String password, Class<T> type, Callable<HttpResponse> call) throws Exception
	{
		// The previous token is put back in finally, so later calls in the test run with it even
		// when the call or the parsing throws.
		String saved = Preferences.getAccessToken();
		Preferences.putAccessToken(memberToken(userName, password));
		try
		{
			return new ObjectMapper().readValue(call.call().getEntity().getContent(), type);
		}
		finally
		{
			Preferences.putAccessToken(saved);
		}
	}

	/** Logs the member in as the web login does: the token from the redirect is stored. */
	protected static void logIn(String userName, String password) throws Exception
	{
		// All four preferences are set together, so the app reads a logged-in member with a stored
		// token, user name and accepted terms.
		Preferences.putAccessToken(memberToken(userName, password));
		Preferences.putLoggedIn(true);
		Preferences.putUsername(userName);
		Preferences.putTermsOfUseAccepted(true);
	}
}
