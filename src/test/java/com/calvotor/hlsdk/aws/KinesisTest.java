/*
 * Checks Kinesis.postData against a stream created through AmazonKinesisClient: blocking and
 * non-blocking puts land in order and report 200, and with AWS support disabled a put returns
 * null, calls nothing back and stores nothing.
 */
package com.calvotor.hlsdk.aws;

import static org.junit.Assert.*;

import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.calvotor.hlsdk.network.Behaviour;
import com.calvotor.hlsdk.network.Result;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KinesisTest
{
	@Test
	public void putsReachStreamAndStopWhenAwsDisabled() throws Exception
	{
		// Room for four codes is enough for the two callbacks expected; poll takes them in arrival
		// order.
		final BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(4);
		Result result = new Result()
		{
			public void response(int response, String string)
			{
				codes.add(response);
			}
		};
		Authentication.prepareDefaultAuthentication(true, RuntimeEnvironment.getApplication());
		AmazonKinesisClient.createStream("events");

		// A blocking put has called back before it returns, so poll finds the code without
		// waiting.
		assertNotNull(Kinesis.postData(new byte[] { 1 }, "events", "key", Behaviour.BLOCKING, result));
		assertEquals(Integer.valueOf(200), codes.poll());
		Kinesis.postData(new byte[] { 2 }, "events", "key", Behaviour.NONE, result);
		// Behaviour.NONE calls back later, so this waits up to ten seconds.
		assertEquals(Integer.valueOf(200), codes.poll(10, TimeUnit.SECONDS));
		List<byte[]> records = AmazonKinesisClient.records("events");
		assertEquals(2, records.size());
		assertArrayEquals(new byte[] { 2 }, records.get(1));

		// A blocking put with no callback still goes through, and one that fails is silent
		Kinesis.postData(new byte[] { 4 }, "events", "key", Behaviour.BLOCKING, null);
		// No stream named missing was created, so this put fails; with no callback nothing reports
		// it, and events stays at three records.
		Kinesis.postData(new byte[] { 5 }, "missing", "key", Behaviour.BLOCKING, null);
		assertEquals(3, AmazonKinesisClient.records("events").size());

		State.disableAwsSupport(true);
		assertNull(Kinesis.postData(new byte[] { 3 }, "events", "key", Behaviour.BLOCKING, result));
		State.disableAwsSupport(false);
		assertTrue(codes.isEmpty());
		assertEquals(3, AmazonKinesisClient.records("events").size());
	}
}
