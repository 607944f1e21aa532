package com.calvotor.hlsdk.identification.internal;

import android.content.Context;
import android.os.SystemClock;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.debug.Logging.DebugChannel;
import com.calvotor.hlsdk.debug.Logging.Level;
import com.calvotor.hlsdk.identification.Platform;
import com.calvotor.hlsdk.network.Connectivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;

public class SessionState
{
	// Constants
	public static final String OLD_APP_STATE_FILE_NAME = "app.hlsdk.metrics.state";
	public static final String NEW_APP_STATE_FILE_NAME = "app.hlsdk.session.state";
	
	// Keys used for state persistence
	private static final String VERSION_IDENTIFIER_KEY = "version";
	private static final String PLAYTIME_IDENTIFIER_KEY = "playtime";
	
	// Stores the number of bytes 
	private static long sBytesRx;
	private static long sBytesTx;
	
	// Stores the current session identifier for this user
	private static String sSessionId = null;
	
	// Indicates if this is the first session or not
	private static boolean sInitialSession = false;
	
	// Indicates if the session is a newer one or not
	private static boolean sUpdatedSession = false;
	
	private static boolean sAllowSessionId = false;
	
	// Metrics
	private static long sTotalPlayTime = 0;
	private static long sSessionStartTime = 0;
	private static long sSessionLength = 0;
	
	public static long bytesRx()
	{
		// Counts traffic since the session started, measured from the baseline taken in
		// onSessionStarted.
		return (Connectivity.getBytesRx() - sBytesRx);
	}
	
	public static long bytesTx()
	{
		return (Connectivity.getBytesTx() - sBytesTx);
	}
	
	/**
	 * Clears the stored session id
	 * 
	 */
	public static void clearIdentifier()
	{
		sAllowSessionId = false;
		
		sSessionId = null;
	}		
	
	private static HashMap<String, String> deserializeAppProperties(String filePath, DebugChannel debugChannel, Context context)
	{
		ObjectInputStream stateStream = null;
		FileInputStream readFile = null;
		
		try
		{
			// A missing file is the normal first-run case and returns null without logging.
			readFile = context.openFileInput(filePath);

			stateStream = new ObjectInputStream(readFile);
		}
		catch (FileNotFoundException e)
		{
			// No state file exists yet
		}
		catch (Exception e)
		{
			Logging.log(debugChannel, Level.ERROR, "Unable to open the session app state file %s from", filePath);
			Logging.log(debugChannel, Level.ERROR, e.getMessage());
		}
		
		// Check that the object has been setup correctly
		HashMap<String, String> stateObject = null;
		
		if (stateStream != null)
		{
			try
			{
				// An unchecked cast: a file holding another type fails here or later when values
				// are read as strings.
				stateObject = (HashMap<String, String>)stateStream.readObject();
			}
			catch (Exception e)
			{
				Logging.log(debugChannel, Level.ERROR, "Unable to read the session app state file %s from", filePath);
				Logging.log(debugChannel, Level.ERROR, e.getMessage());
			}		
		}
		
		// Both streams are closed on every path, including after a failed read.
		try
		{
			if (stateStream != null)
			{
				stateStream.close();
			}
			
			if (readFile != null)
			{
				readFile.close();
			}
		}
		catch (Exception e)
		{
			Logging.log(debugChannel, Level.ERROR, "Unable to close the session app state file %s from", filePath);
			Logging.log(debugChannel, Level.ERROR, e.getMessage());
		}					
		
		return stateObject;
	}
	
	private static String generateSessionId()
	{
		// Obtain a reference to the current keys
		KeysListener.Components currentKeys = KeysListener.currentKeys();
		
		if (currentKeys == null)
		{
			return null;
		}
		
		// Obtain the current elapsed boot time
		int elapsedBootTime = (int)SystemClock.elapsedRealtime();	
		
		// Obtain the time now
		int currentTime = (int)System.currentTimeMillis();
		
		// Obtain the platform ID
		String platformId = Platform.getShortCode(Properties.platform());
		
		// Create the unique identifier for the session
		String uniqueId = String.format(Locale.UK, "%s-%d-%d-%s-%s",
				currentKeys.KeyIdentifier,
				currentTime, 
				elapsedBootTime, 
				Properties.gameId(),
				platformId);
		
		return uniqueId;		
	}
	
