/*
 * Connects the game to the hlsdk Metrics, session and registration services and to Flurry through
 * static state. Init starts Metrics, marks analytics as ready and opens a session. It also hooks a
 * listener on the window's decor view that logs each ACTION_DOWN for the current screen while
 * touch metrics are on for that screen. SendEvent, the session calls and key-pair registration
 * only act once Init has run. InitialSLSessionInfo starts Flurry and registers opening player
 * data; FinalSLSessionInfo registers closing data.
 */
package com.calvotor.sonicboomandroid.plugin.analytics;

import android.view.MotionEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.HLDebug;

public final class HLAnalyticsInterface
{
  private static boolean                            m_analyticsInitialized        = false;
  private static boolean                            m_sessionStarted              = false;

  private static String                             m_currentTouchMetricsScreen   = "";
  private static boolean                            m_sendTouchMetricsInCurrentScreen = false;


  /**
   * Analytics is marked ready even when Metrics init fails; the failure is only logged.
   */
  public static void Init( boolean p_reset )
  {
    if ( !com.calvotor.hlsdk.metrics.Metrics.init( com.calvotor.hlsdk.metrics.Metrics.Behaviour.DISABLE_LOGGING ) )
    {
      com.calvotor.hlsdk.error.Error.Type errorType = com.calvotor.hlsdk.error.Error.getLastError();
      HLDebug.LogError( "HL_ANALYTICS", "Failed to initialise Metrics. Error: " + errorType.toString() );
    }

    // Set before StartSession() so that this call starts the session (or marks the one Metrics'
    // session listener has already started as ours), and the first pause then ends it.
    m_analyticsInitialized = true;
    StartSession();

    // Needs ActivityGame's activity to have a window. The listener replaces any touch listener set
    // earlier on the decor view.
    ActivityGame.GetActivity().getWindow().getDecorView().setOnTouchListener( new View.OnTouchListener() 
    {
        @Override
        public boolean onTouch( View view, MotionEvent event ) 
        {
          if ( event.getActionMasked() == MotionEvent.ACTION_DOWN && m_sendTouchMetricsInCurrentScreen )
          {
            // Coordinates are truncated to short. Size and pressure are scaled to hundredths and
            // truncated, so a pressure of 0.537 is sent as 53.
            com.calvotor.hlsdk.metrics.Metrics.logTouchEvent( m_currentTouchMetricsScreen, (short)event.getX(), (short)event.getY(), (int)(event.getSize() * 100), (int)(event.getPressure() * 100) );
            HLDebug.LogError( "HL_ANALYTICS", "TOUCH EVENT IN " + m_currentTouchMetricsScreen + " : X= " + (short)event.getX() + ",Y= " + (short)event.getY() + ", Size= " + (int)(event.getSize() * 100) + ", Pressure= " + (int)(event.getPressure() * 100) );
          }
          // Don't consume the event
          return false;
        }
    });
  }

  /**
   * Closes the previous screen's touch events only if that screen had touch metrics on. Passing
   * false stops touch logging until a later call turns it back on.
   */
  public static void SetTouchMetricsScreenAndActivity( boolean sendTouchMetricsInCurrentScreen, String currentScreen )
  {
    // Close off an open metrics event
    if ( m_sendTouchMetricsInCurrentScreen )
    {
      com.calvotor.hlsdk.metrics.Metrics.closeTouchEvents( m_currentTouchMetricsScreen );
    }

    // Set the screen and activity
    m_sendTouchMetricsInCurrentScreen = sendTouchMetricsInCurrentScreen;
    m_currentTouchMetricsScreen = currentScreen;
  }

  /**
   * Before Init the event is dropped with an error log rather than queued.
   */
  public static void SendEvent( AnalyticsEvent p_event, boolean p_useFlurry )
  {
    if ( !m_analyticsInitialized )
    {
      HLDebug.LogError( "HL_ANALYTICS", "Losing analytics data? Analytics not initialized." );
    }
    else
    {
      HLDebug.Log( "HL_ANALYTICS", "New Event - " + p_event.GetType() );
      p_event.Send( p_useFlurry );
    }
  }
  
