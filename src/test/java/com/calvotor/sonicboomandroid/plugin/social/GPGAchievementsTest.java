/*
 * Checks how HLSocialInterface reports achievement progress to the Play Games service. The
 * reported value is taken as a percentage of an achievement's 100 steps, the steps only ever move
 * forward, and reports made before sign-in wait until the achievements have loaded.
 */
package com.calvotor.sonicboomandroid.plugin.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.common.PlayGamesService;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.Test;

public class GPGAchievementsTest extends SocialTestBase
{
	@Test
	public void reportsIncrementByTheGapAndNeverGoBackwards()
	{
		PlayGamesService.setAccount("g1", "Ann");
		PlayGamesService.setAchievement("a1", "One", Achievement.TYPE_INCREMENTAL, 100, 40);
		PlayGamesService.setAchievement("a2", "Two", Achievement.TYPE_INCREMENTAL, 100, 50);
		PlayGamesService.setAchievement("a3", "Standard", Achievement.TYPE_STANDARD, 1, 0);
		PlayGamesService.setAchievement("a4", "Ten steps", Achievement.TYPE_INCREMENTAL, 10, 2);

		// Before sign-in the reports wait; once achievements load, only the higher one applies
		HLSocialInterface.SocialReportAchievement("a1", 30);
		HLSocialInterface.SocialReportAchievement("a2", 75);
		// Before sign-in nothing reaches the service.
		assertEquals(50, PlayGamesService.currentSteps("a2"));
		PlayGamesService.signIn();
		answer(screen(), Activity.RESULT_OK);
		// The waiting report of 30 is below a1's 40 steps, so a1 stays at 40, while a2 moves from
		// 50 to 75.
		assertEquals(40, PlayGamesService.currentSteps("a1"));
		assertEquals(75, PlayGamesService.currentSteps("a2"));

		HLSocialInterface.SocialReportAchievement("a1", 60);
		assertEquals(60, PlayGamesService.currentSteps("a1"));
		HLSocialInterface.SocialReportAchievement("a1", 50);
		// A report lower than the current 60 steps leaves it at 60.
		assertEquals(60, PlayGamesService.currentSteps("a1"));
		// A fraction just under 100 completes it
		HLSocialInterface.SocialReportAchievement("a1", 99.9f);
		assertEquals(100, PlayGamesService.currentSteps("a1"));

		// Achievements that are not incremental with 100 steps are never reported
		HLSocialInterface.SocialReportAchievement("a3", 80);
		HLSocialInterface.SocialReportAchievement("a4", 80);
		assertEquals(0, PlayGamesService.currentSteps("a3"));
		// a4 has 10 steps, so its report of 80 is not applied; the standard a3 also stays at 0.
		assertEquals(2, PlayGamesService.currentSteps("a4"));
	}
}
