/*
 * Tests the metrics module's call-order errors, the caching of payloads that fail to send, and the
 * flush and ping timers. Each test registers the game through a built activity whose Keys supply
 * the identifier "device-1", then calls Metrics.init with SYNC plus internal flags that change one
 * behaviour. Payloads are read back from the named stream with Payloads.await, counting only
 * records added after the test started. Registration, session, listeners and metrics are static
 * state, so the @After method clears them all and every test starts unregistered and
 * uninitialised.
 */
package com.calvotor.hlsdk.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.Keys;
import com.calvotor.hlsdk.identification.Platform;
import com.calvotor.hlsdk.identification.Registration;
import com.calvotor.hlsdk.identification.Session;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionListener;
import com.calvotor.hlsdk.metrics.internal.Data;
import com.calvotor.hlsdk.metrics.internal.Flags;
import com.calvotor.hlsdk.metrics.internal.Locations;
import com.calvotor.hlsdk.metrics.internal.Ping;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The HLSDK metrics system on its own, registered with a plain activity, posting synchronously. */
@RunWith(RobolectricTestRunner.class)
public class MetricsTest
{
	/**
	 * Part of every init call in this class; the tests still poll the stream through
	 * Payloads.await instead of reading it once.
	 */
	private static final int SYNC = Flags.Internal.SEND_DATA_SYNCHRONOUSLY;

