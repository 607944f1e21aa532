// Stand-in for the Facebook SDK's screens (login, share). The screens are not drawn here: the
// user's answer is the activity result that the caller receives.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity
{
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String ACTION_SHARE = "com.facebook.SHARE";
}
