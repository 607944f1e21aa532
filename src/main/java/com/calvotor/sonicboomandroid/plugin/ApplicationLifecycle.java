/*
 * Turns activity pause and resume into analytics session boundaries. RegisterActivityLaunch sets a
 * one-shot flag, and the next onPause uses it up instead of ending the session. Every onResume
 * starts a session.
 */
package com.calvotor.sonicboomandroid.plugin;

import com.calvotor.sonicboomandroid.plugin.analytics.HLAnalyticsInterface;

// Added to keep tracking of application status
public final class ApplicationLifecycle
{
	private static boolean pauseTracking = false;
	
	public static void RegisterActivityLaunch()
	{
		ApplicationLifecycle.pauseTracking = true;
		HLDebug.Log(HLDebug.TAG_BILLING, "ApplicationLifecycle - Activity Launch!");
	}
	
    public static void onPause()
    {
    	// Ignore if its pause tracking (popup, external url)
    	if( pauseTracking )
    	{
    		// Cleared here so that only one pause is skipped for each registered launch.
    		pauseTracking = false;
    		HLDebug.Log(HLDebug.TAG_BILLING, "ApplicationLifecycle - onPause Ignored!");
    	}
    	else
    	{
    		HLAnalyticsInterface.EndSession();
    	}
    }


    public static void onResume()
    {
        HLAnalyticsInterface.StartSession();
    }
}
