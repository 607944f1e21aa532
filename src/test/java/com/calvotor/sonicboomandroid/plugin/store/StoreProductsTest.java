/*
 * Drives product info the way Unity polls it: a query only queues a fetch, and Update runs the
 * queued fetches and reports each product that finished. A reset, a granted reward and a lost
 * network are then checked.
 */
package com.calvotor.sonicboomandroid.plugin.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class StoreProductsTest extends StoreTestBase
{
	@Test
	public void productAnswersRewardsAndNoNetwork() throws Exception
	{
		product("coins_a");
		product("coins_b");
		UnityPlayer.takeMessages();

		assertEquals(NONE, HLStoreInterface.GetProductInfo("coins_a"));
		assertEquals(NONE, HLStoreInterface.GetProductInfo("coins_b"));
		assertEquals(NONE, HLStoreInterface.GetProductInfo("coins_unknown"));
		assertEquals("", HLStoreInterface.GetProductInfoPrice());
		HLStoreInterface.Update();
		assertEquals(new HashSet<String>(Arrays.asList("coins_a", "coins_b")), new HashSet<String>(sent("ProductStateChanged")));
		assertEquals(DONE, HLStoreInterface.GetProductInfo("coins_b"));
		// The name and price getters answer for the product last passed to GetProductInfo.
		assertEquals("Title coins_b", HLStoreInterface.GetProductInfoName());
		// The store listed no details for this sku, so after Update it is still Fetching rather
		// than Done or Error.
		assertEquals(FETCHING, HLStoreInterface.GetProductInfo("coins_unknown"));

		// A reset fetches every product again
		HLStoreInterface.StoreReset();
		assertEquals(NONE, HLStoreInterface.GetProductInfo("coins_a"));
		HLStoreInterface.Update();
		assertEquals(new HashSet<String>(Arrays.asList("coins_a", "coins_b")), new HashSet<String>(sent("ProductStateChanged")));

		HLStoreInterface.ProvideReward("coins", 5);
		assertEquals(Arrays.asList("coins\n5\n2\n\n\n\n\n\n0\n"), sent("ProvideContent"));	// source Reward, no purchase

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, a query answers Error at once, even for a product fetched
		// before.
		assertEquals(ERROR, HLStoreInterface.GetProductInfo("coins_a"));
	}
}
