/*
 * Handles the broadcast that an alarm from HLNotificationInterface.ScheduleNotification fires, and
 * posts a notification. Its text is the scheduled message, its title is the app label, and tapping
 * it opens ActivityGame with the scheduled deep-link pairs. Any failure while building is logged,
 * and the broadcast ends without a notification.
 */
package com.calvotor.sonicboomandroid.plugin.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.HLDebug;
import com.calvotor.sonicboomandroid.plugin.R;

public class LocalNotificationReciever extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{

			// The application's label resource, used as the notification title.
			int stringId = context.getApplicationInfo().labelRes;

			Bundle bundle = intent.getExtras ();
			String message = bundle.getString (HLNotificationInterface.MESSAGE_ID);

			HLDebug.Log ("HL_NOTIFICATIONS", "Local Notification Recieved - " + bundle.toString());
			
			Intent notificationIntent = new Intent(context, ActivityGame.class);
			// The deep-link pairs scheduled with the alarm go on to the game for ParseBundle.
			notificationIntent.putExtra(HLNotificationInterface.NOTIF_BUNDLE_ID, bundle.getSerializable(HLNotificationInterface.NOTIF_BUNDLE_ID));
			// Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one
			// PendingIntent, which carries the latest alarm's pairs.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
	
			mBuilder.setContentText(message);
			mBuilder.setContentTitle(context.getString(stringId));

			// Icons and sound each sit in their own try, so a missing resource drops only that
			// part; a failed sound falls back to the default sound.
			try
			{
				mBuilder.setSmallIcon(R.drawable.notification_icon);
				Bitmap bm = BitmapFactory.decodeResource (context.getResources(), R.drawable.notification_icon_large);
				mBuilder.setLargeIcon(bm);			
			}
			catch(Exception e)
			{
				HLDebug.LogError ("HL_NOTIFICATIONS", "Failed to fetch resources for notification");
			}
			try
			{
				mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ring_collect_notification));
			}
			catch(Exception e)
			{
				HLDebug.LogError ("HL_NOTIFICATIONS", "Failed to fetch soound resource for notification");
				mBuilder.setDefaults(android.app.Notification.DEFAULT_SOUND);
			}
			mBuilder.setContentIntent(contentIntent);
			// Tapping the notification both opens the game and dismisses it.
			mBuilder.setAutoCancel (true);	
			NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 makes each new notification replace the one already shown instead of
			// adding another.
			notManager.notify (1, mBuilder.build());
		}
		catch(Exception e)
		{
			HLDebug.Log ("HL_NOTIFICATIONS", "Local Notification Recieved - but data lost? Exception " + e.toString());
		}
	}
}
