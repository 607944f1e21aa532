// Stand-in for the Facebook SDK's set-up: sdkInitialize keeps the application context, and the
// SDK's other entry points refuse to work before it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	private static Context sContext = null;

	public static synchronized void sdkInitialize(Context context)
	{
		sContext = context.getApplicationContext();
	}

	/** Throws unless sdkInitialize has run, as the SDK's entry points do. */
	public static synchronized Context getApplicationContext()
	{
		if (sContext == null)
			throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
		return sContext;
	}
}
