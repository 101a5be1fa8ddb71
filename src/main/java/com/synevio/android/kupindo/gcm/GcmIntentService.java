/*
 * Handles push messages handed over by GcmBroadcastReceiver and turns them into system
 * notifications. onHandleIntent acts only when the extras are non-empty and the user has
 * notifications on and is logged in. In that case it classifies the message with
 * GoogleCloudMessaging. Regular messages are checked against the last notification id stored in
 * Preferences before sendNotification builds and posts the notification. The wake lock taken by
 * the receiver is released at the end of onHandleIntent.
 */
package com.synevio.android.kupindo.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.MessageDetailsFragmentActivity;
import com.synevio.android.kupindo.ui.MessagingActivity;
import com.synevio.android.kupindo.ui.WishlistFragmentActivity;

public class GcmIntentService extends IntentService {
	
	public static final String TAG = "GCM Demo";
	
	/**
	 * Keys of the payload extras; each is read with Bundle.getString, which yields null when the
	 * key is missing.
	 */
	static final String MESSAGE = "description";
	static final String NOTIFICATION_TYPE_ID = "notification_type_id";
	static final String NOTIFICATION_ID = "notification_id";
	static final String TITLE = "title";
	static final String TICKER = "ticker";
	static final String TARGET_ID = "target_id";
	
	/**
	 * Values of the last regular message, kept in static fields so they outlive this service
	 * instance; getString exposes the message text.
	 */
	static String toPassMsg = "";
	static String toPassType = "";
	static String toPassTitle = "";
	static String toPassTicker = "";
	static String toPassTargetId = "";
	
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
		System.out.println("GcmIntentService: KONSTRUKTOR");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService runs this on one worker thread, one intent at a time, so the static fields
		// are written by one call at a time.
		Bundle extras = intent.getExtras();

		System.out.println("EXTRAs " + extras);
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		System.out.println("poruka: " + extras.getString(MESSAGE));
		System.out.println("tip: " + extras.getString(NOTIFICATION_TYPE_ID));
		System.out.println("title: " + extras.getString(TITLE));
		System.out.println("ticker: " + extras.getString(TICKER));
		
		if (!extras.isEmpty() && Preferences.getNotificationOnOff() && Preferences.getLoggedIn()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type; any message types that
			 * are not recognized are ignored.
			 **/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString(), "", "", "", "");
				System.out.println("SEND NOTIFICATION!!!!!!!!!!!!!!!! Type: Send error");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: " + extras.toString(), "", "", "", "");
				System.out.println("SEND NOTIFICATION!!!!!!!!!!!!!!!! Type: Deleted message");
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// Post notification of received message.
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				

				// After this reset, any key absent from the payload leaves its field null rather
				// than empty.
				toPassMsg = "";
				toPassType = "";
				toPassTitle = "";
				toPassTicker = "";
				toPassTargetId = "";

				toPassMsg = extras.getString(MESSAGE);
				toPassType = extras.getString(NOTIFICATION_TYPE_ID);
				toPassTitle = extras.getString(TITLE);
				toPassTicker = extras.getString(TICKER);
				toPassTargetId = extras.getString(TARGET_ID);
				
				System.err.println(toPassTargetId + " -> TargetId");
				
				// call send notification
				
				System.err.println("Notification id: " + extras.getString(NOTIFICATION_ID));
				// A notification id equal to the one stored last is skipped, so a repeated
				// delivery of the same payload posts nothing; otherwise the new id is stored first
				// and then the notification is posted.
				if (!Preferences.getNotificationMessageId().equals(extras.getString(NOTIFICATION_ID))) {
					Preferences.putNotificationMessageId(extras.getString(NOTIFICATION_ID));
					sendNotification(toPassMsg, toPassType, toPassTitle, toPassTicker, toPassTargetId);
				}
				
