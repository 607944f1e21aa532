// Stand-in for Google Play's in-app billing service (version 3), the store behind
// IInAppBillingService. Products exist once a test or the launcher adds them with their detail
// JSON. A buy intent opens the store's purchase screen (an activity of the store app, which is
// not here), whose answer to the app is unpaid: RESULT_CANCELED. Only a test's own call to
// completePurchase pays: the store then owns the item and gives the result data it returns with
// RESULT_OK. Owned items are listed in short pages and taken away again by consumePurchase.
// Purchase data is signed with a key pair made for the process.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub
{
	public static final String PACKAGE = "com.android.vending";
	/** The store's purchase screen, which the buy intent's PendingIntent starts. */
	public static final ComponentName PURCHASE_SCREEN = new ComponentName(PACKAGE, "com.android.vending.billing.PurchaseActivity");
	/** The purchase screen's answer when nobody pays. */
	public static final int UNPAID = Activity.RESULT_CANCELED;

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Owned items are listed this many at a time; the client follows the continuation token. */
	private static final int PAGE_SIZE = 2;

	private static final Map<String, String> s_products = new LinkedHashMap<String, String>();	// productId -> details JSON
	private static final Map<String, String[]> s_owned = new LinkedHashMap<String, String[]>();	// productId -> {purchase JSON, signature, token}
	private static Context s_context;
	private static KeyPair s_keys;
	private static int s_orders = 0;

	/** The binder the host hands out for the bind intent; the purchase screen is started from context. */
	public static IBinder binder(Context context)
	{
		s_context = context;
		return new InAppBillingService();
	}

	/** Makes a product buyable; the JSON is what getSkuDetails lists for it. */
	public static synchronized void addProduct(String detailsJson) throws JSONException
	{
		s_products.put(new JSONObject(detailsJson).getString("productId"), detailsJson);
	}

	/**
	 * Pays for sku: the store owns it from now on. Returns the result data of the purchase screen,
	 * which comes with RESULT_OK.
	 */
	public static synchronized Intent completePurchase(String sku) throws JSONException, GeneralSecurityException
	{
		s_orders += 1;
		JSONObject purchase = new JSONObject();
		purchase.put("orderId", String.format("GPA.%04d", s_orders));
		purchase.put("packageName", s_context.getPackageName());
		purchase.put("productId", sku);
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("purchaseToken", UUID.randomUUID().toString());
		String data = purchase.toString();

		if (s_keys == null)
			s_keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(s_keys.getPrivate());
		signer.update(data.getBytes());
		String signature = Base64.getEncoder().encodeToString(signer.sign());

		s_owned.put(sku, new String[] { data, signature, purchase.getString("purchaseToken") });

		Intent result = new Intent();
		result.putExtra("RESPONSE_CODE", RESULT_OK);
		result.putExtra("INAPP_PURCHASE_DATA", data);
		result.putExtra("INAPP_DATA_SIGNATURE", signature);
		return result;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		// Only "inapp" counts and apiVersion is ignored here; the Play service also supports
		// "subs".
		return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		synchronized (InAppBillingService.class)
		{
			// No limit here; the Play service takes at most 20 skus per call.
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			{
				if (s_products.containsKey(sku))
					details.add(s_products.get(sku));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle answer = new Bundle();
		synchronized (InAppBillingService.class)
		{
			if (!s_products.containsKey(sku))
			{
				answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
				return answer;
			}
			if (s_owned.containsKey(sku))
			{
				answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
				return answer;
			}
		}
		// developerPayload is dropped here; the Play service returns it in the purchase data.
		Intent screen = new Intent().setComponent(PURCHASE_SCREEN).putExtra("ITEM_ID", sku);
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(s_context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		int start = (continuationToken == null) ? 0 : Integer.parseInt(continuationToken);
		int index = 0;
		synchronized (InAppBillingService.class)
		{
			for (Map.Entry<String, String[]> item : s_owned.entrySet())
			{
				if (index >= start && index < start + PAGE_SIZE)
				{
					skus.add(item.getKey());
					data.add(item.getValue()[0]);
					signatures.add(item.getValue()[1]);
				}
				index += 1;
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		if (start + PAGE_SIZE < index)
			answer.putString("INAPP_CONTINUATION_TOKEN", Integer.toString(start + PAGE_SIZE));
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		synchronized (InAppBillingService.class)
		{
			Iterator<String[]> it = s_owned.values().iterator();
			while (it.hasNext())
			{
				if (it.next()[2].equals(purchaseToken))
				{
					it.remove();
					return RESULT_OK;
				}
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}
