/*
 * Keeps the Google Play Games and Facebook platform objects in static fields and forwards activity
 * lifecycle events and activity results to whichever of them exists. Facebook is created in
 * onCreate, but Google only through InitGooglePlayGames, so the lifecycle forwarders check for
 * null first.
 */
package com.calvotor.sonicboomandroid.plugin.social;

import android.app.Activity;
import android.content.Intent;

import com.calvotor.sonicboomandroid.plugin.HLDebug;

public class SocialManager
{
	static final String PLUGIN_NAME = "Plugin Controller";
	private static GPGPlatform s_gpgPlatform = null;
	private static FacebookPlatform s_fbPlatform = null;
	/**
	 * Makes sure the Google platform's Initialise, which starts the client connecting, runs at
	 * most once per process, however often Initialise is called.
	 */
	private static boolean GPGInitialised = false;

	public static void InitGooglePlayGames(Activity activity)
	{
		//The gpg platform service is created lazily, on first use
		if (s_gpgPlatform == null)
		{
			s_gpgPlatform = new GPGPlatform(activity);
			// Runs only when the platform was just created, so the Google client starts connecting
			// right away.
			Initialise();
		}
	}

	public static void onCreate( Activity activity )
	{
		HLDebug.Log("HL_SOCIAL", "onCreate");
		s_fbPlatform = new FacebookPlatform(activity);
	}

	public static void onStart()
	{
		if( s_gpgPlatform != null ) s_gpgPlatform.onStart();
	}

	public static void onResume()
	{
		if( s_fbPlatform != null ) s_fbPlatform.onResume();
	}




	public static void onPause()
	{
		if( s_fbPlatform != null ) s_fbPlatform.onPause();
	}

	public static void onStop()
	{
		if( s_gpgPlatform != null ) s_gpgPlatform.onStop();
	}

	public static void onDestroy()
	{
		if( s_fbPlatform != null ) s_fbPlatform.onDestroy();
	}
	
	public static boolean onActivityResult( int requestCode, int resultCode, Intent data )
	{
		HLDebug.Log("HL_SOCIAL","Social - onActivityResult "+requestCode);
		
		// Short-circuits: a Google sign-in result (7002) returns true and never reaches Facebook,
		// while the achievements-closed code (7001) returns false and falls through to Facebook.
		return( s_gpgPlatform != null && s_gpgPlatform.onActivityResult( requestCode, resultCode, data ) ) ||
		      ( s_fbPlatform != null && s_fbPlatform.onActivityResult( requestCode, resultCode, data ) );
	}

	protected static GPGPlatform GetGPGPlatform()
	{
		return s_gpgPlatform;
	}
	protected static FacebookPlatform GetFBPlatform()
	{
		return s_fbPlatform;
	}

	public static void Initialise()
	{
		if(s_gpgPlatform != null && !GPGInitialised)
		{
			GPGInitialised = true;
			s_gpgPlatform.Initialise();
		}
	}

	public static void Block()
	{
		//Only the Facebook platform is shut down, Google Services stay connected
		if (s_fbPlatform != null) s_fbPlatform.onDestroy();
	}
}
