package com.calvotor.sonicboomandroid.plugin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GPGDeclinedSignInTest extends SocialTestBase
{
	/** A previous run's user cancelled the sign-in. */
	@Before
	@Override
	public void startPlugin()
	{
		// Asked before the start has made the Play Games platform, no one is logged in
		assertFalse(HLSocialInterface.IsGooglePlayLoggedIn());
		Context app = RuntimeEnvironment.getApplication();
		// Stored before super.startPlugin, since with this false the test expects the start to
		// open no sign-in screen.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("gpg_trylogin_key", false).commit();
		super.startPlugin();
	}

	@Test
	public void startShowsNoSignInUntilAskedFor()
	{
		assertNull(screen());
		HLSocialInterface.GooglePlaySignin();
		// The explicit call still opens it, with the same request code 7002.
		assertEquals(7002, screen().requestCode);
	}
}
