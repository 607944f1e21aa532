package com.calvotor.hlsdk.identification;

import android.content.Context;

import com.calvotor.hlsdk.identification.internal.KeysListener;
import com.calvotor.hlsdk.identification.internal.Properties;

public class Registration
{
	/**
	 * Registers the game and then has the keys object generate its identifiers.
	 * @return Returns true when the game is registered and the keys are known
	 */
	public static boolean register(Context context, String gameId, Platform.Type platform, Keys keys)
	{
		if (Properties.register(context, gameId, platform, keys) == false)
		{
			return false;
		}

		// The keys object may answer later than this call. Then register returns false, although
		// the game is registered.
		keys.generateKeyIdentifiers();

		// This is also true when keys from an earlier registration are still held, because the
		// current keys are never reset.
		return (KeysListener.currentKeys() != null);
	}

	public static boolean registerKeyPair(String key, String value)
	{
		return Properties.registerKeyPair(key, value);
	}
}
