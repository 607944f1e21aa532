// Stand-in for Google Play services' Cloud Messaging client: reads the type of a received message
// from the intent's "message_type" extra.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging s_instance;

	private GoogleCloudMessaging()
	{
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		// The context goes unused in this stub; Play services' client works through it.
		if (s_instance == null)
			s_instance = new GoogleCloudMessaging();
		return s_instance;
	}

	/** The intent's message_type extra; an intent without one carries a plain message. */
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
