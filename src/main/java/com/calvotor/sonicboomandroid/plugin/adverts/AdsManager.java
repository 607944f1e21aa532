/*
 * Owns one interstitial ad zone that all the static calls share. onCreate builds the zone on the
 * UI thread and starts caching it. The cache, display and unit-change calls act on the zone only
 * while s_setup is true. A unit passed to ChangeAddUnits before setup replaces the phone or tablet
 * default when setup runs.
 */
package com.calvotor.sonicboomandroid.plugin.adverts;

import android.app.Activity;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.ApplicationLifecycle;
import com.calvotor.sonicboomandroid.plugin.HLDebug;

public class AdsManager
{
	private static Activity 		s_activity				= null;
	static private MoPubAdZone 		s_interstitialZone 		= null;
	
	private static boolean 			s_setup 				= false;
	private static String 			s_addUnit 				= "";
	/**
	 * Holds the unit that ChangeAddUnits chose for this device; it stays null until that method is
	 * called.
	 */
	private static String 			s_overrideID 			= null;
	
	public static void onCreate( Activity activity )
	{
		s_activity = activity;
		if ( !s_setup )
		{
			s_activity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					// An override set before setup takes precedence over the device-based default.
					if ( s_overrideID != null )
					{
						s_addUnit = s_overrideID;
					}
					else
					{
						s_addUnit = ActivityGame.IsTabletDevice() ? "YOUR_TABLET_AD_UNIT_ID" : "YOUR_PHONE_AD_UNIT_ID";
					}
					
					s_interstitialZone = new MoPubAdZone( s_activity, s_addUnit );
					s_interstitialZone.cache();
					
					s_setup = true;
					HLDebug.Log( "HL_ADS", "Initialised unit " + s_addUnit );
					HLDebug.Log( "HL_ADS", "Setup Complete, zones caching!");
				}
			});
		}
	}
	
	/**
	 * Clearing the flag makes the cache, display and unit-change calls do nothing. It also lets
	 * the next onCreate build a fresh zone.
	 */
	public static void Block()
	{
		if ( s_setup )
		{
			s_setup = false;
		}
	}
	
	//	Call at any time to change the add units
	public static void ChangeAddUnits( String p_phoneAdUnit, String p_tabletAdUnit )
	{
		s_overrideID = !ActivityGame.IsTabletDevice() ? p_phoneAdUnit : p_tabletAdUnit;
		
		if ( s_setup )
		{
			s_activity.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					// This runs on the UI thread, so it compares against the unit that setup or an
					// earlier change stored. If the unit is equal, the current zone and its cached
					// ad are kept.
					if ( s_addUnit.equals( s_overrideID ) )
					{
						HLDebug.Log( "HL_ADS", "No need to change unit " + s_addUnit );
					}
					else
					{
						s_addUnit = s_overrideID;
						s_interstitialZone.ChangeAddUnit( s_addUnit );
						s_interstitialZone.cache();
						HLDebug.Log( "HL_ADS", "Changing unit " + s_addUnit );
					}
				}
			});
		}
	}
	
	//	Caches a new interstitial
    public static void CacheInterstitial()
    {
        if ( s_setup )
        {
        	s_interstitialZone.cache();
        }
    }
    
    //	Displays the cached interstitial
    public static void DisplayInterstitial()
    {
        // The zone's readiness check can itself restart a load that has run past its timeout, so a
        // refused display may still queue a new ad.
        if ( s_setup && s_interstitialZone.isReady() && !"".equals( s_addUnit ) )
        {
        	//	Tell activity we are launching
        	ApplicationLifecycle.RegisterActivityLaunch();

        	//	Display
        	s_interstitialZone.display();
        }
    }
}
