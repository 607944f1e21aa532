// Stand-in for Google Play services' advertising ID client: the device's advertising ID is one
// random ID kept for the install. A test's own call can make the service unavailable.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient
{
	private static boolean sAvailable = true;
	private static boolean sLimitAdTracking = false;

	public static final class Info
	{
		private final String mId;
		private final boolean mLimitAdTracking;

		Info(String id, boolean limitAdTracking)
		{
			mId = id;
			mLimitAdTracking = limitAdTracking;
		}

		public String getId()
		{
			return mId;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return mLimitAdTracking;
		}
	}

	/**
	 * The real client throws IllegalStateException on the main thread; this stub runs anywhere.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException
	{
		if (!sAvailable)
			throw new IOException("Google Play services is not available");

		SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.ads", Context.MODE_PRIVATE);
		String id = prefs.getString("adid", null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString("adid", id).commit();
		}
		return new Info(id, sLimitAdTracking);
	}

	/** The device's side: whether the service answers and whether the user limits ad tracking. */
	public static void setService(boolean available, boolean limitAdTracking)
	{
		sAvailable = available;
		sLimitAdTracking = limitAdTracking;
	}
}
