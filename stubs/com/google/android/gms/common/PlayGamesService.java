// Stand-in for the Google Play services' side of Google Play Games and Google+: the account on the
// device that can sign in, whether it has signed in, its friends (players) and its achievements.
// Only a test's or the launcher's own call sets these; the client stand-ins read and change them.
package com.google.android.gms.common;

import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGamesService
{
	/** One achievement as the service keeps it: id, name, type, total steps and current steps. */
	public static final class AchievementData
	{
		public final String id;
		public final String name;
		public final int type;
		public final int totalSteps;
		public int currentSteps;

		AchievementData(String id, String name, int type, int totalSteps, int currentSteps)
		{
			this.id = id;
			this.name = name;
			this.type = type;
			this.totalSteps = totalSteps;
			this.currentSteps = currentSteps;
		}
	}

	private static String sAccountId = null;
	private static String sAccountName = null;
	private static boolean sSignedIn = false;
	private static final List<String[]> sFriends = new ArrayList<String[]>();
	private static final Map<String,AchievementData> sAchievements = new LinkedHashMap<String,AchievementData>();

	/** The account on the device that can sign in; it starts signed out. */
	public static synchronized void setAccount(String playerId, String displayName)
	{
		sAccountId = playerId;
		sAccountName = displayName;
		sSignedIn = false;
	}

	/** The user picks the account on the sign-in screen: it is signed in if there is one. */
	public static synchronized void signIn()
	{
		sSignedIn = sAccountId != null;
	}

	public static synchronized void signOut()
	{
		sSignedIn = false;
	}

	public static synchronized boolean isSignedIn()
	{
		return sSignedIn;
	}

	public static synchronized String accountId()
	{
		return sAccountId;
	}

	public static synchronized String accountName()
	{
		return sAccountName;
	}

	/** A player connected to the account; iconUri is null for a player without an icon. */
	public static synchronized void addFriend(String playerId, String displayName, String iconUri)
	{
		sFriends.add(new String[] { playerId, displayName, iconUri });
	}

	public static synchronized List<String[]> friends()
	{
		return new ArrayList<String[]>(sFriends);
	}

	public static synchronized void setAchievement(String id, String name, int type, int totalSteps, int currentSteps)
	{
		sAchievements.put(id, new AchievementData(id, name, type, totalSteps, currentSteps));
	}

	public static synchronized List<AchievementData> achievements()
	{
		List<AchievementData> copies = new ArrayList<AchievementData>();
		for (AchievementData a : sAchievements.values())
			copies.add(new AchievementData(a.id, a.name, a.type, a.totalSteps, a.currentSteps));
		return copies;
	}

	/** Adds steps to an incremental achievement, up to its total. Unknown ids change nothing. */
	public static synchronized void increment(String id, int steps)
	{
		AchievementData a = sAchievements.get(id);
		if (a != null && a.type == Achievement.TYPE_INCREMENTAL)
			a.currentSteps = Math.min(a.totalSteps, a.currentSteps + steps);
	}

	/** The achievement's current steps on the service, or -1 for an unknown id. */
	public static synchronized int currentSteps(String id)
	{
		AchievementData a = sAchievements.get(id);
		return a == null ? -1 : a.currentSteps;
	}
}
