/*
 * Gathers string identifiers for several ad, social and game services, plus one boolean flag, as
 * public static constants. Each is a compile-time constant, so Java copies its value into every
 * class that reads it, and a change here needs those classes rebuilt too.
 */
package com.calvotor.sonicboomandroid.plugin;

public class TokenMap
{

	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	// HLSDK
	public static final String HLSDK_GAME_ID = "YOUR_HLSDK_GAME_ID";


	public static final String VUNGLE_GAME_ID = "YOUR_VUNGLE_GAME_ID";


	public static final String UNITYADS_GAME_ID = "YOUR_UNITYADS_GAME_ID";

	// mopub
	public static final String MOPUB_INTERSTITIAL_ID_PHONE =
			"YOUR_MOPUB_INTERSTITIAL_ID_PHONE";
	/**
	 * Each phone and tablet interstitial ID has a testing counterpart, paired by name.
	 */
	public static final String MOPUB_INTERSTITIAL_ID_PHONE_TESTING =
			"YOUR_MOPUB_INTERSTITIAL_ID_PHONE_TESTING";
	public static final String MOPUB_INTERSTITIAL_ID_TABLET =
			"YOUR_MOPUB_INTERSTITIAL_ID_TABLET";
	public static final String MOPUB_INTERSTITIAL_ID_TABLET_TESTING =
			"YOUR_MOPUB_INTERSTITIAL_ID_TABLET_TESTING";
	public static final String MOPUB_INTERSTITIAL_ID_POSTITIAL =
			"YOUR_MOPUB_INTERSTITIAL_ID_POSTITIAL";
	/**
	 * Fixed at false when compiled, so any branch that tests it is settled at build time rather
	 * than at run time.
	 */
	public static final boolean USE_MOPUB_TESTING = false;

	//admob

	public static final String ADMOB_ADUNIT_ID =
			"YOUR_ADMOB_ADUNIT_ID";
	public static final String ADMOB_ADUNIT_NAME = "InterstitialAd";


	//AdColony
	public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
	public static final String ADCOLONY_APP_SECRET = "YOUR_ADCOLONY_APP_SECRET";

	public static final String ADCOLONY_INTERSTITIAL_ZONE =
			"YOUR_ADCOLONY_INTERSTITIAL_ZONE";
	public static final String ADCOLONY_INCENTIVIZED_ZONE =
			"YOUR_ADCOLONY_INCENTIVIZED_ZONE";


	public static final String UNITYADS_INTERSTITIAL_ZONE = "defaultZone";
	public static final String UNITYADS_REWARDED_ZONE = "rewardedVideoZone";

}
