package com.calvotor.sonicboomandroid.plugin.social;

//Static social entry points, forwarded to the Facebook and GPG platforms
public class HLSocialInterface
{
	public static void SocialInitialise()
	{
		SocialManager.Initialise();
	}
	/**
	 * Only Facebook sign-in is started here. Google Play uses GooglePlaySignin.
	 */
	public static void SocialAuthenticate()
	{
		//Only the fb login is triggered here, GPG signs in separately
		SocialManager.GetFBPlatform().SignIn();
	}
	public static void SocialLogout()
	{
		SocialManager.GetFBPlatform().SignOut();
	}
	/**
	 * Any network id other than "fb" is routed to GPG.
	 */
	public static void SocialRequestFriendsList( String networkId )
	{
		if( "fb".equals( networkId ) )
		{
			SocialManager.GetFBPlatform().GetFriends();
		}
		else
		{
			SocialManager.GetGPGPlatform().GetFriends();
		}
	}
	public static void SocialRequestAvatarImage( String networkId, String id )
	{
		if( "fb".equals( networkId ) )
		{
			SocialManager.GetFBPlatform().RequestAvatar(id);
		}
		else
		{
			SocialManager.GetGPGPlatform().RequestAvatar(id);
		}
	}
	/**
	 * Reports Facebook login state only, as returned by the Facebook platform.
	 */
	public static int SocialIsLoggedIn()
	{
		return SocialManager.GetFBPlatform().IsLoggedIn();
	}

	public static void SocialReportAchievement(String achievementId,float percentage)
	{
		// Rounded to the nearest whole percent, so 99.9 reports as 100 and completes the achievement.
		SocialManager.GetGPGPlatform().ReportAchievement(achievementId, Math.round(percentage));
	}

	public static void SocialInviteFriend(String networkId, String id, String heading, String message)
	{
		//Stub
	}
	public static void SocialShare( String message, String uri )
	{
		SocialManager.GetFBPlatform().SocialShare(message,uri);
	}



	////////////////////////////////////
	//Google Play Game Services
	////////////////////////////////////
	public static void GooglePlaySignin()
	{
		SocialManager.GetGPGPlatform().SignIn();
	}

	public static void GooglePlaySignout()
	{
		SocialManager.GetGPGPlatform().SignOut();
	}

	public static boolean IsGooglePlayLoggedIn()
	{
		// Before InitGooglePlayGames there is no platform, so no one is logged in
		return SocialManager.GetGPGPlatform() != null && SocialManager.GetGPGPlatform().IsLoggedIn();
	}

	public static void ShareScreenshot(String text, String url, String heading)
	{
		//Stub function
	}
	
	public static void DisplayAchievements()
	{
		SocialManager.GetGPGPlatform().ShowAchievements();
	}
}
