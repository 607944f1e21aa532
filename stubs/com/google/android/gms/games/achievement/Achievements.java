// Stand-in for Google Play Games' Achievements API: loads and increments the player's achievements
// in the PlayGamesService stand-in, and gives the intent for the achievements screen.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.PlayGamesService;
import com.google.android.gms.common.PlayServicesActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class Achievements
{
	public static final class LoadAchievementsResult implements Result
	{
		private final Status mStatus;
		private final AchievementBuffer mAchievements;

		LoadAchievementsResult(Status status, AchievementBuffer achievements)
		{
			mStatus = status;
			mAchievements = achievements;
		}

		@Override
		public Status getStatus()
		{
			return mStatus;
		}

		public AchievementBuffer getAchievements()
		{
			return mAchievements;
		}
	}

	public Achievements()
	{
	}

	/** Answers with the player's achievements as they are now, or an error when not connected. */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
	{
		// forceReload is ignored here, unlike Play Games services, which reloads from the server
		// when it is true.
		List<Achievement> achievements = new ArrayList<Achievement>();
		if (!client.isConnected())
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new Status(ConnectionResult.SIGN_IN_REQUIRED), new AchievementBuffer(achievements)));
		for (PlayGamesService.AchievementData a : PlayGamesService.achievements())
			achievements.add(new Achievement(a.id, a.name, a.type, a.totalSteps, a.currentSteps));
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new Status(ConnectionResult.SUCCESS), new AchievementBuffer(achievements)));
	}

	/** Adds steps to the achievement on the service; nothing is sent when not connected. */
	public void increment(GoogleApiClient client, String id, int numSteps)
	{
		if (client.isConnected())
			PlayGamesService.increment(id, numSteps);
	}

	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		return new Intent(client.getContext(), PlayServicesActivity.class).setAction(PlayServicesActivity.ACTION_SHOW_ACHIEVEMENTS);
	}
}
