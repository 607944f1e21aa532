package com.calvotor.hlsdk.metrics;

import com.amazonaws.services.kinesis.AmazonKinesisClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/** Reads the metrics payloads back from an in-process Kinesis stream. */
public final class Payloads
{
	/** Waits up to 10 s until the stream holds from + count records, and returns those past from. */
	public static List<JSONObject> await(String stream, int from, int count) throws Exception
	{
		// Polls at most 100 times, 100 ms apart. If fewer records arrive it returns what it has,
		// so callers assert the size.
		List<byte[]> records = AmazonKinesisClient.records(stream);
		for (int i = 0; i < 100 && records.size() < from + count; i++)
		{
			Thread.sleep(100);
			records = AmazonKinesisClient.records(stream);
		}
		List<JSONObject> payloads = new ArrayList<JSONObject>();
		// Math.min keeps subList from throwing when the stream holds fewer than from records.
		for (byte[] record : records.subList(Math.min(from, records.size()), records.size()))
			payloads.add(parse(record));
		return payloads;
	}

	/** Gunzips and parses one record. */
	public static JSONObject parse(byte[] record) throws Exception
	{
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(record));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1; )
			out.write(buffer, 0, read);
		// Each record is a gzipped UTF-8 JSON object.
		return new JSONObject(out.toString("UTF-8"));
	}

	/** The event names under "l", in order. */
	public static List<String> names(JSONObject payload) throws Exception
	{
		List<String> names = new ArrayList<String>();
		// A payload without "l", such as a ping, gives an empty list instead of throwing.
		JSONArray events = payload.optJSONArray("l");
		for (int i = 0; events != null && i < events.length(); i++)
			names.add(events.getJSONObject(i).getString("e"));
		return names;
	}

	/** The first event of that name under "l". */
	public static JSONObject event(JSONObject payload, String name) throws Exception
	{
		JSONArray events = payload.getJSONArray("l");
		for (int i = 0; i < events.length(); i++)
			if (events.getJSONObject(i).getString("e").equals(name))
				return events.getJSONObject(i);
		// Null when no event under "l" has that name.
		return null;
	}
}
