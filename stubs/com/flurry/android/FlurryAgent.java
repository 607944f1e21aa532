// Stand-in for the Flurry Analytics agent: keeps in this process the events it is given once it
// has been initialised and a session has started.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent
{
	/** One kept event: its id and its parameters (empty when given none). */
	public static final class Event
	{
		public final String id;
		public final Map<String, String> parameters;

		Event(String id, Map<String, String> parameters)
		{
			this.id = id;
			this.parameters = parameters;
		}
	}

	private static boolean sLogEnabled = true;
	private static String sApiKey = null;
	private static boolean sSessionStarted = false;
	private static final List<Event> sEvents = new ArrayList<Event>();

	public static void setLogEnabled(boolean logEnabled)
	{
		sLogEnabled = logEnabled;
	}

	public static void init(Context context, String apiKey)
	{
		sApiKey = apiKey;
	}

	public static void onStartSession(Context context)
	{
		if (sApiKey != null)
			sSessionStarted = true;
	}

	public static FlurryEventRecordStatus logEvent(String eventId)
	{
		return logEvent(eventId, new HashMap<String, String>());
	}

	/**
	 * Parameter count is not capped here, unlike Flurry, which allows 10 per event.
	 */
	public static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters)
	{
		if (!sSessionStarted)
			return FlurryEventRecordStatus.kFlurryEventFailed;

		synchronized (sEvents)
		{
			sEvents.add(new Event(eventId, new HashMap<String, String>(parameters)));
		}
		if (sLogEnabled)
			Log.i("FlurryAgent", "Event recorded: " + eventId);
		return FlurryEventRecordStatus.kFlurryEventRecorded;
	}

	/** The game's side: the events kept so far, in order. */
	public static List<Event> events()
	{
		synchronized (sEvents)
		{
			return Collections.unmodifiableList(new ArrayList<Event>(sEvents));
		}
	}
}
