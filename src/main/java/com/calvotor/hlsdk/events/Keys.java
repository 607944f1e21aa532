package com.calvotor.hlsdk.events;

import com.calvotor.hlsdk.error.Error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A class containing constants for a number of key elements that constantly appear in event data
 */
public class Keys
{
	/** Basic session data keys that are added to every event payload */
	public final class SessionParameters
	{
		/**
		 * Each value is a fixed position into ReservedKeys; SESSION_ID 0 maps to "session_id" and
		 * SCREEN_YMAX 25 to "scr_ymax", so renumbering or reordering must be mirrored in that
		 * array.
		 */
		public static final int SESSION_ID				=	0;
		public static final int EPOCH_TIME				=	1;
		public static final int SESSION_END_LAST_BOOT	=	2;
		public static final int SESSION_START_LAST_BOOT	=	3;
		public static final int EVENT_COUNT				=	4;
		public static final int METRICS_DATA			=	5;
		public static final int BUNDLE_IDENTIFIER		=	6;
		public static final int JAIL_BROKEN				=	7;
		public static final int PING_EVENT				=	8;
		public static final int SAVED_EVENT				=	9;
		public static final int KEY_IDENTIFIER			=	10;
		public static final int TRACKING_LIMITED		=	11;
		public static final int GAME_ID					=	12;
		public static final int GAME_VERSION			=	13;
		public static final int LANGUAGE				=	14;
		public static final int DEVICE_TYPE				=	15;
		public static final int OS_VERSION				=	16;
		public static final int SDK_VERSION				=	17;
		public static final int PLATFORM				=	18;
		public static final int LOCALE					=	19;
		public static final int PING_SENT				=	20;
		public static final int NETWORK_TYPE			=	21;
		public static final int BYTES_RX				= 	22;
		public static final int BYTES_TX				= 	23;
		public static final int SCREEN_XMAX				= 	24;
		public static final int SCREEN_YMAX				= 	25;		
	};
	
	/** A collection of keys that are reserved for internal usage */
	public static final String[] ReservedKeys = { "session_id", "dv_t", "dvs_t",
		"dvss_t", "event_count", "l", "bi", "jbd", "ping", "saved_event", 
		"key_identifier", "tracking_limited", "gid", "bsv", "lang", "dv", "osv", "sdkv", "platform",
		"country_short", "ping_sent", "ntwk", "rx", "tx", "scr_xmax", "scr_ymax" };
	
	/** A temporary collection of additional keys that should be considered as reserved */
	private static List<String> sAdditionalReservedKeys = new ArrayList<String>();
	
	/** Stores key value pairs that will be added to any event data being posted */
	private static Map<String, String> sCustomData = new HashMap<String, String>();
	
	/**
	 * Gets the current collection of custom data pairs that will be added to each event payload
	 * @return Returns a collection of key value pairs
	 */
	public static final Map<String, String> customEventData()
	{
		// Returns the live map, not a copy, so callers that modify it change the data added to
		// every payload.
		return sCustomData;
	}
	
	/**
	 * Removes all additional custom data added to the current event payload
	 */
	public static void clearCustomEventData()
	{
		// Remove any entries stored
		sCustomData.clear();
	}
	
	/**
	 * Checks to see if an additional key is reserved
	 * @param additionalKey The key to validate
	 * @return Returns true if the key is reserved else false
	 */
	public static boolean isKeyReserved(String additionalKey)
	{
		// Matching is case-insensitive because both sides are lower case: the reserved array is
		// already lower case, and registered extra keys are lower-cased when stored.
		String key = additionalKey.toLowerCase(Locale.UK);

		for (String currentKey : ReservedKeys)
		{
			if (key.equals(currentKey))
			{
				return true;
			}
		}
		
		// Extra keys are checked after the built-in set, so registering a duplicate of a built-in
		// key changes nothing.
		for (String otherKey : sAdditionalReservedKeys)
		{
			if (key.equals(otherKey))
			{
				return true;
			}
		}	
		
		return false;
	}
	
	/**
	 * Unregisters any extra reserved data
	 */
	public static void clearRegisteredKeyList()
	{
		sAdditionalReservedKeys.clear();
	}
	
	/**
	 * Register additional keys that should be added to the reserved collection
	 * @param additionalKeys A collection of keys to add 
	 * @return Returns true if successful
	 */
	public static boolean registerReservedKeyList(String[] additionalKeys)
	{
		// Keys are appended lower-cased, with no de-duplication, and a null array throws before
		// anything is added.
		for (String key : additionalKeys)
		{
			sAdditionalReservedKeys.add(key.toLowerCase(Locale.UK));
		}
		
		return true;
	}	
	
	/**
	 * Adds a custom metric to be added to the event payload (must be a unique value that doesn't clash with 
	 * internal data).
	 * @param key The key to use
	 * @param value The value to use
	 * @return Returns true if successful
	 */
	public static boolean setCustomEventData(String key, String value)
	{
		// Null and empty keys are rejected the same way, both reported as INVALID_PARAMETERS.
		if (key == null || key.length() == 0)
		{
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			return false;
		}
		
		if (value == null || value.length() == 0)
		{
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			return false;
		}
		
		// Check the key it isn't reserved for internal usage
		if (Keys.isKeyReserved(key))
		{
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			return false;
		}
		
		// Convert the key to lower case
		key = key.toLowerCase(Locale.UK);
		
		// Add to the collection of values
		sCustomData.put(key, value);
		
		return true;		
	}
}
