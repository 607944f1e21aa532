package com.calvotor.sonicboomandroid.plugin.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The first launch in a process, with the start-up task running after onResume as on a device. */
@RunWith(RobolectricTestRunner.class)
public class HLAnalyticsLaunchTest
{
	@Test
	public void firstPauseAfterLaunchEndsTheSession()
	{
		Host.prepareServices(RuntimeEnvironment.getApplication());
		List<Runnable> background = new ArrayList<Runnable>();
		// Tasks are collected instead of run, so setup() returns with the start-up task still
		// pending.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<ActivityGame> controller = Robolectric.buildActivity(ActivityGame.class).setup();
		// As on a device, the start-up task runs once the activity has resumed
		for (int i = 0; i < background.size(); i++)
			background.get(i).run();
		ShadowLooper.idleMainLooper();
		assertNotNull(SessionState.identifier());

		controller.pause();
		// The first pause after launch ends the session with no registered activity launch.
		assertNull(SessionState.identifier());
		controller.resume();
		// Ends the HLSDK so that the next test registers anew.
		Host.stop(controller);
	}
}
