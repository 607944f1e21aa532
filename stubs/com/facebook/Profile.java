// Stand-in for the Facebook SDK's Profile: the logged-in user's id and name. Setting the current
// profile tells each ProfileTracker that is tracking when it changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile
{
	private static Profile sCurrent = null;
	private static final List<ProfileTracker> sTrackers = new ArrayList<ProfileTracker>();

	private final String mId;
	private final String mName;

	public Profile(String id, String name)
	{
		mId = id;
		mName = name;
	}

	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public static synchronized Profile getCurrentProfile()
	{
		return sCurrent;
	}

	public static void setCurrentProfile(Profile profile)
	{
		Profile old;
		List<ProfileTracker> trackers;
		synchronized (Profile.class)
		{
			old = sCurrent;
			sCurrent = profile;
			trackers = new ArrayList<ProfileTracker>(sTrackers);
		}
		if (old == profile || (old != null && profile != null && old.mId.equals(profile.mId) && old.mName.equals(profile.mName)))
			return;
		// Told at once on this thread; the SDK notifies trackers by broadcast.
		for (ProfileTracker tracker : trackers)
			tracker.onCurrentProfileChanged(old, profile);
	}

	static synchronized void track(ProfileTracker tracker, boolean tracking)
	{
		sTrackers.remove(tracker);
		if (tracking)
			sTrackers.add(tracker);
	}
}
