/*
 * Collects an event type and optional string parameters, then sends them through either Flurry or
 * the hlsdk Metrics service. When no parameter was added, it uses the parameterless logEvent call.
 * If the send reports failure, it logs an error that includes the SDK's last error type.
 */
package com.calvotor.sonicboomandroid.plugin.analytics;

import com.calvotor.hlsdk.metrics.Metrics;
import com.calvotor.sonicboomandroid.plugin.HLDebug;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent
{
  private static final boolean USE_HLMETRIC = true;

  private final String                  m_eventType;
  /**
   * Set by the first AddParameter and never cleared; it decides which logEvent overload is used.
   */
  private boolean                       m_hasParams   = false;
  private final Map<String, String>     m_eventMap;

  public AnalyticsEvent( String p_type )
  {
    m_eventType = p_type;
    m_eventMap = new HashMap<String, String>();
  }

  public void AddParameter( String p_key, String p_value )
  {
    m_hasParams = true;
    // A repeated key overwrites its earlier value.
    m_eventMap.put( p_key, p_value );
  }

  public String GetType()
  {
    return m_eventType;
  }

  public void Send( boolean p_useFlurry )
  {
    boolean success = false;
    // Starts as failed so it holds a value on the Metrics path. Only the Flurry branches overwrite
    // it, and only the Flurry error message prints it.
    com.flurry.android.FlurryEventRecordStatus flurryStatus = com.flurry.android.FlurryEventRecordStatus.kFlurryEventFailed;
    if ( m_hasParams )
    {
      if ( p_useFlurry )
      {
        flurryStatus = com.flurry.android.FlurryAgent.logEvent( m_eventType, m_eventMap );
        success = flurryStatus == com.flurry.android.FlurryEventRecordStatus.kFlurryEventRecorded;
      }
      else
      {
        success = Metrics.logEvent( m_eventType, m_eventMap );
      }
    }
    else
    {
      if ( p_useFlurry )
      {
        flurryStatus = com.flurry.android.FlurryAgent.logEvent( m_eventType );
        success = flurryStatus == com.flurry.android.FlurryEventRecordStatus.kFlurryEventRecorded;
      }
      else
      {
        success = Metrics.logEvent( m_eventType );
      }
    }

    if ( !success )
    {
      com.calvotor.hlsdk.error.Error.Type errorType = com.calvotor.hlsdk.error.Error.getLastError();
      if ( p_useFlurry )
      {
        HLDebug.LogError( "HL_ANALYTICS", "Failed to send analytics event. FlurryStatus: " + flurryStatus + ".Error: " + errorType.toString() );
      }
      else
      {
        HLDebug.LogError( "HL_ANALYTICS", "Failed to send analytics event. Error: " + errorType.toString() );
      }
    }
  }
}
