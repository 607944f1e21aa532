// Stand-in for Unity's player: UnitySendMessage is the way the plug-in answers the game's scripts.
// The game's side is not here, so every message is kept in order for it (or a test) to read, and
// printed.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	public static final class Message
	{
		public final String gameObject;
		public final String method;
		public final String text;

		Message(String gameObject, String method, String text)
		{
			this.gameObject = gameObject;
			this.method = method;
			this.text = text;
		}

		@Override
		public String toString()
		{
			return gameObject + "." + method + "(" + text + ")";
		}
	}

	private static final List<Message> sMessages = new ArrayList<Message>();

	public static void UnitySendMessage(String gameObject, String method, String text)
	{
		Message message = new Message(gameObject, method, text);
		synchronized (sMessages)
		{
			sMessages.add(message);
		}
		System.out.println("UnitySendMessage " + message);
	}

	/** The messages sent so far, oldest first, as the game's side reads them; reading clears them. */
	public static List<Message> takeMessages()
	{
		synchronized (sMessages)
		{
			List<Message> messages = new ArrayList<Message>(sMessages);
			sMessages.clear();
			return messages;
		}
	}
}
