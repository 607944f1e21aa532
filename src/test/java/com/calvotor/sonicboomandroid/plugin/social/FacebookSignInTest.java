package com.calvotor.sonicboomandroid.plugin.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.facebook.FacebookService;

import org.junit.Test;

public class FacebookSignInTest extends SocialTestBase
{
	@Test
	public void signInThroughSocialInterface()
	{
		FacebookService.setAccount("f1", "Bea", null);
		ActivityGame.UpdateAgeGatedServiceStatus("social", false);
		screen();

		HLSocialInterface.SocialAuthenticate();
		answer(screen(), Activity.RESULT_OK);
		assertEquals("[fb\nf1\nBea]", sent("OnLoginSuccess").toString());
		assertEquals(1, HLSocialInterface.SocialIsLoggedIn());

		HLSocialInterface.SocialLogout();
		assertEquals(0, HLSocialInterface.SocialIsLoggedIn());
	}
}
