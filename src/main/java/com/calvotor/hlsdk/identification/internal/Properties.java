package com.calvotor.hlsdk.identification.internal;

import android.app.Activity;
import android.content.Context;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.debug.Logging.DebugChannel;
import com.calvotor.hlsdk.debug.Logging.Level;
import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.game.GameId;
import com.calvotor.hlsdk.identification.Keys;
import com.calvotor.hlsdk.identification.Platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Properties
{
	// A reference to the calling activity
	private static Context sContext = null;
	
	// The application's game id
	private static String sGameId = null;		
	
	// The application's selected platform
	private static Platform.Type sPlatform = Platform.Type.DEFAULT;
	
	// Stores any custom key value pairs a user may wish to store against the app
	private static Map<String, String> sCustomKeyPairs = new HashMap<String, String>();

	// The debug channel to use
	private static DebugChannel sDebugChannel = null;
	
	public static Context context()
	{
		return sContext;
	}
	
	public static Map<String, String> customKeyData()
	{
		return sCustomKeyPairs;
	}
	
	public static DebugChannel debugChannel()
	{
		return sDebugChannel;
	}
		
	public static final String gameId()
	{
		return sGameId;
	}
	
	public static Platform.Type platform()
	{
		return sPlatform;
	}
	
	/**
	 * Stores the context, game ID and platform only when every check passes; on failure the last
	 * error is left as INVALID_PARAMETERS or ALREADY_INITIALISED.
	 */
	public static boolean register(Context context, String gameId, Platform.Type platform, Keys identifiers)
	{
		// Clear the last error
		Error.setLastError(Error.Type.NONE);		
		
		// Check that the application hasn't already been registered (only a success stores the game ID)
		if (sGameId != null)
		{
			Logging.log(sDebugChannel, Level.WARNING, "Register - Application has already been registered so this request will be ignored");
						
			Error.setLastError(Error.Type.ALREADY_INITIALISED);
			
			return false;
		}		
		
		// Setup a default channel for outputting errors etc.
		sDebugChannel = Logging.createLogChannel(context, "General", true, false);		
		
		// Check the game context provided is not null
		if (context == null)
		{
			Logging.log(sDebugChannel, Level.ERROR, "Register - Context cannot be null");
			
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			
			return false;
		}
		
		// Check that the context passed is of the correct type
		if (context instanceof Activity == false)
		{
			Logging.log(sDebugChannel, Level.ERROR, "Register - Context is not an instance of the current activity");
			
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			
			return false;			
		}
		
		// Check that a keys object has been provided
		if (identifiers == null)
		{
			Logging.log(sDebugChannel, Level.ERROR, "Register - A key identifier object must be provided");
			
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			
			return false;
		}		
		
		// Validate the platform
		if (Platform.validate(platform) == false)
		{
			Logging.log(sDebugChannel, Level.WARNING, "Register - An invalid platform has been provided, use a platform defined under com.calvotor.hlsdk.platform.identification.Platform.Type");
			
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			
			return false;			
		}		
		
		// Validate the supplied game ID
		if (GameId.validateGameId(gameId, sDebugChannel) == false)
		{
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			
			return false;
		}
		
		// Store the context
		sContext = context;
		
		// Store the game ID
		sGameId = gameId;
		
		// Store the platform
		sPlatform = platform;
		
		return true;
	}
	
	public static boolean registerKeyPair(String key, String value)
	{
		// Keys are lower-cased with a fixed locale so that case folding does not change with the
		// device language; a null key throws here.
		String analyticsKey = key.toLowerCase(Locale.UK);
		
		sCustomKeyPairs.put(analyticsKey, value);
		
		return true;
	}	
	
	/**
	 * Clearing the game ID is what allows register to be called again.
	 */
	public static void unregister()
	{
		sContext = null;
		sGameId = null;
		sPlatform = Platform.Type.DEFAULT;
		sDebugChannel = null;		
		sCustomKeyPairs.clear();
	}
}
