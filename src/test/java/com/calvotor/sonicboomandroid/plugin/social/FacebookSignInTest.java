package com.calvotor.sonicboomandroid.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.facebook.AccessToken;
import com.facebook.FacebookService;
import com.facebook.Profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class FacebookSignInTest extends SocialTestBase
{
	@Test
	public void signInThroughSocialInterface()
	{
		// This account has no picture.
		FacebookService.setAccount("f1", "Bea", null);
		// A session saved by an earlier run is logged in from the start
		Profile.setCurrentProfile(new Profile("f1", "Bea"));
		ActivityGame.UpdateAgeGatedServiceStatus("social", false);
		screen();
		assertEquals(1, HLSocialInterface.SocialIsLoggedIn());
		// Logging out lets the authenticate path below start logged out.
		HLSocialInterface.SocialLogout();

		HLSocialInterface.SocialAuthenticate();
		answer(screen(), Activity.RESULT_OK);
		assertEquals("[fb\nf1\nBea]", sent("OnLoginSuccess").toString());
		assertEquals(1, HLSocialInterface.SocialIsLoggedIn());

		HLSocialInterface.SocialLogout();
		assertEquals(0, HLSocialInterface.SocialIsLoggedIn());

		// The token expires before the user data request goes out: the profile's details are sent
		HLSocialInterface.SocialAuthenticate();
		// The result arrives before the looper idles, so the token is cleared before the request
		// runs.
		shadowOf(activity).receiveResult(screen().intent, Activity.RESULT_OK, null);
		AccessToken.setCurrentAccessToken(null);
		ShadowLooper.idleMainLooper();
		// The id and name come from the profile set above.
		assertEquals("[fb\nf1\nBea]", sent("OnLoginSuccess").toString());
	}
}
