/*
 * Runs on PluginTestBase, where the SDK is already registered under game id 0000000007, and checks
 * that registration fills event payloads, that repeat or bad registrations fail and set nothing,
 * that sessions add play time and call back in order, and that key pairs reach later payloads.
 */
package com.calvotor.hlsdk.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.events.Event;
import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionListener;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.sonicboomandroid.plugin.HLUtils;
import com.calvotor.sonicboomandroid.plugin.PluginTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowSystemClock;

public class RegistrationTest extends PluginTestBase
{
	/**
	 * Reports key-1 with tracking limited, unlike the base registration's device id, so the test
	 * can see which Keys a new registration used.
	 */
	private final Keys keys = new Keys()
	{
		@Override
		public void generateKeyIdentifiers()
		{
			registerIdentifiers("key-1", true);
		}
	};

	@Test
	public void startRegistersTheGameWithTheAdvertisingId() throws Exception
	{
		assertEquals("0000000007", Properties.gameId());
		assertEquals(Platform.Type.GOOGLE, Properties.platform());
		assertNotNull(HLUtils.GetDeviceID());
		assertEquals(HLUtils.GetDeviceID(), KeysListener.currentKeys().KeyIdentifier);

		JSONObject payload = new JSONObject(new Event().generateEventData(null, null));
		assertEquals(HLUtils.GetDeviceID(), payload.getString("key_identifier"));
		// tracking_limited is written as the text no, not as a boolean.
		assertEquals("no", payload.getString("tracking_limited"));
		assertEquals("0000000007", payload.getString("gid"));
	}

	@Test
	public void registerRejectsRepeatsAndBadParameters()
	{
		assertFalse(Registration.register(activity, "0000000007", Platform.Type.GOOGLE, keys));
		assertEquals(Error.Type.ALREADY_INITIALISED, Error.getLastError());

		// Each row breaks one rule: a short id, letters, no Keys, or an application context in
		// place of the activity.
		Object[][] bad = {
			{ activity, "12345", keys },
			{ activity, "abcdefghij", keys },
			{ activity, "0000000007", null },
			{ activity.getApplicationContext(), "0000000007", keys },
		};
		for (Object[] call : bad)
		{
			// Clears the registration so each failure comes from the parameters, not
			// ALREADY_INITIALISED.
			Properties.unregister();
			assertFalse(Registration.register((android.content.Context) call[0], (String) call[1], Platform.Type.GOOGLE, (Keys) call[2]));
			assertEquals(Error.Type.INVALID_PARAMETERS, Error.getLastError());
			assertNull(Properties.gameId());
		}

		// A register that failed leaves the SDK free to register
		assertTrue(Registration.register(activity, "0000000008", Platform.Type.AMAZON, keys));
		assertEquals("key-1", KeysListener.currentKeys().KeyIdentifier);
		assertTrue(KeysListener.currentKeys().TrackingLimited);
	}

	@Test
	public void sessionsStoreThePlayTimeAndCallBack()
	{
		final List<Session.Event> called = new ArrayList<Session.Event>();
		Session.Callback callback = new Session.Callback()
		{
			@Override
			public void onCalled(Session.Event event)
			{
				called.add(event);
			}
		};
		SessionListener.registerCallback(Session.Event.SESSION_START, callback);
		SessionListener.registerCallback(Session.Event.SESSION_END, callback);

		long before = SessionState.totalPlayTime();
		// Moves the clock five seconds; end must add them to the total play time and write the new
		// app state file.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		assertTrue(Session.end());
		assertTrue(new File(activity.getFilesDir(), SessionState.NEW_APP_STATE_FILE_NAME).exists());

		assertTrue(Session.start());
		assertFalse(SessionState.initialSession());
		assertEquals(before + 5, SessionState.totalPlayTime());
		// The identifier joins with hyphens the device id, two integers that may be negative, the
		// game id and the platform short code.
		assertTrue(SessionState.identifier().matches(HLUtils.GetDeviceID() + "-(-?\\d+)-(-?\\d+)-0000000007-ANME"));

		// A second start without an end is refused and fires no callback, so only the end and the
		// first start were counted.
		assertFalse(Session.start());
		assertEquals(Error.Type.ALREADY_INITIALISED, Error.getLastError());
		assertEquals(2, called.size());
		assertEquals(Session.Event.SESSION_END, called.get(0));
		assertEquals(Session.Event.SESSION_START, called.get(1));

		assertTrue(Session.end());
		Properties.unregister();
		// The session was ended first, so the error here is NOT_REGISTERED rather than
		// ALREADY_INITIALISED.
		assertFalse(Session.start());
		assertEquals(Error.Type.NOT_REGISTERED, Error.getLastError());
		// Null callbacks unhook this test's list from later tests.
		SessionListener.registerCallback(Session.Event.SESSION_START, null);
		SessionListener.registerCallback(Session.Event.SESSION_END, null);
	}

	@Test
	public void keyPairsGoIntoLaterPayloads() throws Exception
	{
		assertTrue(Registration.registerKeyPair("Player_ID", "42"));
		JSONObject payload = new JSONObject(new Event().generateEventData(null, null));
		// The key is stored lowercased, as player_id.
		assertEquals("42", payload.getString("player_id"));
	}
}
