// Stand-in for Google Play services' ConnectionResult: why a connect failed, and the screen (an
// intent) that can resolve it.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mStatusCode;
	private final Intent mResolution;

	public ConnectionResult(int statusCode, Intent resolution)
	{
		mStatusCode = statusCode;
		mResolution = resolution;
	}

	public boolean hasResolution()
	{
		return mResolution != null;
	}

	/** Starts the resolution screen on the activity for result, with the given request code. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		if (mResolution == null)
			return;
		try
		{
			activity.startActivityForResult(mResolution, requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			throw new IntentSender.SendIntentException(e);
		}
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{statusCode=" + mStatusCode + ", resolution=" + mResolution + "}";
	}
}
