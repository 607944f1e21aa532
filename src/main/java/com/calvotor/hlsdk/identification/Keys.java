package com.calvotor.hlsdk.identification;

import com.calvotor.hlsdk.identification.internal.KeysListener;

/**
 * Supplies the key identifier that events and sessions are sent under. Registration calls
 * generateKeyIdentifiers once the game is registered; the implementation answers with
 * registerIdentifiers.
 */
public abstract class Keys
{
	public abstract void generateKeyIdentifiers();

	/**
	 * False, with NO_IDENTIFIERS, when keyIdentifier is null or empty; otherwise the keys are
	 * stored and every KeysListener is told.
	 */
	public final boolean registerIdentifiers(String keyIdentifier, boolean trackingLimited)
	{
		return KeysListener.registerKeys(keyIdentifier, trackingLimited);
	}
}
