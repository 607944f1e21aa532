/*
 * Walks the Facebook path of HLSocialInterface against the test's FacebookService: a cancelled and
 * then an accepted login, the friends list, avatar answers, sharing, and closing social through
 * the age gate. Each result is checked through the messages sent to Unity, as sent returns them.
 */
package com.calvotor.sonicboomandroid.plugin.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.facebook.FacebookService;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class FacebookPlatformTest extends SocialTestBase
{
	@Test
	public void loginFriendsShareAndClosing()
	{
		FacebookService.setAccount("f1", "Bea", "https://graph.example/f1.jpg");
		FacebookService.addFriend("f2", "Cal", "https://graph.example/f2.jpg");
		FacebookService.addFriend("f3", "Dee", "https://graph.example/f3.gif");
		// Social stays closed until the age gate opens it.
		ActivityGame.UpdateAgeGatedServiceStatus("social", false);
		screen();

		HLSocialInterface.SocialAuthenticate();
		answer(screen(), Activity.RESULT_CANCELED);
		// A cancelled login screen sends OnLoginFail with only the platform tag.
		assertEquals("[fb]", sent("OnLoginFail").toString());
		assertEquals(0, HLSocialInterface.SocialIsLoggedIn());
		// Logged out, the friends request fails and no friends are sent
		HLSocialInterface.SocialRequestFriendsList("fb");
		ShadowLooper.idleMainLooper();
		// The friends answer is the platform, the count and then each friend's id and name, each
		// followed by a newline; logged out, the count is 0.
		assertEquals("[fb\n0\n]", sent("OnGetFriends").toString());

		// Friends whose picture is a gif get no avatar answer
		HLSocialInterface.SocialAuthenticate();
		answer(screen(), Activity.RESULT_OK);
		HLSocialInterface.SocialRequestFriendsList("fb");
		ShadowLooper.idleMainLooper();
		assertEquals("[fb\n2\nf2\nCal\nf3\nDee\n]", sent("OnGetFriends").toString());
		HLSocialInterface.SocialRequestAvatarImage("fb", "f1");
		HLSocialInterface.SocialRequestAvatarImage("fb", "f2");
		HLSocialInterface.SocialRequestAvatarImage("fb", "f3");
		// The player's own avatar, f1, is answered as well, while f3's gif is not.
		assertEquals("[fb\nf1\nhttps://graph.example/f1.jpg, fb\nf2\nhttps://graph.example/f2.jpg]", sent("OnImageLoadedAndroid").toString());

		HLSocialInterface.SocialShare("Play with me", "https://store.example/app");
		answer(screen(), Activity.RESULT_OK);
		assertEquals(1, sent("OnSocialShareComplete").size());
		HLSocialInterface.SocialShare("Play with me", "https://store.example/app");
		answer(screen(), Activity.RESULT_CANCELED);
		assertEquals(1, sent("OnSocialShareFail").size());

		// Once social is closed, the platform no longer hears the profile change
		ActivityGame.UpdateAgeGatedServiceStatus("social", true);
		HLSocialInterface.SocialLogout();
		// The logout after closing goes unheard, so the interface still reports logged in.
		assertEquals(1, HLSocialInterface.SocialIsLoggedIn());
	}
}