	/**
	 * Builds an activity that has gone through its full setup and registers the game against it;
	 * the identifier passed to registerIdentifiers shows up as "key_identifier" in sent payloads.
	 */
	private static void register()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Registration.register(activity, "0000000042", Platform.Type.GOOGLE, new Keys()
		{
			@Override
			public void generateKeyIdentifiers()
			{
				registerIdentifiers("device-1", false);
			}
		});
	}

	/**
	 * Every test creates this stream and reads records from it, so all of them must use the same
	 * name.
	 */
	private static String stream()
	{
		return Locations.location(false);
	}

	/**
	 * Undoes each piece of static state a test may have set; without it callsOutOfOrderFail could
	 * find metrics already registered or initialised by an earlier test.
	 */
	@After
	public void unregister()
	{
		Metrics.shutdown();
		SessionListener.endSession();
		SessionListener.removeAllInterest();
		Properties.unregister();
	}

	@Test
	public void callsOutOfOrderFail()
	{
		// Before registration, logEvent fails with NOT_INITIALISED and init fails with
		// NOT_REGISTERED.
		assertFalse(Metrics.logEvent("early"));
		assertEquals(Error.Type.NOT_INITIALISED, Error.getLastError());
		assertFalse(Metrics.init(SYNC));
		assertEquals(Error.Type.NOT_REGISTERED, Error.getLastError());

		register();
		assertTrue(Metrics.init(SYNC));
		// A second init without shutdown is refused and sets ALREADY_INITIALISED, but the first
		// one stays live, as the next logEvent shows.
		assertFalse(Metrics.init(SYNC));
		assertEquals(Error.Type.ALREADY_INITIALISED, Error.getLastError());
		assertTrue(Metrics.logEvent("running"));

		assertTrue(Metrics.shutdown());
		// After shutdown every call is back to NOT_INITIALISED, closeTouchEvents included.
		assertFalse(Metrics.logEvent("late"));
		assertEquals(Error.Type.NOT_INITIALISED, Error.getLastError());
		assertFalse(Metrics.closeTouchEvents("shop"));
		assertEquals(Error.Type.NOT_INITIALISED, Error.getLastError());
	}

	@Test
	public void failedPayloadsAreCachedAndSentFirstOnTheNextSend() throws Exception
	{
		register();
		AmazonKinesisClient.createStream(stream());
		// Records already in the stream are skipped, so indexes below count only this test's
		// payloads.
		int from = AmazonKinesisClient.records(stream()).size();
		// A stream that does not exist: the payload goes to the cache
		assertTrue(Metrics.init(SYNC | Flags.Internal.USE_INVALID_STREAM));
		Metrics.logEvent("first");
		// Ending the session sends what was logged; here the send fails and the payload is kept
		// for later.
		Session.end();
		Metrics.shutdown();

		// IGNORE_CACHED_EVENTS sends only the new events
		assertTrue(Metrics.init(SYNC | Flags.Internal.IGNORE_CACHED_EVENTS));
		assertTrue(Metrics.logError(new IllegalStateException("boom"), true));
		assertTrue(Metrics.logPurchase("gems", "t-1", "0.99"));
		Session.end();
		Metrics.shutdown();

		// The next send posts the cached payload before the new one
		assertTrue(Metrics.init(SYNC));
		Metrics.logEvent("second");
		Session.end();

		// Expected order: the second run's error and purchase (the cache was ignored), then the
		// cached "install" and "first", then "second" from the third run.
		List<JSONObject> payloads = Payloads.await(stream(), from, 3);
		assertEquals(3, payloads.size());
		assertEquals(Arrays.asList("error", "purchase"), Payloads.names(payloads.get(0)));
		assertEquals(Arrays.asList("install", "first"), Payloads.names(payloads.get(1)));
		assertEquals(Arrays.asList("second"), Payloads.names(payloads.get(2)));
		JSONObject error = Payloads.event(payloads.get(0), "error").getJSONObject("p");
		assertTrue(error.getString("error").contains("boom"));
		// A fatal error is sent as the string "yes" in the event's "p" object.
		assertEquals("yes", error.getString("fatal"));
		JSONObject purchase = Payloads.event(payloads.get(0), "purchase").getJSONObject("p");
		assertEquals("gems", purchase.getString("product_id"));
		assertEquals("t-1", purchase.getString("transaction_id"));
		assertEquals("0.99", purchase.getString("price"));
		assertEquals("device-1", payloads.get(0).getString("key_identifier"));
	}

	@Test
	public void timersFlushAndPingUnlessDisabled() throws Exception
	{
		register();
		AmazonKinesisClient.createStream(stream());
		int from = AmazonKinesisClient.records(stream()).size();
		// No install event, so the first flushed payload holds only "tick".
		assertTrue(Metrics.init(SYNC | Metrics.Behaviour.DISABLE_INSTALL_EVENT));
		Metrics.logEvent("tick");

		// Advancing the main looper by one flush period sends "tick"; the next step takes total
		// time up to one ping period, which sends a ping with no events.
		ShadowLooper.idleMainLooper(Data.FLUSH_PERIOD, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(Ping.PING_PERIOD - Data.FLUSH_PERIOD, TimeUnit.MILLISECONDS);
		List<JSONObject> payloads = Payloads.await(stream(), from, 2);
		assertEquals(2, payloads.size());
		assertEquals(Arrays.asList("tick"), Payloads.names(payloads.get(0)));
		assertEquals("yes", payloads.get(1).getString("ping"));
		assertEquals(0, payloads.get(1).getInt("event_count"));

		Metrics.shutdown();

		// Both timers disabled: events wait for the session's end
		assertTrue(Metrics.init(SYNC | Flags.Internal.DISABLE_AUTOMATIC_FLUSHING | Flags.Internal.DISABLE_PING));
		Metrics.logEvent("held");
		// With both timers off, two whole ping periods pass and the stream still holds only the
		// two earlier records.
		ShadowLooper.idleMainLooper(2 * Ping.PING_PERIOD, TimeUnit.MILLISECONDS);
		assertEquals(from + 2, AmazonKinesisClient.records(stream()).size());
		Metrics.shutdown();
		// Shutdown is what sends "held", as the third record after "from".
		assertEquals(Arrays.asList("held"), Payloads.names(Payloads.await(stream(), from + 2, 1).get(0)));
	}
}
