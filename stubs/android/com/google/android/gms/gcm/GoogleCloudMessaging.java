// Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: a
// registration id is made on this device and kept in its preferences; nothing is sent anywhere.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final String KEY_ID = "registration_id";

	private final SharedPreferences prefs;

	private GoogleCloudMessaging(Context context)
	{
		prefs = context.getApplicationContext().getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	public synchronized String register(String... senderIds) throws IOException
	{
		// Sender ids are ignored, unlike the library.
		String id = prefs.getString(KEY_ID, null);
		if (id == null)
		{
			id = "device-" + UUID.randomUUID();
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}

	public synchronized void unregister() throws IOException
	{
		// Only the kept id is dropped, so register makes a new one; the library unregisters with
		// the service.
		prefs.edit().remove(KEY_ID).commit();
	}

	/**
	 * The "message_type" extra of a received push; a plain message has none.
	 */
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
