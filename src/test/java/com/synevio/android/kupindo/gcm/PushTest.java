/*
 * Delivers pushes the way the device does, through the registered GcmBroadcastReceiver and the
 * GcmIntentService it starts, and checks which screen each posted notification opens. receive
 * sends the broadcast, asserts that the service was started, and runs that service's intent
 * handling on the test thread. opens reads the posted notification back from the
 * NotificationManager shadow.
 */
package com.synevio.android.kupindo.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synevio.android.kupindo.AppTestBase;
import com.synevio.android.kupindo.Kupindo;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.MessageDetailsFragmentActivity;
import com.synevio.android.kupindo.ui.MessagingActivity;
import com.synevio.android.kupindo.ui.WishlistFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase
{
	/** A push as the device receives it: the broadcast, then the service it starts. */
	static void receive(String id, String type, String target)
	{
		Context context = Kupindo.getContext();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
				.addCategory(context.getPackageName()).putExtra("notification_id", id).putExtra("notification_type_id", type)
				.putExtra("description", "Nova poruka").putExtra("title", "Kupindo").putExtra("ticker", "Kupindo")
				.putExtra("target_id", target);
		// waitUntil idles the main looper so that the receiver runs before the started service is
		// looked up.
		context.sendOrderedBroadcast(push, null);
		waitUntil(() -> true);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// handleIntent runs the service's work synchronously, so the notification already exists
		// when receive returns.
		Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
	}

	/** The screen the notification posted under the id opens, or null when none was posted. */
	static String opens(int id)
	{
		NotificationManager manager = (NotificationManager) Kupindo.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(manager).getNotification(id);
		// The class name comes from the intent saved inside the notification's content
		// PendingIntent.
		return note == null ? null : shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	/** The receiver as the manifest declares it (Robolectric registers no manifest receivers here). */
	@Before
	public void registerReceiver()
	{
		IntentFilter filter = new IntentFilter("com.google.android.c2dm.intent.RECEIVE");
		// The category must equal the package name, matching the category that receive adds to
		// each push.
		filter.addCategory(Kupindo.getContext().getPackageName());
		Kupindo.getContext().registerReceiver(new GcmBroadcastReceiver(), filter);
	}

	@Test
	public void messagePushOpensTheMessageThenTheInboxWishListPushTheWishListAndOffPostsNothing() throws Exception
	{
		logIn("pera", "pera123");
		receive("n1", "1", "3");
		// The test expects the notification id to equal the type id: type 1 is read back under id
		// 1 and type 2 under id 2.
		assertEquals(MessageDetailsFragmentActivity.class.getName(), opens(1));
		NotificationManager manager = (NotificationManager) Kupindo.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("3", shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent().getStringExtra("notificationMessageId"));

		// A second message push, with target 4, replaces notification 1; it now opens the inbox
		// with SHOULD_GO_DIRECTLY_TO_INBOX set instead of a single message.
		receive("n2", "1", "4");
		assertEquals(MessagingActivity.class.getName(), opens(1));
		assertTrue(shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent()
				.getBooleanExtra(MessagingActivity.SHOULD_GO_DIRECTLY_TO_INBOX, false));
		receive("n3", "2", "");
		assertEquals(WishlistFragmentActivity.class.getName(), opens(2));

		// With notifications switched off in Preferences, the type 3 push must leave nothing under
		// id 3.
		Preferences.putNotificationOnOff(false);
		receive("n4", "3", "");
		assertNull(opens(3));
	}
}
