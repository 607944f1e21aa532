/*
 * With binding refused before the plug-in starts, the store never connects: a product query
 * answers Error at once, and a restore reports completion with both counts zero.
 */
package com.calvotor.sonicboomandroid.plugin.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvotor.sonicboomandroid.plugin.PluginTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A device whose billing service cannot be bound; the purchases broadcast still reaches Unity. */
public class StoreUnavailableTest extends PluginTestBase
{
	@Before
	@Override
	public void startPlugin()
	{
		// Declared before super.startPlugin so the plug-in's bind attempts already find the action
		// unbindable.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		super.startPlugin();
	}

	@Test
	public void withoutBillingNothingIsFetchedOrRestored()
	{
		// Drops what the start sent, so sent below sees only this test's messages.
		UnityPlayer.takeMessages();
		assertEquals(StoreTestBase.ERROR, HLStoreInterface.GetProductInfo("gems_100"));
		HLStoreInterface.RestorePurchases();
		assertEquals(Arrays.asList("0\n0"), StoreTestBase.sent("StoreRestoreComplete"));

		activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		// The broadcast carries no extras, so Unity gets an empty text.
		assertEquals(Arrays.asList(""), StoreTestBase.sent("PurchasesUpdated"));
	}
}
