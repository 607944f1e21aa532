// Stand-in for the Facebook SDK's ProfileTracker: from its construction until stopTracking, it
// hears each change of the current Profile.
package com.facebook;

public abstract class ProfileTracker
{
	public ProfileTracker()
	{
		Profile.track(this, true);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking()
	{
		Profile.track(this, false);
	}
}
