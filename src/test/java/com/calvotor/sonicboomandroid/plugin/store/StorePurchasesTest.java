package com.calvotor.sonicboomandroid.plugin.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorePurchasesTest extends StoreTestBase
{
	@Test
	public void purchaseAnswersAndRestores() throws Exception
	{
		product("gems_500");
		product("gems_900");
		UnityPlayer.takeMessages();

		// A product the store does not sell is refused at once: PaymentInvalid
		assertFalse(HLStoreInterface.RequestPayment("gems_unsold", 1, "cb"));
		assertEquals(Arrays.asList("gems_unsold\n3"), sent("StoreTransactionFailed"));

		assertTrue(HLStoreInterface.RequestPayment("gems_500", 1, "cb"));
		// While the screen is open the helper refuses other work: a fetch goes back to None, a
		// second purchase does not start
		HLStoreInterface.GetProductInfo("gems_900");
		HLStoreInterface.Update();
		assertEquals(NONE, HLStoreInterface.GetProductInfo("gems_900"));
		assertFalse(HLStoreInterface.RequestPayment("gems_900", 1, "cb"));

		// An answer the flow does not know: PaymentInvalid
		answer(Activity.RESULT_FIRST_USER, null);
		assertEquals(Arrays.asList("gems_500\n3"), sent("StoreTransactionFailed"));
		// The refused fetch is retried by the next Update once the flow has ended
		HLStoreInterface.Update();
		assertEquals(Arrays.asList("gems_900"), sent("ProductStateChanged"));

		// The store's own error code in a returned purchase: PaymentInvalid
		assertTrue(HLStoreInterface.RequestPayment("gems_500", 1, "cb"));
		// The screen says RESULT_OK, but a RESPONSE_CODE other than 0 still fails the purchase.
		answer(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		assertEquals(Arrays.asList("gems_500\n3"), sent("StoreTransactionFailed"));

		product("sdcontent_level");

		// A managed item is provided at once and stays owned
		assertTrue(HLStoreInterface.RequestPayment("sdcontent_level", 1, "cb"));
		answer(Activity.RESULT_OK, InAppBillingService.completePurchase("sdcontent_level"));
		List<String> provided = sent("ProvideContent");
		assertEquals(1, provided.size());
		// Fields: sku, quantity 1, source 0 for a new purchase, then the callback data.
		assertTrue(provided.get(0).startsWith("sdcontent_level\n1\n0\ncb\n"));

		// Buying it again: already owned, so it is restored
		assertFalse(HLStoreInterface.RequestPayment("sdcontent_level", 1, "cb"));
		List<UnityPlayer.Message> messages = idleMessages();
		assertEquals("ProvideContent", messages.get(0).method);
		assertTrue(messages.get(0).text.startsWith("sdcontent_level\n1\n1\n\n"));	// RestoredPurchase, no callback data
		assertEquals("StoreRestoreComplete", messages.get(1).method);
		// First field 1 (0 without billing), second the number of items restored.
		assertEquals("1\n1", messages.get(1).text);

		// Items bought elsewhere, over more than one page of the store's list; the consumable is
		// consumed after it is provided
		InAppBillingService.completePurchase("sdcontent_bonus");
		InAppBillingService.completePurchase("gems_elsewhere");
		HLStoreInterface.RestorePurchases();
		messages = idleMessages();
		List<String> skus = new ArrayList<String>();
		for (UnityPlayer.Message m : messages.subList(0, 3))
		{
			String[] fields = m.text.split("\n", -1);
			assertEquals("1", fields[2]);
			skus.add(fields[0]);
		}
		assertEquals(Arrays.asList("sdcontent_level", "sdcontent_bonus", "gems_elsewhere"), skus);
		assertEquals("1\n3", messages.get(3).text);

		// gems_elsewhere was consumed, so two owned items remain: "1\n2".
		HLStoreInterface.RestorePurchases();
		assertEquals(Arrays.asList("1\n2"), sent("StoreRestoreComplete"));
	}
}
