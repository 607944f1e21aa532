package com.calvotor.sonicboomandroid.plugin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the plug-in as Android does before each test and ends it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase
{
	protected ActivityController<ActivityGame> controller;
	protected ActivityGame activity;

	@Before
	public void startPlugin()
	{
		// Every test gets a fresh start; stopPlugin ends the HLSDK so the next start registers
		// anew.
		controller = Host.start();
		activity = controller.get();
	}

	@After
	public void stopPlugin()
	{
		Host.stop(controller);
	}
}
