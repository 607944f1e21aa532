/*
 * Tests the HLUtils helpers on a plugin already started by PluginTestBase. A single test runs the
 * checks in a fixed order, because they share static state: the stored advertising ID, the session
 * listeners and the activity's lifecycle. The advertising service is turned off before the class
 * runs, so the first check can assert that no ID has been stored yet.
 */
package com.calvotor.sonicboomandroid.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvotor.hlsdk.identification.Session;
import com.calvotor.hlsdk.identification.internal.SessionListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HLUtilsTest extends PluginTestBase
{
	/** The advertising-ID service is down at the start, so only the test's own call stores an ID. */
	@BeforeClass
	public static void noAdvertisingService()
	{
		AdvertisingIdClient.setService(false, false);
	}

	@Test
	public void utilitiesOnStartedPlugin() throws Exception
	{
		// The ID check must come first, since it asserts that nothing was stored before it.
		advertisingIdIsStoredAndRestored();
		localeFollowsDefault();
		openUrlsStartViewAndKeepSessionOverNextPause();
		alertWindowShowsDialogThatButtonCloses();
		isConnectedFollowsActiveNetwork();
	}

	private void advertisingIdIsStoredAndRestored() throws Exception
	{
		// The service never answered and nothing was stored
		assertFalse(HLUtils.DeviceIdReady());
		// Storing an ID with tracking not limited makes the device ID ready at once.
		HLUtils.SetAdvertisingID("ad-1", false);
		assertTrue(HLUtils.DeviceIdReady());

		// After a restart memory holds the failure marker and limited tracking; the ID comes back
		// from the preferences
		Field id = HLUtils.class.getDeclaredField("m_advertisingID");
		Field lat = HLUtils.class.getDeclaredField("m_limitAdTracking");
		id.setAccessible(true);
		lat.setAccessible(true);
		id.set(null, "idnotsupported");
		lat.set(null, true);
		assertFalse(HLUtils.DeviceIdReady());
		// Restoring reads the ID and tracking flag back from the preferences, giving "ad-1" with
		// tracking not limited.
		HLUtils.RestoreAdvertisingID();
		assertTrue(HLUtils.DeviceIdReady());
		assertEquals("ad-1", HLUtils.GetDeviceID());
		assertFalse(HLUtils.GetDeviceLAT());
	}

	private void localeFollowsDefault()
	{
		Locale saved = Locale.getDefault();
		try
		{
			Locale[] locales = { Locale.US, Locale.JAPAN, Locale.KOREAN, Locale.TAIWAN, Locale.UK };
			// Taiwan maps to LOCALE_CHINA and the UK to LOCALE_OTHER.
			int[] bits = { HLUtils.LOCALE_US, HLUtils.LOCALE_JAPAN, HLUtils.LOCALE_KOREA, HLUtils.LOCALE_CHINA, HLUtils.LOCALE_OTHER };
			for (int i = 0; i < locales.length; i++)
			{
				Locale.setDefault(locales[i]);
				// The locale string is the failure message, so a failing case names its locale.
				assertEquals(locales[i].toString(), bits[i], HLUtils.GetCurrentLocale());
			}
			assertEquals("en_GB", HLUtils.GetCurrentLocaleString());
			assertEquals("en", HLUtils.GetCurrentLanguageCode());
			assertEquals("GBR", HLUtils.GetISOLocale_ThreeDigit());
			Locale.setDefault(new Locale("xx", "QQ"));
			// A country with no three-letter code gives an empty string.
			assertEquals("", HLUtils.GetISOLocale_ThreeDigit());
		}
		finally
		{
			// Restores the JVM default so later checks and tests see the original locale.
			Locale.setDefault(saved);
		}
	}

	private void openUrlsStartViewAndKeepSessionOverNextPause()
	{
		final int[] ends = { 0 };
		// Counts session ends seen by this check.
		SessionListener.registerCallback(Session.Event.SESSION_END, event -> ends[0]++);
		assertFalse(HLUtils.OpenAppUrl(null));

		HLUtils.OpenURL("https://example.com/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
		controller.pause();
		// The pause right after OpenURL does not end the session; the next one does.
		assertEquals(0, ends[0]);
		controller.resume().pause();
		assertEquals(1, ends[0]);
		controller.resume();

		assertTrue(HLUtils.OpenAppUrl("market://details?id=game"));
		assertEquals("market://details?id=game", shadowOf(activity).getNextStartedActivity().getDataString());
		// OpenAppUrl also keeps the session over its next pause, so the count stays at one.
		controller.pause().resume();
		assertEquals(1, ends[0]);
		// Registering null removes the callback so later checks are not counted.
		SessionListener.registerCallback(Session.Event.SESSION_END, null);
	}

	private void alertWindowShowsDialogThatButtonCloses()
	{
		HLUtils.AlertWindow("Title", "Body", "OK");
		// The dialog is posted to the main looper, so it runs before the asserts.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Body", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The positive button closes the dialog once the looper has run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	private void isConnectedFollowsActiveNetwork()
	{
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ActivityGame.GetAppContext().getSystemService(Context.CONNECTIVITY_SERVICE));
		// No active network means not connected, while one still connecting counts as connected.
		cm.setActiveNetworkInfo(null);
		assertFalse(HLUtils.IsConnected());
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(HLUtils.IsConnected());
	}
}
