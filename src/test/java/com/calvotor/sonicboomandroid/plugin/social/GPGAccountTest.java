package com.calvotor.sonicboomandroid.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.google.android.gms.common.PlayGamesService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class GPGAccountTest extends SocialTestBase
{
	@Test
	public void cancelSignInAchievementsScreenFriendsAndSignOut()
	{
		// With no signIn() yet, the sign-in attempt at start shows a screen.
		PlayGamesService.setAccount("g1", "Ann");
		PlayGamesService.addFriend("g2", "Bo", "content://icons/g2.png");
		PlayGamesService.addFriend("g3", "Cy", null);

		// A cancelled sign-in is stored, and the failed reconnect shows no screen
		answer(screen(), Activity.RESULT_CANCELED);
		// The key defaults to true; a cancel stores false.
		assertFalse(ActivityGame.GetPreferences().getBoolean("gpg_trylogin_key", true));
		assertNull(screen());

		// Signed out, the achievements screen asks for sign-in instead
		HLSocialInterface.DisplayAchievements();
		ShadowActivity.IntentForResult signIn = screen();
		// 7002 is the sign-in request code and 7001 the achievements screen's code.
		assertEquals(7002, signIn.requestCode);
		// The service's side is signed in before the OK answer arrives.
		PlayGamesService.signIn();
		answer(signIn, Activity.RESULT_OK);
		assertEquals("[gc\ng1\nAnn]", sent("OnLoginSuccess").toString());

		HLSocialInterface.DisplayAchievements();
		assertEquals(7001, screen().requestCode);

		// Only players with an icon get an avatar answer
		HLSocialInterface.SocialRequestFriendsList("gc");
		ShadowLooper.idleMainLooper();
		assertEquals("[gc\n2\ng2\nBo\ng3\nCy\n]", sent("OnGetFriends").toString());
		HLSocialInterface.SocialRequestAvatarImage("gc", "g2");
		HLSocialInterface.SocialRequestAvatarImage("gc", "g3");
		assertEquals("[gc\ng2\ncontent://icons/g2.png]", sent("OnImageLoadedAndroid").toString());

		// Signing out revokes the account, so signing in shows the screen again
		HLSocialInterface.GooglePlaySignout();
		assertFalse(HLSocialInterface.IsGooglePlayLoggedIn());
		HLSocialInterface.GooglePlaySignin();
		signIn = screen();
		assertEquals(7002, signIn.requestCode);

		// Signing out in the achievements screen ends the session here too
		PlayGamesService.signIn();
		answer(signIn, Activity.RESULT_OK);
		HLSocialInterface.DisplayAchievements();
		answer(screen(), 10001);
		assertFalse(HLSocialInterface.IsGooglePlayLoggedIn());
	}
}
