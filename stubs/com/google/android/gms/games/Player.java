// Stand-in for Google Play Games' Player: a player's id, display name and icon.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player
{
	private final String mPlayerId;
	private final String mDisplayName;
	private final Uri mIconImageUri;

	public Player(String playerId, String displayName, Uri iconImageUri)
	{
		mPlayerId = playerId;
		mDisplayName = displayName;
		mIconImageUri = iconImageUri;
	}

	public String getPlayerId()
	{
		return mPlayerId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public boolean hasIconImage()
	{
		return mIconImageUri != null;
	}

	public Uri getIconImageUri()
	{
		return mIconImageUri;
	}
}
