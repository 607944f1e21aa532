/*
 * Exposes static ad entry points. ChangeAddUnits, Cache and Display forward to AdsManager.
 * IsIncentivisedReady returns false, and every other method, Initialise included, has an empty
 * body.
 */
package com.calvotor.sonicboomandroid.plugin.adverts;

public class HLAdvertsInterface 
{
	public static void Initialise()
	{
	}
	
	public static void ChangeAddUnits( String p_phoneAdUnit, String p_tabletAdUnit )
    {
		AdsManager.ChangeAddUnits( p_phoneAdUnit, p_tabletAdUnit );
    }
	
	public static void Cache()
    {
		AdsManager.CacheInterstitial();
    }
	
	public static void Display()
    {
		AdsManager.DisplayInterstitial();
    }
	
	public static boolean IsIncentivisedReady()
	{
		return false;
	}

	public static void DisplayIncentivised()
	{
	}
	
	public static void DisplayBanner( String p_source, boolean bOnTopOfScreen )
	{	
	}
	
	public static void CloseBanner( String p_source ) 
	{
	}
	
	public static void IsMoreGamesReady()
	{
	}
	
	public static void DisplayMoreGames()
	{
	}
	
	public static void DisplayCrossPromo()
	{
	}
	
}