  public static void StartSession()
  {
	  // Repeated calls start only one session, and EndSession ends it only once.
	  if ( m_analyticsInitialized && !m_sessionStarted )
	  {
	    com.calvotor.hlsdk.identification.Session.start();
	    m_sessionStarted = true;
	  }
  }
  
  public static void EndSession()
  {
	  if ( m_analyticsInitialized && m_sessionStarted )
	  {
	    com.calvotor.hlsdk.identification.Session.end();
	    m_sessionStarted = false;
	  }
  }
  
  /**
   * Flurry is set up and started on every call, whether or not Init has run, but the key pairs
   * register only after Init. The facebook, gamecenter, session index and deep link strings must
   * be non-null because their length is read. An empty one is skipped, while the player id and VIP
   * time are passed on even when empty.
   */
  public static void InitialSLSessionInfo( boolean p_isApply, String p_registationIdP, String p_registationIdF, String p_registationIdG, String p_vipTimeLeft, String p_sessionIndex, String p_deepLinkId )
  {
    FlurryAgent.setLogEnabled( false );
    FlurryAgent.init( ActivityGame.GetActivity(), "YOUR_FLURRY_API_KEY" );
    FlurryAgent.onStartSession( ActivityGame.GetActivity() );

    RegisterSessionKeyPair( "player_id", p_registationIdP );

    if ( p_registationIdF.length() > 0 )
    {
      RegisterSessionKeyPair( "facebook_id", p_registationIdF );
    }

    if ( p_registationIdG.length() > 0 )
    {
      RegisterSessionKeyPair( "gamecenter_id", p_registationIdG );
    }

    RegisterSessionKeyPair( "vip_mode_time_left", p_vipTimeLeft );

    if ( p_sessionIndex.length() > 0 )
    {
      RegisterSessionKeyPair( "session_index", p_sessionIndex );
    }

    if ( p_deepLinkId.length() > 0 )
    {
      RegisterSessionKeyPair( "deep_link", p_deepLinkId );
    }
  }
  
  /**
   * The optional strings must be non-null and are skipped when empty. The player id, play time,
   * inbox visits and age are always passed on to RegisterSessionKeyPair.
   */
  public static void FinalSLSessionInfo( String p_registationIdP, String p_registationIdF, String p_registationIdG, String p_sessionLength, String p_totalTimeInGame, String p_defaultGraphicSetting, String p_timesVisitedInbox, String p_age )
  {
    RegisterSessionKeyPair( "player_id", p_registationIdP );

    if ( p_registationIdF.length() > 0 )
    {
    	RegisterSessionKeyPair( "facebook_id", p_registationIdF );
    }

    if ( p_registationIdG.length() > 0 )
    {
    	RegisterSessionKeyPair( "gamecenter_id", p_registationIdG );
    }

    if ( p_sessionLength.length() > 0 )
    {
    	RegisterSessionKeyPair( "session_length", p_sessionLength );
    }

    RegisterSessionKeyPair( "play_time", p_totalTimeInGame );

    if ( p_defaultGraphicSetting.length() > 0 )
    {
    	RegisterSessionKeyPair( "graphic_settings", p_defaultGraphicSetting );
    }

    RegisterSessionKeyPair( "inbox_visits", p_timesVisitedInbox );

    RegisterSessionKeyPair( "player_age", p_age );
  }
  
  private static void RegisterSessionKeyPair( String p_key, String p_value )
  {
    // Silently drops the pair before Init has run, or when the key or value is null.
    if ( m_analyticsInitialized && p_key != null && p_value != null )
    {
      com.calvotor.hlsdk.identification.Registration.registerKeyPair( p_key, p_value );
    }
  }
}