				Log.i(TAG, "Received: " + extras.toString());
				Log.i(TAG, "Received: " + extras.getString(MESSAGE));
				Log.i(TAG, "Received: " + extras.getString(NOTIFICATION_TYPE_ID));
				Log.i(TAG, "Received: " + extras.getString(TITLE));
				Log.i(TAG, "Received: " + extras.getString(TICKER));
				
			}
		} // else nothing

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Returns the description of the most recent regular push handled in this process; it is an
	 * empty string before any such push.
	 */
	public static String getString() {
		return toPassMsg;
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg, String type, String title, String ticker, String target_id) {
		// The parsed type picks the activity to open and also serves as the notification id given
		// to notify, so a newer notification of the same type replaces the older one.
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			// non-numeric type throws and is caught below
			Integer notifType = Integer.parseInt(type);

			Intent i;

			// Type 1 raises the unread counter in Preferences and replaces the text with
			// adaptMessage's count text; types 2 to 6 and any other number open the wish list.
			switch (notifType) {
			case 1:
				System.out.println("INCREMENT!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				Preferences.incrementNotificationMessagesCount();
				// replace message with the unread messages count text
				msg = adaptMessage();
				// Exactly one unread message opens that message by target_id; more than one opens
				// the inbox; any other count returns without posting.
				if (Preferences.getNotificationMessageCount() == 1) {
					// open the single message details
					i = new Intent(this, MessageDetailsFragmentActivity.class);
					
					Bundle args = new Bundle();
					i.putExtras(args);
					args.putBoolean("fromNotification", Boolean.TRUE);
					args.putBoolean("messageType", Boolean.FALSE);
					args.putString("notificationMessageId", target_id);
					
					System.err.println("target_id = "+target_id);
					
					// putExtras copies the bundle's entries as they are at call time, so this
					// call, made after the puts, is the one that carries them into the intent.
					i.putExtras(args);
					
					System.err.println("Extras = "+i.getExtras());
					
					break;
				} else if (Preferences.getNotificationMessageCount() > 1) {
					i = new Intent(this, MessagingActivity.class);
					i.putExtra(MessagingActivity.SHOULD_GO_DIRECTLY_TO_INBOX, true);
					break;
				} else {
					return;
				}
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				i = new Intent(this, WishlistFragmentActivity.class);
				break;

			default:
				i = new Intent(this, WishlistFragmentActivity.class);
				break;
			}

			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// PendingIntent identity ignores extras, so with request code 0 every notification
			// aimed at the same activity shares one PendingIntent, and FLAG_UPDATE_CURRENT swaps
			// in the newest extras.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notification)
					.setTicker(ticker)
					.setContentTitle(title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setContentText(msg)
					.setAutoCancel(true)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo));

			mBuilder.setContentIntent(contentIntent);

			Notification note = mBuilder.build();

			// use from preferences

			if (Preferences.getNotificationSound()) {
				// Sound and vibration are OR-ed into the defaults bit mask, so each adds to the
				// other.
				note.defaults |= Notification.DEFAULT_SOUND;
			}

			// Vibration is added only when the preference is on and the ringer is in normal or
			// vibrate mode; in silent mode the notification does not vibrate.
			AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

			// Check if the device ringer mode is NORMAL
			if (Preferences.getNotificationVibration() && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				note.defaults |= Notification.DEFAULT_VIBRATE;
				// Check if the device sound mode is SILENT ?
			} else if (Preferences.getNotificationVibration() && am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

			} else if (Preferences.getNotificationVibration() && am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				note.defaults |= Notification.DEFAULT_VIBRATE;
			} else if (Preferences.getNotificationVibration() && am.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
			}

			note.number = Preferences.getNotificationMessageCount();

			mNotificationManager.notify(notifType, note);
		} catch (Exception e) {
			// Any exception ends the method without posting; only the stack trace is printed.
			e.printStackTrace();
		}
	}

	/**
	 * Picks one of three phrasings by unread count, each with the count in it: 1 uses the first, 2
	 * to 4 the second, and 5 or more, as well as 0 or a negative count, the third. For example, a
	 * count of 3 takes the middle phrasing.
	 */
	private String adaptMessage() {

		String s = "";

		switch (Preferences.getNotificationMessageCount()) {
		case 1:
			s = "Imate " + 1 + " novu poruku";
			break;

		case 2:
		case 3:
		case 4:
			s = "Imate " + Preferences.getNotificationMessageCount() + " nove poruke";
			break;

		default:
			s = "Imate " + Preferences.getNotificationMessageCount() + " novih poruka";
		}

		return s;
	}

}
