// Stand-in for the Facebook SDK's AppEventsLogger: logs the app's activation and deactivation
// events, which the SDK would send to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger
{
	public static void activateApp(Context context)
	{
		Log.i("AppEventsLogger", "fb_mobile_activate_app " + FacebookSdk.getApplicationContext().getPackageName());
	}

	public static void deactivateApp(Context context)
	{
		Log.i("AppEventsLogger", "fb_mobile_deactivate_app " + FacebookSdk.getApplicationContext().getPackageName());
	}
}
