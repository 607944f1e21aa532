/*
 * Follows one product from its first query to a paid purchase. The fetch fills the detail getters,
 * and the paid answer reaches Unity as one ProvideContent text built from the store's purchase
 * data. The item is consumed, so buying it again opens the screen, and the unpaid answer is
 * reported as a failure.
 */
package com.calvotor.sonicboomandroid.plugin.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class StoreTest extends StoreTestBase
{
	@Test
	public void fetchesAProductAndCompletesItsPurchase() throws Exception
	{
		product("gems_100");
		UnityPlayer.takeMessages();

		assertEquals(NONE, HLStoreInterface.GetProductInfo("gems_100"));
		// Update runs the fetch that the query above only queued.
		HLStoreInterface.Update();
		assertEquals(Arrays.asList("gems_100"), sent("ProductStateChanged"));
		assertEquals(DONE, HLStoreInterface.GetProductInfo("gems_100"));
		assertEquals("$0.99", HLStoreInterface.GetProductInfoPrice());
		// The clean price drops the currency sign from the listed "$0.99".
		assertEquals("0.99", HLStoreInterface.GetProductInfoPriceClean());
		assertEquals("USD", HLStoreInterface.GetProductInfoCurrencyCode());
		assertEquals("Title gems_100", HLStoreInterface.GetProductInfoName());
		assertEquals("Desc gems_100", HLStoreInterface.GetProductInfoDesc());

		assertTrue(HLStoreInterface.RequestPayment("gems_100", 1, "cb"));
		Intent paid = InAppBillingService.completePurchase("gems_100");
		answer(Activity.RESULT_OK, paid);

		String data = paid.getStringExtra("INAPP_PURCHASE_DATA");
		JSONObject purchase = new JSONObject(data);
		// Fields in order: sku, quantity 1, source 0, callback data, order id, the purchase JSON
		// in Base64, clean price, currency, purchase time and signature.
		String expected = "gems_100\n1\n0\ncb\n" + purchase.getString("orderId") + "\n" + Base64.encodeToString(data.getBytes(), Base64.NO_WRAP)
				+ "\n0.99\nUSD\n" + purchase.getLong("purchaseTime") + "\n" + paid.getStringExtra("INAPP_DATA_SIGNATURE");
		assertEquals(Arrays.asList(expected), sent("ProvideContent"));

		// Consumed: buying it again opens the purchase screen instead of restoring it
		assertTrue(HLStoreInterface.RequestPayment("gems_100", 1, "cb"));
		answer(InAppBillingService.UNPAID, null);
		assertEquals(Arrays.asList("gems_100\n2"), sent("StoreTransactionFailed"));	// PaymentCancelled
	}
}
