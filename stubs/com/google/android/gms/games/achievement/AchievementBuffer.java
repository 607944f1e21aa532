// Stand-in for Google Play Games' AchievementBuffer: the achievements a load returned, until
// release.
package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.List;

public final class AchievementBuffer
{
	private List<Achievement> mAchievements;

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

	public void release()
	{
		mAchievements = Collections.emptyList();
	}
}
