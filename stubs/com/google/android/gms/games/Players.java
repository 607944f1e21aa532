// Stand-in for Google Play Games' Players API: loads the players connected to the signed-in
// account from the PlayGamesService stand-in.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.PlayGamesService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class Players
{
	public static final class LoadPlayersResult implements Result
	{
		private final Status mStatus;
		private final PlayerBuffer mPlayers;

		LoadPlayersResult(Status status, PlayerBuffer players)
		{
			mStatus = status;
			mPlayers = players;
		}

		@Override
		public Status getStatus()
		{
			return mStatus;
		}

		public PlayerBuffer getPlayers()
		{
			return mPlayers;
		}
	}

	Players()
	{
	}

	/** Answers with the account's friends, or an error and no players when not connected. */
	public PendingResult<LoadPlayersResult> loadConnectedPlayers(GoogleApiClient client, boolean forceReload)
	{
		// forceReload is ignored here; in Play Games services true drops cached data and loads
		// from the server.
		List<Player> players = new ArrayList<Player>();
		if (!client.isConnected())
			return new PendingResult<LoadPlayersResult>(new LoadPlayersResult(new Status(ConnectionResult.SIGN_IN_REQUIRED), new PlayerBuffer(players)));
		for (String[] friend : PlayGamesService.friends())
			players.add(new Player(friend[0], friend[1], friend[2] == null ? null : Uri.parse(friend[2])));
		return new PendingResult<LoadPlayersResult>(new LoadPlayersResult(new Status(ConnectionResult.SUCCESS), new PlayerBuffer(players)));
	}
}
