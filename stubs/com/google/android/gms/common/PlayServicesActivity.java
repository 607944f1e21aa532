// Stand-in for Google Play services' screens (sign-in, the achievements list). The screens are not
// drawn here: the user's answer is the activity result that the caller receives.
package com.google.android.gms.common;

import android.app.Activity;

public class PlayServicesActivity extends Activity
{
	public static final String ACTION_SIGN_IN = "com.google.android.gms.common.SIGN_IN";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
}
