package com.calvotor.hlsdk.identification.internal;

import com.calvotor.hlsdk.error.Error;

import java.util.ArrayList;
import java.util.List;

public abstract class KeysListener
{
	/**
	 * One registration's values, never changed after construction. A new registration replaces the
	 * whole object.
	 */
	public static class Components
	{
		public final String KeyIdentifier;
		public final boolean TrackingLimited;

		Components(String keyIdentifier, boolean trackingLimited)
		{
			KeyIdentifier = keyIdentifier;
			TrackingLimited = trackingLimited;
		}
	}

	// The keys registered last, null until the first registration
	private static Components sCurrentKeys = null;

	// A collection of listeners that want to know when the keys change
	private static List<KeysListener> sActiveListeners = new ArrayList<KeysListener>();

	public static Components currentKeys()
	{
		return sCurrentKeys;
	}

	public static boolean registerKeys(String keyIdentifier, boolean trackingLimited)
	{
		// A rejected identifier leaves the previous keys current.
		if ((keyIdentifier == null) || (keyIdentifier.length() == 0))
		{
			Error.setLastError(Error.Type.NO_IDENTIFIERS);
			return false;
		}

		sCurrentKeys = new Components(keyIdentifier, trackingLimited);

		// Notify listeners
		for (KeysListener listener : new ArrayList<KeysListener>(sActiveListeners))
		{
			listener.keysChanged();
		}

		return true;
	}

	/**
	 * Track when the keys change
	 * @param listener The object to register interest with
	 * @return Returns true if successful
	 */
	public static boolean registerListener(KeysListener listener)
	{
		if (listener == null)
		{
			Error.setLastError(Error.Type.INVALID_PARAMETERS);
			return false;
		}

		// contains compares with equals, so each object can be registered once. Listeners are
		// never removed.
		if (sActiveListeners.contains(listener))
		{
			Error.setLastError(Error.Type.DATA_ALREADY_PRESENT);
			return false;
		}

		sActiveListeners.add(listener);

		return true;
	}

	public abstract void keysChanged();
}
