// Stand-in for Google Play Games' PlayerBuffer: the players a load returned, in order, until
// release.
package com.google.android.gms.games;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PlayerBuffer implements Iterable<Player>
{
	private List<Player> mPlayers;

	public PlayerBuffer(List<Player> players)
	{
		mPlayers = players;
	}

	@Override
	public Iterator<Player> iterator()
	{
		return mPlayers.iterator();
	}

	public void release()
	{
		mPlayers = Collections.emptyList();
	}
}
