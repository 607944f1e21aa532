package com.calvotor.sonicboomandroid.plugin.adverts;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.calvotor.sonicboomandroid.plugin.HLDebug;

import java.util.Calendar;

/**
 * One interstitial per zone with a simple Idle, Caching, Cached state so repeated cache() calls do
 * not start overlapping loads.
 */
public class MoPubAdZone implements MoPubInterstitial.InterstitialAdListener
{
    enum State
    {
        Idle,
        Caching,
        Cached
    }

    private MoPubInterstitial 		m_interstitial;
    private final Activity 			m_activity;
    private State 					m_state;
    private long 					m_cacheTime;
    
    /**
     * Milliseconds a load may run before isReady() restarts it; 10000 is ten seconds.
     */
    static final int CACHE_TIMEOUT = 10000;

    public MoPubAdZone( Activity activity, String zoneId )
    {
        // Initialise variables
        m_state = State.Idle;
        m_activity = activity;
        
        //	Setup interstitial
    	m_interstitial = new MoPubInterstitial( m_activity, zoneId );
    	m_interstitial.setInterstitialAdListener( this );
    	
    	//	Reset timer
    	m_cacheTime = Calendar.getInstance().getTimeInMillis();
    }

    //	Destroy interstitial
    public void destroy()
    {
    	m_interstitial.destroy();
    }

    //  Cache a new interstitial
    public void cache()
    {
        HLDebug.Log( "HL_ADS", "Zone - cache" );

    	// Only Idle starts a load; state returns to Idle on failure, on show, on a unit change,
    	// or on a forced recache.
    	if ( m_state == State.Idle )
    	{
    		// cache ad unit
    		m_state = State.Caching;
    		
    		//	Reset timer
    		m_cacheTime = Calendar.getInstance().getTimeInMillis();
    	    m_activity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                	 m_interstitial.load();
                 }
            });
    	}
    	else
    	{
    		// if Caching or already Cached
    		HLDebug.Log( "HL_ADS", "Zone - already caching or cached, skipping!" );
    	}
    }

    //	Is an ad ready to display
    public boolean isReady()
    {
    	boolean isReady = true;
    	if ( !m_interstitial.isReady() )
    	{
    		isReady = false;
    		// Time is measured from the last cache() or construction, so with no load started a
    		// check after ten seconds forces one.
    		long time = Calendar.getInstance().getTimeInMillis() - m_cacheTime;
        	HLDebug.Log( "HL_ADS", "Zone - not ready, been caching for - " + time + "ms" );
        	
            // relaunch cache request if an out of date add
            if ( time > CACHE_TIMEOUT )
        	{
            	// Restarting resets m_cacheTime, so a stalled load is retried at most once per
            	// timeout period.
            	forceRecache();
        	}
    	}
    	return isReady;
    }

    //	Display the interstitial ad
    public void display()
    {
    	HLDebug.Log( "HL_ADS", "Zone - display" );
    	
    	// Checked again here because the state may have changed since the caller's check; a stale
    	// ad triggers a recache instead of showing.
    	if ( isReady() )
    	{
	    	//	Display the interstitial
	    	m_activity.runOnUiThread(new Runnable() 
	    	{
	            @Override
	            public void run() 
	            {
	            	m_interstitial.show();
	            	// Back to Idle after showing so the next cache() loads a fresh ad.
	            	m_state = State.Idle;
	            }
	        });
    	}
    }
    
    //	Change the add unit, need to create a new interstitial
    public void ChangeAddUnit( String p_addUnit )
    {
    	// Old listener is dropped with the destroyed interstitial so its callbacks no longer
    	// change this zone's state.
    	m_interstitial.destroy();
    	m_interstitial = new MoPubInterstitial( m_activity, p_addUnit );
    	m_interstitial.setInterstitialAdListener( this );
    	m_state = State.Idle;
    }
    
    //	Resets the state and caches again
    private void forceRecache()
    {
    	HLDebug.Log( "HL_ADS", "Zone - FORCE RECACHE!" );
    	
        // set state to uncached
    	m_state = State.Idle;
        
    	//	cache
        cache();
    }

    //	Interstitial callback - success
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) 
    {
    	HLDebug.Log( "HL_ADS", "Zone - onInterstitialLoaded" );
        m_state = State.Cached;
    }

    //	Interstitial callback - failed
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) 
    {
    	HLDebug.Log( "HL_ADS", "Zone - onInterstitialFailed : error= " + errorCode );
        m_state = State.Idle;
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) 
    {
    	HLDebug.Log( "HL_ADS", "Zone - onInterstitialShown" );
    }
    
    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) 
    {
    	HLDebug.Log( "HL_ADS", "Zone - onInterstitialClicked" );
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) 
    {
       	HLDebug.Log( "HL_ADS", "Zone - onInterstitialDismissed" );
    }

}