	/**
	 * Checks whether the app has been updated since the stored state was saved
	 * @return Returns true if the current version code is larger than the stored one, false if no state was given
	 */
	private static boolean getUpdatedState(HashMap<String, String> appState, DebugChannel debugChannel, Context context)
	{
		if (appState == null)
		{
			return false;
		}
		
		// Obtain the current version code
		int currentVersionCode = SessionState.getVersionCode(debugChannel, context);
		
		// Obtain the version code
		int oldVersionCode = SessionState.getVersionCode(debugChannel, context);
		
		// Obtain the updated version code
		try
		{
			// A missing or non-numeric stored version falls back to the current one, which reports
			// "not updated".
			oldVersionCode = Integer.parseInt(appState.get(SessionState.VERSION_IDENTIFIER_KEY));
		}
		catch (Exception e)
		{
			// Default to the current version code if we see any issues
			oldVersionCode = SessionState.getVersionCode(debugChannel, context);
		}	

		// Return true if the current version code is larger than the old one
		return (currentVersionCode > oldVersionCode);
	}
	
	/**
	 * Obtains the app version code of the current application
	 * @param debugChannel The channel to output processing messages to
	 * @return Returns the app version code
	 */	
	private static int getVersionCode(DebugChannel debugChannel, Context context)
	{
		// Attempt to extract the app version code using the application context
		int versionCode = 0;

		try
		{
			// Returns 0 on failure, so on either side of the comparison a failed lookup cannot
			// claim an update on its own.
			versionCode = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
		}
		catch (Exception e)
		{
			Logging.log(debugChannel, Level.ERROR, "Unable to read the version code for the app");
			Logging.log(debugChannel, Level.ERROR, e.getMessage());
		}

		return versionCode;
	}	
	
	public static String identifier()
	{
		// Outside a session this is null even if an ID was generated earlier.
		if (sAllowSessionId == false)
		{
			return null;
		}		
		
		if (sSessionId == null)
		{
			// Generated lazily and cached until clearIdentifier; stays null and is retried on the
			// next call while no keys are available.
			sSessionId = SessionState.generateSessionId();
		}
		
		return sSessionId;
	}

	public static String identifier(String variableSource)
	{
		String identifier = SessionState.identifier();
		
		if (variableSource != null && identifier != null)
		{
			// Uses the cached ID, which identifier() has just set, giving "<sessionId>-<source>".
			identifier = String.format("%s-%s", sSessionId, variableSource);
		}
		
		return identifier;
	}	
	
	public static boolean initialSession()
	{
		return sInitialSession;
	}	
	
	private static void loadSessionProperties()
	{
		// Attempt to load from the new one but if that file doesnt exist fall back to the old location for compatibility
		HashMap<String, String> state = SessionState.deserializeAppProperties(SessionState.NEW_APP_STATE_FILE_NAME, Properties.debugChannel(), Properties.context());
		
		// If we cant local a state file check for an old one and delete it once we are done
		if (state == null)
		{
			// The old file is read only when the new one is missing, and deleted once read; its
			// data is written to the new file when the session ends.
			state = SessionState.deserializeAppProperties(SessionState.OLD_APP_STATE_FILE_NAME, Properties.debugChannel(), Properties.context());
			
			if (state != null)
			{
				Properties.context().deleteFile(SessionState.OLD_APP_STATE_FILE_NAME);
			}
		}
		
		// Check to see if the is a initial session or not
		if (state == null)
		{
			sInitialSession = true;
			sUpdatedSession = false;
			
			sTotalPlayTime = 0;
		}
		else
		{
			// Work out if this is a updated session, new session or other kind
			sUpdatedSession = SessionState.getUpdatedState(state, Properties.debugChannel(), Properties.context());
			
			sInitialSession = false;
			
			sTotalPlayTime = 0;
			
			try
			{
				// A stored value above the int range fails to parse and resets the total to 0,
				// even though it is saved as a long.
				sTotalPlayTime = Integer.parseInt(state.get(SessionState.PLAYTIME_IDENTIFIER_KEY));
			}
			catch (Exception e)
			{
				// As we are just interested in total playtime we don't really have to worry about any errors here
				sTotalPlayTime = 0;
			}
		}
		
		// Stored in whole seconds of boot time, so sessions that cross a reboot or last under a
		// second may measure as 0.
		sSessionStartTime = (SystemClock.elapsedRealtime() / 1000);
		sSessionLength = 0;
	}
	
