// Stand-in for Google Play Games' AchievementBuffer: the achievements a load returned.
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer
{
	private final List<Achievement> mAchievements;

	public AchievementBuffer(List<Achievement> achievements)
	{
		mAchievements = achievements;
	}

	public int getCount()
	{
		return mAchievements.size();
	}

	public Achievement get(int index)
	{
		return mAchievements.get(index);
	}
}
