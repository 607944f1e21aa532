/*
 * Handles incoming push intents on the service's worker thread. onHandleIntent asks GCM for the
 * message type and passes it to handleIntent_PNote, which acts only on RECEIVE actions. Send-error
 * and deleted types are only logged. Plain messages go to analyzeIntent, which picks a silent or a
 * visible notification text and hands it to generateNotification to post. The receiver's wake lock
 * is released after each handled intent, including those with empty extras.
 */
package com.calvotor.sonicboomandroid.plugin;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;

public class GcmIntentService extends IntentService
{

	public GcmIntentService()
	{
		super( "GcmIntentService" );
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		// An empty extras bundle skips all processing but still reaches the wake-lock release
		// below.
		if( !extras.isEmpty() )
		{
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			// The get messageType() intent to distinguish the type of message.
			String messageType = gcm.getMessageType(intent);

			HLDebug.Log(HLDebug.TAG_NOTIFICATIONS, "PUSH: PNote notification received." );

			this.handleIntent_PNote( intent, messageType, extras );
			
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}



	private void handleIntent_PNote( Intent intent, String messageType, Bundle extras )
	{
		String action = intent.getAction(); 
		// Any other action is ignored, so only delivered messages are handled.
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(action))
		{
			return;
		}

		if( GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) )
		{
			sendNotification("Send error: " + extras.toString());
		}
		else
		if(GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
		{
			sendNotification("Deleted messages on server: " +
			extras.toString());
		}
		// If it's a regular GCM message, do some work.
		else
		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
		{
			HLDebug.Log(HLDebug.TAG_NOTIFICATIONS, "Received: " + extras.toString());

			analyzeIntent(this.getApplicationContext(), intent);
		}
	}


	/**
	 * Only logs the text, so send-error and deleted messages never produce a visible notification.
	 */
	private void sendNotification(String msg)
	{
		HLDebug.Log(HLDebug.TAG_NOTIFICATIONS, "SendNotification(): " + msg );
	}


 
	protected void analyzeIntent(Context context, Intent intent)
	{
		HLDebug.Log(HLDebug.TAG_NOTIFICATIONS, "analyzeIntent" );

		Bundle extras = intent.getExtras();

		String launch	 = extras.getString("launch");
		String mid = extras.getString("mid");

		// The mere presence of "content-available" selects the silent path, and its value is never
		// read. The silent text is a timestamp, and the badge is 0.
		if (extras.getString("content-available") != null)
		{
			// Silent Push
			// There is no UI for users

			CharSequence now = DateFormat.format("yyyy/MM/dd,  E, kk:mm:ss",
					Calendar.getInstance());
			String silentMessage = "Receive Silent Noti at " + now;
			generateNotification(context, silentMessage, 0, launch, mid);
		} 
		else
		{
			// Visible Push
			String message = extras.getString("alert");

			int badge = 0;
			try
			{
				// A missing or non-numeric "badge", for example "abc", makes parseInt throw, and
				// the method returns without posting anything.
				badge = Integer.parseInt(extras.getString("badge"));
			}
			catch (Exception e)
			{
				HLDebug.Log(HLDebug.TAG_NOTIFICATIONS, "PNote: Error parsing 'badge'. Aborting. message = " + e.getMessage() );
				return;
			}
			generateNotification(context, message, badge, launch, mid);
		}

	}



	// Put the message into a notification and post it.
	private static void generateNotification(Context context, String message, int badge, String launchOption, String mid)
	{
		HLDebug.Log(HLDebug.TAG_NOTIFICATIONS, "generateNotification" );

		Intent notificationIntent = new Intent(context, ActivityGame.class);

		// SINGLE_TOP reuses the game activity when it is already on top instead of stacking a new
		// copy.
		notificationIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent, whose extras are replaced each time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


		// Use NotificationCompat.Builder to set up our notification.
		NotificationCompat.Builder builder =
		new NotificationCompat.Builder(context);



		builder.setContentText(message);
		String title = context.getString(R.string.app_name);
		builder.setContentTitle(title);

		// If the icons fail to load, the error is logged and the notification is still built
		// without them.
		try
		{
			builder.setSmallIcon(R.drawable.notification_icon);
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon_large);
			builder.setLargeIcon(bm);
		}
		catch( Exception e )
		{
			HLDebug.LogError(HLDebug.TAG_NOTIFICATIONS, "Failed to fetch resources for push notification" );
		}


		try
		{
			// The sound URI is built from the package name and the raw resource id. If that fails,
			// the system default sound is used instead.
			Uri uri_sound = Uri.parse( "android.resource://" + context.getPackageName() + "/" + R.raw.ring_collect_notification);
			builder.setSound(uri_sound); 
		}
		catch( Exception e )
		{
			HLDebug.LogError(HLDebug.TAG_NOTIFICATIONS, "Failed to fetch soound resource for notification" );
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}		


		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);


		//Show our notification using a notification manager.
		NotificationManager notManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);

		Notification notification = builder.build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed id 0 means each new push replaces the previous notification instead of adding
		// another one.
		notManager.notify(0, notification);
	}


	
}