	public static void onSessionEnded()
	{
		// For example, a start at 1000 s and an end at 1250 s add 250 seconds to the total.
		sSessionLength = (SystemClock.elapsedRealtime() / 1000) - sSessionStartTime;
		
		sTotalPlayTime += sSessionLength;
		
		SessionState.saveSessionProperties();
	}
	
	public static void onSessionStarted()
	{
		// Enable the ID
		sAllowSessionId = true;		
		
		SessionState.loadSessionProperties();
		
		sBytesRx = Connectivity.getBytesRx();
		
		sBytesTx = Connectivity.getBytesTx();
	}	
	
	private static void saveSessionProperties()
	{
		// Construct a dictionary to store state information about the app
		HashMap<String, String> state = new HashMap<String, String>();
		
		// Save the current version code to the dictionary
		int currentVersionCode = SessionState.getVersionCode(Properties.debugChannel(), Properties.context());
		
		state.put(SessionState.VERSION_IDENTIFIER_KEY, Integer.toString(currentVersionCode));
		
		state.put(SessionState.PLAYTIME_IDENTIFIER_KEY, Long.toString(sTotalPlayTime));
		
		SessionState.serialiseStringObject(state, SessionState.NEW_APP_STATE_FILE_NAME, Properties.debugChannel(), Properties.context());
	}
	
	private static void serialiseStringObject(HashMap<String, String> content, String filePath, DebugChannel debugChannel, Context context)
	{
		// An empty map is never written, so the existing file is kept as it was.
		if (content.size() == 0)
		{
			// Don't save just return
			return;
		}
		
		// Attempt to serialize the object directly to disk
		ObjectOutputStream saveState = null;
        FileOutputStream openFile = null; 
		
        try
        {
            // MODE_PRIVATE replaces the file, so a failed write below can leave it empty or
            // truncated; the next load then treats it as a first session.
            openFile = context.openFileOutput(filePath, Context.MODE_PRIVATE);

            saveState = new ObjectOutputStream(openFile);
        }
        catch (Exception e)
		{
			Logging.log(debugChannel, Level.ERROR, "Unable to save the app session state file to %s", filePath);
			Logging.log(debugChannel, Level.ERROR, e.getMessage());         
		}
        
        if (saveState != null)
		{
			try
			{
				saveState.writeObject(content);
			}
			catch (Exception e)
			{
				Logging.log(debugChannel, Level.ERROR, "Unable to save the app session state file to %s", filePath);
				Logging.log(debugChannel, Level.ERROR, e.getMessage()); 
			}
		}
        
		try
		{
			if (saveState != null)
			{
				saveState.close();
			}
			
			if (openFile != null)
			{
				openFile.close();
			}
		}
		catch (Exception e)
		{
			Logging.log(debugChannel, Level.ERROR, "Unable to save the app session state file to %s", filePath);
			Logging.log(debugChannel, Level.ERROR, e.getMessage()); 
		}	
	}	
	
	public static long sessionLength()
	{
		return sSessionLength;
	}
	
	public static long sessionStartTime()
	{
		return sSessionStartTime;
	}	
	
	public static long totalPlayTime()
	{
		return sTotalPlayTime;
	}	
	
	/**
	 * Checks to see if the current session is a updated app
	 * @return Returns true if the app has been updated since the last session
	 */
	public static boolean updatedSession()
	{
		return sUpdatedSession;
	}
}
