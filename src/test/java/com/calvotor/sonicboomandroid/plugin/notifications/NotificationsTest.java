/*
 * Checks local and push notifications as the plug-in shows them under Robolectric. Scheduled
 * notifications are inspected and fired through the shadow AlarmManager, each alarm identified by
 * the MESSAGE_ID extra of its saved intent. Pushes go either through the C2DM receive broadcast or
 * straight into GcmIntentService, whose worker looper is idled by hand. Alarm notifications are
 * read at id 1 and push notifications at id 0, and push clears the shown notifications after each
 * call so the next one starts from none.
 */
package com.calvotor.sonicboomandroid.plugin.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.GcmIntentService;
import com.calvotor.sonicboomandroid.plugin.PluginTestBase;
import com.calvotor.sonicboomandroid.plugin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class NotificationsTest extends PluginTestBase
{
	/**
	 * The action used both for the broadcast and for the direct service runs.
	 */
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One minute ahead, so every alarm is still in the future; JUnit makes a new instance per
	 * test, so each test gets its own time.
	 */
	private final long t = System.currentTimeMillis() + 60000;

	private ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications()
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The messages of the alarms still scheduled. */
	private Set<String> scheduled()
	{
		// A set, so alarms carrying the same message collapse into one entry.
		Set<String> messages = new HashSet<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			messages.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(HLNotificationInterface.MESSAGE_ID));
		return messages;
	}

	/** Fires the alarm with this message, then opens its notification; returns the opening intent. */
	private Intent fireAndOpen(String message) throws Exception
	{
		// Only the first alarm with a matching message is fired.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			if (message.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra(HLNotificationInterface.MESSAGE_ID)))
			{
				alarms().fireAlarm(alarm);
				break;
			}
		ShadowLooper.idleMainLooper();
		// Alarm notifications are posted with id 1; sending its content intent starts the activity
		// read below.
		notifications().getNotification(1).contentIntent.send();
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Runs GcmIntentService on the intent to its end. */
	private void runPushService(Intent intent)
	{
		// Start id 1 with no flags; for an IntentService, startCommand queues the intent on the
		// service's own looper rather than handling it.
		ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1);
		// IntentService keeps its worker looper in the private field mServiceLooper; idling that
		// looper runs onHandleIntent for the queued intent before destroy ends the service.
		Looper looper = ReflectionHelpers.getField(service.get(), "mServiceLooper");
		shadowOf(looper).idle();
		service.destroy();
	}

	/**
	 * extras are key and value pairs in turn; an odd count would read past the end of the array.
	 */
	private Notification push(String... extras)
	{
		Intent intent = new Intent(RECEIVE);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		runPushService(intent);
		// Null when the push showed nothing; cancelling afterwards keeps one call's notification
		// from being read by the next.
		Notification shown = notifications().getNotification(0);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		return shown;
	}

	@Test
	public void scheduledAlarmFiresIntoNotification() throws Exception
	{
		HLNotificationInterface.ScheduleNotification("Come back!", t, "daily", "d1");
		HLNotificationInterface.ScheduleNotification("Come back!", t, "daily", "d2");
		HLNotificationInterface.ScheduleNotification("Come back!", t + 1, "daily", "");
		// Three alarms: the repeated message and the empty id each still get their own alarm.
		assertEquals(3, alarms().getScheduledAlarms().size());

		// Fires only the first Come back! alarm.
		Intent opened = fireAndOpen("Come back!");
		Notification shown = notifications().getNotification(1);
		assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.notification_icon, shown.getSmallIcon().getResId());
		assertNotNull(shown.getLargeIcon());
		// The sound is the raw resource addressed by package name and resource id.
		assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.ring_collect_notification), shown.sound);
		assertEquals(ActivityGame.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void pushReachesServiceAndShowsNotification()
	{
		shadowOf(app).clearStartedServices();
		// The broadcast takes the receiver path, which hands the intent to GcmIntentService and
		// holds a wake lock until the service is done.
		app.sendBroadcast(new Intent(RECEIVE).putExtra("alert", "New stage!").putExtra("badge", "3"));
		ShadowLooper.idleMainLooper();
		Intent handed = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());

		runPushService(handed);
		Notification shown = notifications().getNotification(0);
		assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("New stage!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The wake lock is released once the service has handled the intent.
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void pushesThatShowNothingOrTheSilentText()
	{
		// content-available alone shows the silent text, while a badge of many, a missing badge,
		// and the send_error and deleted_messages types show nothing.
		assertTrue(push("content-available", "1").extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Receive Silent Noti at "));
		assertNull(push("alert", "Hi", "badge", "many"));
		assertNull(push("alert", "Hi"));
		assertNull(push("alert", "Hi", "badge", "1", "message_type", "send_error"));
		assertNull(push("alert", "Hi", "badge", "1", "message_type", "deleted_messages"));

		// The REGISTRATION action shows nothing even with an alert and a badge.
		runPushService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("alert", "Hi").putExtra("badge", "1"));
		assertNull(notifications().getNotification(0));
	}

	@Test
	public void cancelRulesKeepTheStoreInStep()
	{
		HLNotificationInterface.ScheduleNotification("d1", t, "daily", "d1");
		HLNotificationInterface.ScheduleNotification("d2", t, "daily", "d2");
		HLNotificationInterface.ScheduleNotification("w", t, "weekly", "");
		HLNotificationInterface.ScheduleNotification("m", t, "monthly", "m1");
		// A restart reads the ids back from the store
		HLNotificationInterface.Initialize(app);

		// A type that does not match the id's type cancels nothing, so all four alarms stay.
		HLNotificationInterface.CancelNotification("weekly", "d1");
		assertEquals(4, scheduled().size());
		HLNotificationInterface.CancelNotification("daily", "d1");
		assertEquals(new HashSet<String>(Arrays.asList("d2", "w", "m")), scheduled());
		// Removes every remaining daily alarm, here only d2.
		HLNotificationInterface.CancelNotificationByType("daily");
		assertEquals(new HashSet<String>(Arrays.asList("w", "m")), scheduled());
		// The trigger time stands in for a missing id
		HLNotificationInterface.CancelNotification("weekly", String.valueOf(t));
		assertEquals(new HashSet<String>(Arrays.asList("m")), scheduled());

		// After cancelling all, both the alarms and the stored ids in the package's .notifications
		// preferences are empty.
		HLNotificationInterface.ScheduleNotification("w", t, "weekly", "w2");
		HLNotificationInterface.CancelAllNotifications();
		assertTrue(scheduled().isEmpty());
		assertTrue(app.getSharedPreferences(app.getPackageName() + ".notifications", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void deepLinkPairsReachTheOpenedGame() throws Exception
	{
		// The key and value pair is attached to the next scheduled notification only.
		HLNotificationInterface.ScheduleNotificationParams("reward", "gems");
		HLNotificationInterface.ScheduleNotification("Gift", t, "gift", "g1");
		HLNotificationInterface.ScheduleNotification("Plain", t, "gift", "g2");

		// ParseBundle reads the opening intent's extras into the list read back through the Get
		// calls.
		HLNotificationInterface.ParseBundle(fireAndOpen("Gift").getExtras());
		assertEquals(1, HLNotificationInterface.GetNotificationsSize());
		assertEquals("reward", HLNotificationInterface.GetNotificationsKey(0));
		assertEquals("gems", HLNotificationInterface.GetNotificationsValue(0));

		// The pairs went with the first notification only
		HLNotificationInterface.ParseBundle(fireAndOpen("Plain").getExtras());
		assertEquals(0, HLNotificationInterface.GetNotificationsSize());
	}
}
