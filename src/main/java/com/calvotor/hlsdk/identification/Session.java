/*
 * Exposes starting and ending a session as static calls that hand straight to SessionListener and
 * return its success flag.
 */
package com.calvotor.hlsdk.identification;

import com.calvotor.hlsdk.identification.internal.SessionListener;

public class Session
{
	public enum Event
	{
		SESSION_START,
		SESSION_END
	}

	public interface Callback
	{
		void onCalled(Event event);
	}

	public static boolean start()
	{
		return SessionListener.startSession();
	}

	public static boolean end()
	{
		return SessionListener.endSession();
	}
}
