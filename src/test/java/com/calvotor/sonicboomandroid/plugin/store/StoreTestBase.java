package com.calvotor.sonicboomandroid.plugin.store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.calvotor.sonicboomandroid.plugin.PluginTestBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The store as Unity drives it. The stand-in store keeps its products and owned items for the
 * whole process, so each store test class holds one test.
 */
public abstract class StoreTestBase extends PluginTestBase
{
	/**
	 * The values GetProductInfo is expected to return; ERROR also covers no network and no
	 * billing.
	 */
	static final int NONE = 0, FETCHING = 1, DONE = 2, ERROR = 3;

	static void product(String sku) throws Exception
	{
		InAppBillingService.addProduct(new JSONObject().put("productId", sku).put("type", "inapp").put("price", "$0.99")
				.put("title", "Title " + sku).put("description", "Desc " + sku).put("price_currency_code", "USD").toString());
	}

	/** Runs the posted work, then gives the texts Unity got for method (other messages are dropped). */
	static List<String> sent(String method)
	{
		List<String> texts = new ArrayList<String>();
		for (UnityPlayer.Message m : idleMessages())
			if (m.method.equals(method))
				texts.add(m.text);
		return texts;
	}

	static List<UnityPlayer.Message> idleMessages()
	{
		ShadowLooper.idleMainLooper();
		return UnityPlayer.takeMessages();
	}

	/** The purchase screen's answer, as Android returns it to the activity that opened it. */
	void answer(int resultCode, Intent data)
	{
		// The request code comes from the last startIntentSenderForResult, so this answers the
		// screen RequestPayment opened last. callOnActivityResult calls onActivityResult directly,
		// without matching an intent.
		int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
	}
}
