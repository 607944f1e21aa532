// Stand-in for Google Play Games' Achievement: one achievement of the player as loaded.
package com.google.android.gms.games.achievement;

/**
 * A class here, built from plain values; in Play Games, Achievement is an interface.
 */
public final class Achievement
{
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final String mAchievementId;
	private final String mName;
	private final int mType;
	private final int mTotalSteps;
	private final int mCurrentSteps;

	public Achievement(String achievementId, String name, int type, int totalSteps, int currentSteps)
	{
		mAchievementId = achievementId;
		mName = name;
		mType = type;
		mTotalSteps = totalSteps;
		mCurrentSteps = currentSteps;
	}

	public String getAchievementId()
	{
		return mAchievementId;
	}

	public String getName()
	{
		return mName;
	}

	public int getType()
	{
		return mType;
	}

	public int getTotalSteps()
	{
		return mTotalSteps;
	}

	public int getCurrentSteps()
	{
		return mCurrentSteps;
	}
}
