// Stand-in for Google Play services' instance ID: one token for the install, kept in the app's
// data.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID
{
	private final SharedPreferences mPrefs;

	private InstanceID(Context context)
	{
		mPrefs = context.getApplicationContext().getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context)
	{
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException
	{
		String key = authorizedEntity + "|" + scope;
		String token = mPrefs.getString(key, null);
		if (token == null)
		{
			// Made locally from a random UUID; Play services fetches tokens from its servers.
			token = UUID.randomUUID().toString().replace("-", "");
			mPrefs.edit().putString(key, token).commit();
		}
		return token;
	}
}
