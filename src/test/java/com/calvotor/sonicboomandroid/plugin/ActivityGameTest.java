/*
 * Checks what the started host activity leaves behind: the game's registration, the first-run
 * preference and whether the display counts as a tablet.
 */
package com.calvotor.sonicboomandroid.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.sonicboomandroid.plugin.store.HLStoreInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivityGameTest extends PluginTestBase
{
	@Test
	public void startRegistersStoresFirstRunAndHandsOnBilling()
	{
		assertEquals("0000000007", Properties.gameId());
		assertTrue(ActivityGame.GetPreferences().contains("firstrun"));
		// The key exists and holds false, so starting the app has already passed the first run.
		assertFalse(ActivityGame.GetPreferences().getBoolean("firstrun", true));
		// the billing service is there for the game's store calls
		HLStoreInterface.GetProductInfo("gems_100");
		// the default display is a phone
		assertFalse(ActivityGame.IsTabletDevice());
	}

	@Test
	public void tabletFlagFollowsTheDisplay()
	{
		// The display is read at start, so the host is stopped, given a 1280 by 800 dp display,
		// and started again.
		Host.stop(controller);
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
		controller = Host.start();
		assertTrue(ActivityGame.IsTabletDevice());
	}
}
