/*
 * Checks that start opens the sign-in screen, and that an OK answer after the account signs in
 * logs the player in and tells Unity.
 */
package com.calvotor.sonicboomandroid.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.common.PlayGamesService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GPGSignInTest extends SocialTestBase
{
	@Test
	public void startShowsSignInAndOkLogsIn()
	{
		PlayGamesService.setAccount("g1", "Ann");
		ShadowActivity.IntentForResult signIn = screen();
		assertEquals(7002, signIn.requestCode);

		PlayGamesService.signIn();
		answer(signIn, Activity.RESULT_OK);

		// The list's toString brackets the single newline-separated login text.
		assertEquals("[gc\ng1\nAnn]", sent("OnLoginSuccess").toString());
		assertTrue(HLSocialInterface.IsGooglePlayLoggedIn());
	}
}
