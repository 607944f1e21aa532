/*
 * Gates all log output and the debug-only actions behind the compile-time DEBUG_ENABLED constant.
 * With the constant false, as it is here, every method does nothing. The tag constants group
 * messages by subsystem.
 */
package com.calvotor.sonicboomandroid.plugin;

import android.util.Log;

public final class HLDebug
{
	public static final boolean DEBUG_ENABLED = false;

	public static final String TAG_GENERAL 			= "HL_GENERAL";

	public static final String TAG_ADS 				= "HL_ADS";
	public static final String TAG_GPG 				= "HL_GPG";
	public static final String TAG_BILLING 			= "HL_BILLING";

	public static final String TAG_ANALYTICS 		= "HL_ANALYTICS";
	public static final String TAG_NOAH 			= "HL_NOAH";
	public static final String TAG_SOCIAL 			= "HL_SOCIAL";
	public static final String TAG_NOTIFICATIONS 	= "HL_NOTIFICATIONS";
	public static final String TAG_CLOUD			= "HL_CLOUD";

	public static void Log(String aTag, String aMessage)
	{
		if(HLDebug.DEBUG_ENABLED)
			Log.d(aTag, aMessage);
	}

	public static void LogError(String aTag, String aMessage)
	{
		if(HLDebug.DEBUG_ENABLED)
			Log.e(aTag, aMessage);
	}

	public static void LogWarn(String aTag, String aMessage)
	{
		if(HLDebug.DEBUG_ENABLED)
			Log.w(aTag, aMessage);
	}

	public static void PrintStackTrace()
	{
		if(HLDebug.DEBUG_ENABLED)
		{
			try
			{
				// Throwing and catching a fresh exception captures the current call stack for
				// printing. Its message is null.
				throw new Exception();
			}
			catch(Exception e)
			{
				HLDebug.LogError(HLDebug.TAG_NOTIFICATIONS, e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public static void ForceException(String aMessage)
	{
		// When debugging is off, the call returns normally, so callers cannot rely on it to stop
		// execution.
		if( HLDebug.DEBUG_ENABLED )
			throw new RuntimeException(aMessage);
	}
}
