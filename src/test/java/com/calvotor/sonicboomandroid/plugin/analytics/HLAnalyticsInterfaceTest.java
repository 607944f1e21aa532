/*
 * Checks the plug-in's analytics end to end: events and session details sent through
 * HLAnalyticsInterface are read back as JSON payloads from the Kinesis stream that Host creates,
 * touch counting is driven through real touch dispatch, and pausing is checked against the session
 * state. Each test notes the stream's record count first and reads only the payloads after it,
 * since the start-up and earlier sends leave records there. flush advances the main looper by one
 * flush period so that buffered events get posted.
 */
package com.calvotor.sonicboomandroid.plugin.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.metrics.Payloads;
import com.calvotor.hlsdk.metrics.internal.Data;
import com.calvotor.hlsdk.metrics.internal.Locations;
import com.calvotor.sonicboomandroid.plugin.ApplicationLifecycle;
import com.calvotor.sonicboomandroid.plugin.HLUtils;
import com.calvotor.sonicboomandroid.plugin.PluginTestBase;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The plug-in's analytics, started as Android does, its payloads read back from the stream. */
public class HLAnalyticsInterfaceTest extends PluginTestBase
{
	/**
	 * The non-development location, the same stream Host.prepareServices creates.
	 */
	private static final String STREAM = Locations.location(false);

	/**
	 * Returns the first payload at index from or later, waiting until one appears.
	 */
	private static JSONObject flush(int from) throws Exception
	{
		// Moving the paused main looper's clock forward by one flush period lets the periodic
		// flush run.
		ShadowLooper.idleMainLooper(Data.FLUSH_PERIOD, TimeUnit.MILLISECONDS);
		return Payloads.await(STREAM, from, 1).get(0);
	}

	@Test
	public void sentEventsReachTheStream() throws Exception
	{
		int from = AmazonKinesisClient.records(STREAM).size();
		AnalyticsEvent levelUp = new AnalyticsEvent("level_up");
		levelUp.AddParameter("Level", "7");
		HLAnalyticsInterface.SendEvent(levelUp, false);
		HLAnalyticsInterface.SendEvent(new AnalyticsEvent("tutorial_done"), false);

		JSONObject payload = flush(from);
		List<String> names = Payloads.names(payload);
		// event_count matches the number of events in the payload, the install event included.
		assertEquals(names.size(), payload.getInt("event_count"));
		// The install event comes first on an initial session
		names.remove("install");
		assertEquals(Arrays.asList("level_up", "tutorial_done"), names);
		// The parameter name reaches the payload lower-cased: Level becomes level.
		assertEquals("7", Payloads.event(payload, "level_up").getJSONObject("p").getString("level"));
		// An event without parameters carries no p object at all.
		assertFalse(Payloads.event(payload, "tutorial_done").has("p"));
		assertEquals(HLUtils.GetDeviceID(), payload.getString("key_identifier"));
		assertEquals("0000000007", payload.getString("gid"));
		// Session ids take the form deviceId-suffix.
		assertTrue(payload.getString("session_id").startsWith(HLUtils.GetDeviceID() + "-"));
	}

	@Test
	public void sessionInfoAndCustomDataGoIntoLaterPayloadsAndFlurryStartsWithTheSessionInfo() throws Exception
	{
		HLAnalyticsInterface.SendEvent(new AnalyticsEvent("shop_open"), true);
		// Before the session info is set, a Flurry-bound event is not passed on to Flurry.
		assertTrue(FlurryAgent.events().isEmpty());

		// As the asserts below show, facebook_id and deep_link are left out of later payloads,
		// while vip_mode_time_left is sent even as an empty string.
		HLAnalyticsInterface.InitialSLSessionInfo(true, "p-1", "", "g-1", "", "4", "");
		// Custom event data set once is carried into every later payload, as both payload checks
		// confirm.
		com.calvotor.hlsdk.events.Keys.setCustomEventData("build", "rc1");
		HLAnalyticsInterface.SendEvent(new AnalyticsEvent("shop_open"), true);
		assertEquals("shop_open", FlurryAgent.events().get(0).id);

		int from = AmazonKinesisClient.records(STREAM).size();
		HLAnalyticsInterface.SendEvent(new AnalyticsEvent("level_up"), false);
		JSONObject payload = flush(from);
		assertEquals("p-1", payload.getString("player_id"));
		assertEquals("g-1", payload.getString("gamecenter_id"));
		assertEquals("", payload.getString("vip_mode_time_left"));
		assertEquals("4", payload.getString("session_index"));
		assertFalse(payload.has("facebook_id") || payload.has("deep_link"));
		assertEquals("rc1", payload.getString("build"));

		// The final info adds play time, inbox visits and player age; session_length and
		// graphic_settings stay out, and the earlier custom data is kept.
		HLAnalyticsInterface.FinalSLSessionInfo("p-1", "f-1", "", "", "3600", "", "2", "30");
		HLAnalyticsInterface.SendEvent(new AnalyticsEvent("level_up"), false);
		// from + 1 skips the payload already read above.
		payload = flush(from + 1);
		assertEquals("f-1", payload.getString("facebook_id"));
		assertEquals("3600", payload.getString("play_time"));
		assertEquals("2", payload.getString("inbox_visits"));
		assertEquals("30", payload.getString("player_age"));
		assertFalse(payload.has("session_length") || payload.has("graphic_settings"));
		assertEquals("rc1", payload.getString("build"));
	}

	@Test
	public void touchesOnAScreenCloseIntoOneTouchEvent() throws Exception
	{
		int from = AmazonKinesisClient.records(STREAM).size();
		// Turning touch metrics on names the screen the touches are counted for.
		HLAnalyticsInterface.SetTouchMetricsScreenAndActivity(true, "shop");
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		// Turning them off closes the screen into one tch event; the down and up pair counts as
		// one touch, so cnt is 1.
		HLAnalyticsInterface.SetTouchMetricsScreenAndActivity(false, "menu");

		JSONObject touches = Payloads.event(flush(from), "tch").getJSONObject("p");
		assertEquals("shop", touches.getString("id"));
		assertEquals("1", touches.getString("cnt"));
	}

	@Test
	public void pauseEndsTheSessionUnlessAnActivityLaunchWasRegistered() throws Exception
	{
		// The state file is written only when the session ends.
		File state = new File(activity.getFilesDir(), SessionState.NEW_APP_STATE_FILE_NAME);
		String session = SessionState.identifier();
		assertNotNull(session);

		// A registered launch makes the next pause keep the session.
		ApplicationLifecycle.RegisterActivityLaunch();
		controller.pause();
		assertEquals(session, SessionState.identifier());
		controller.resume();

		int from = AmazonKinesisClient.records(STREAM).size();
		HLAnalyticsInterface.SendEvent(new AnalyticsEvent("quit"), false);
		assertFalse(state.exists());
		// Without a registered launch the pause ends the session at once: the id clears, the state
		// file appears and the pending events are posted, so the payload is read with no looper
		// time advanced.
		controller.pause();
		assertNull(SessionState.identifier());
		assertTrue(state.exists());
		JSONObject payload = Payloads.await(STREAM, from, 1).get(0);
		assertEquals(session, payload.getString("session_id"));
		assertTrue(Payloads.names(payload).contains("quit"));

		// Resuming afterwards starts a new session.
		controller.resume();
		assertNotNull(SessionState.identifier());
	}
}
