/*
 * Connects the game's store calls to the in-app billing helper and reports every outcome to the
 * Unity object "Plugin Controller" as newline-separated string messages. A purchase stores the
 * product ID and caller data under a request ID, launches the helper's purchase flow, and the
 * finish listener uses that ID to report success or failure. On success, SKUs with the
 * "sdcontent_" prefix are delivered at once and stay owned, while the rest are consumed first and
 * delivered from the consume listener. Product details are fetched lazily: RequestProductInfo
 * registers IDs as None, and Update calls ResyncInventory, which fetches up to 10 at a time while
 * m_ASyncHandlerState allows only one fetch in flight. Restoring reports every owned SKU and
 * consumes the unprefixed ones.
 */
package com.calvotor.sonicboomandroid.plugin.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.ApplicationLifecycle;
import com.calvotor.sonicboomandroid.plugin.HLDebug;
import com.calvotor.sonicboomandroid.plugin.HLUtils;
import com.calvotor.sonicboomandroid.plugin.StringPair;
import com.calvotor.sonicboomandroid.plugin.store.playutils.HLBillingHelper;
import com.calvotor.sonicboomandroid.plugin.store.playutils.HLBillingResult;
import com.calvotor.sonicboomandroid.plugin.store.playutils.Inventory;
import com.calvotor.sonicboomandroid.plugin.store.playutils.Purchase;
import com.calvotor.sonicboomandroid.plugin.store.playutils.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The constructor registers this receiver for the purchases-updated broadcast, and each broadcast
 * becomes a PurchasesUpdated message to Unity with an empty payload.
 */
public class HLBillingService extends BroadcastReceiver
{
	private final static String PLUGIN_NAME = "Plugin Controller";
	/**
	 * SKUs starting with this prefix are never consumed after purchase or restore, so they stay
	 * owned; all other SKUs are consumed.
	 */
	private static final String MANAGED_PREFIX = "sdcontent_";

	/**
	 * Undoes the registration made in the constructor; Android throws IllegalArgumentException if
	 * the receiver is not registered, so call this at most once per instance.
	 */
	public void shutDownBilling()
	{
		ActivityGame.GetAppContext().unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		UnityPlayer.UnitySendMessage(PLUGIN_NAME, "PurchasesUpdated", "");
	}

	/**
	 * The purchase flow started in RequestPurchase finishes only when the activity result is
	 * passed through here; the helper's return value is passed back unchanged.
	 */
	public boolean HandleActivityResult(int requestCode, int resultCode, Intent data)
	{
		HLDebug.Log("HL_BILLING", "HandleActivityResult");

		return m_helper.HandleActivityResult(requestCode, resultCode, data);
	}

	protected boolean RequestPurchase(String productID, String callbackData)
	{
		boolean response = false;

		// The counter is static, so IDs stay distinct across instances; the helper hands the ID
		// back to m_purchaseFinishedListener, which uses it to find the product and callback data.
		int requestID = m_requestIDGen;
		m_requestIDGen += 1;

		StringPair purchasePair = new StringPair(productID, callbackData);
		m_requestRecords.put(requestID, purchasePair);

		HLDebug.Log("HL_BILLING", "RequestPurchase - " + productID);
		try
		{
			ApplicationLifecycle.RegisterActivityLaunch();
			response = m_helper.LaunchPurchaseFlow(ActivityGame.GetActivity(), productID, requestID, m_purchaseFinishedListener);
		}
		catch (Exception e)
		{
			HLDebug.Log("HL_BILLING", "requestPurchase failed! " + e.getMessage());
			// Returns false when launching throws; the async state is reset to inactive so a later
			// Update can start a fetch.
			m_ASyncHandlerState = ASyncHandlerState.STATE_INACTIVE;
		}

		return response;
	}

	/**
	 * Each record is removed once it is read, so every request ID is handled a single time.
	 */
	HLBillingHelper.OnIabPurchaseFinishedListener m_purchaseFinishedListener = new HLBillingHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(int requestID, HLBillingResult result, Purchase purchase)
		{
			HLDebug.Log("HL_BILLING", "onIabPurchaseFinished result: " + result.toString());

			StringPair productPair = m_requestRecords.get(requestID);
			String productID = productPair.getKey();

			m_requestRecords.remove(requestID);

			switch (result.getResponse())
			{
				case 0: // success
				{
					// Reattaches the caller's data so it reaches Unity in ProvideContent, either
					// here or after consumption in m_purchaseConsumeFinishedListener.
					purchase.setCallbackData(productPair.getValue());

					HLDebug.Log("HL_BILLING", "Purchased item " + productID);
					// A consumable's content reaches Unity only after the consume finishes, not at
					// the moment of purchase.
					if (isManagedItem(purchase.getSku()))
						ProvideContent(purchase.getSku(), 1, ProvideContentSource.Purchase, purchase.getSignature(), purchase.getOrderId(), purchase.getCallbackData(), purchase.getPurchaseTime(), purchase.getBase64Purchase());
					else
						m_helper.ConsumeAsync(purchase, m_purchaseConsumeFinishedListener);
					break;
				}
				case 7: // item already owned
				{
					HLDebug.Log("HL_BILLING", "Item already owned " + productID);
					// The owned item is then delivered by the restore listener with source
					// RestoredPurchase, not Purchase.
					m_helper.EndPurchase();
					RestoreTransactions();
					break;
				}
				case -1006: // unknown purchase response
				{
					HLDebug.Log("HL_BILLING", "IABHELPER_UNKNOWN_PURCHASE_RESPONSE!!");
					PaymentFailed(productID, ProvideContentSource.Purchase, 1, PaymentErrorCode.PaymentInvalid);
					break;
				}
				case 1: // user cancelled
				{
					HLDebug.Log("HL_BILLING", "Failed purchase, user cancelled.");
					PaymentFailed(productID, ProvideContentSource.Purchase, 1, PaymentErrorCode.PaymentCancelled);
					break;
				}
				default:
				{
					HLDebug.Log("HL_BILLING", "Failed purchase, error " + result);
					PaymentFailed(productID, ProvideContentSource.Purchase, 1, PaymentErrorCode.PaymentInvalid);
					break;
				}
			}
		}
	};

	/**
	 * Meant to be polled; m_billingSupported stays true until setup reports failure, so fetches
	 * can start before setup finishes.
	 */
	protected void Update()
	{
		if (m_billingSupported && m_requireInventorySync && (m_ASyncHandlerState == ASyncHandlerState.STATE_INACTIVE))
		{
			ResyncInventory();
		}
	}

	HLBillingHelper.OnFetchSkuFinishedListener m_gotSkuDetailsListener = new HLBillingHelper.OnFetchSkuFinishedListener()
	{
		public void onFetchSkuFinished(HLBillingResult result, Inventory inv)
		{
			HLDebug.Log("HL_BILLING", "Query inventory finished.");
			// On failure m_ASyncHandlerState is left as ResyncInventory set it, and the queried
			// IDs keep the Fetching state.
			if (result.isFailure())
			{
				HLDebug.Log("HL_BILLING", "Failed to query inventory: " + result);
			}
			else
			{
				HLDebug.Log("HL_BILLING", "Query inventory was successful.");

				// Walks every registered product, not only the batch just queried; each ID found
				// in the inventory becomes Done, and Unity gets ProductStateChanged with that ID.
				Iterator<Map.Entry<String, ProductStateCode>> it = m_productCodeList.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, ProductStateCode> entry = it.next();
					String productID = entry.getKey();

					SkuDetails skuDetails = inv.getSkuDetails(productID);
					if (skuDetails != null)
					{
						HLDebug.Log("HL_BILLING", "Found item - " + productID);

						m_productCodeList.put(productID, ProductStateCode.Done);
						m_productList.put(productID, skuDetails);

						UnityPlayer.UnitySendMessage(PLUGIN_NAME, "ProductStateChanged", productID);
					}
				}

				// Clearing the busy state lets the next Update fetch the next batch.
				m_ASyncHandlerState = ASyncHandlerState.STATE_INACTIVE;
			}
		}
	};

	/**
	 * Returns Error without registering anything when offline or billing is unsupported. A known
	 * ID returns its current state. A new ID is registered as None with no details and returns
	 * None, and ResyncInventory fetches it only while a sync is requested through
	 * RequestInventorySync.
	 */
	protected ProductStateCode RequestProductInfo(String productid)
	{
		if (HLUtils.IsConnected() && m_billingSupported)
		{
			if (m_productCodeList.containsKey(productid))
			{
				return m_productCodeList.get(productid);
			}
			else
			{
				m_productCodeList.put(productid, ProductStateCode.None);
				m_productList.put(productid, null);
			}
		}
		else // no connectivity or billing unsupported -> error
		{
			return ProductStateCode.Error;
		}

		return ProductStateCode.None;
	}

	/**
	 * Returns true once the restore is scheduled, not when it ends; the outcome arrives later as
	 * StoreRestoreComplete.
	 */
	protected boolean RestoreTransactions()
	{
		boolean bRet = true;

		if (!m_billingSupported)
		{
			HLDebug.Log("HL_BILLING", "Restore transactions failed! Billing not supporterd.");
			UnityPlayer.UnitySendMessage(PLUGIN_NAME, "StoreRestoreComplete", "0\n0");
			bRet = false;
		}
		else
		{
			// The helper call runs on the UI thread.
			ActivityGame.GetActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						HLDebug.Log("HL_BILLING", "Restore transactions run.");
						m_helper.RestorePurchases(m_restoreInventoryListener);
					}
					catch (IllegalStateException e)
					{
						HLDebug.Log("HL_BILLING", "Error starting ASync Store RestorePurchases - " + e.getMessage());

						// Retry the restore later
						Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							public void run()
							{
								RestoreTransactions();
							}
						}, 10000);
					}
				}
			});
		}

		return bRet;
	}

	// Get SKU Details - do not call before calling RequestProductInfo(...)
	protected SkuDetails GetSKUDetails(String productid)
	{
		// Returns null both for an unregistered ID and for a registered ID whose details have not
		// arrived.
		return m_productList.get(productid);
	}

	/**
	 * Only ResyncInventory clears this flag, when its scan reaches the end of the product map.
	 */
	protected void RequestInventorySync()
	{
		if (!m_requireInventorySync)
		{
			m_requireInventorySync = true;
		}
	}

	/**
	 * Marks every product None so that later syncs fetch them again; the stored SkuDetails stay
	 * until they are replaced.
	 */
	protected synchronized void ResetProductInfo()
	{
		Iterator<Map.Entry<String, ProductStateCode>> it = m_productCodeList.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, ProductStateCode> entry = it.next();
			entry.setValue(ProductStateCode.None);
		}
		RequestInventorySync();
	}

	HLBillingHelper.RestorePurchaseListener m_restoreInventoryListener = new HLBillingHelper.RestorePurchaseListener()
	{
		public void onRestorePurchases(HLBillingResult result, Inventory inventory)
		{
			HLDebug.Log("HL_BILLING", "Restore purchases finished.");
			if (result.isFailure())
			{
				HLDebug.Log("HL_BILLING", "Failed to restore inventory: " + result);
				UnityPlayer.UnitySendMessage(PLUGIN_NAME, "StoreRestoreComplete", "0\n0");

			}
			else
			{
				HLDebug.Log("HL_BILLING", "Restore purchases was successful.");

				List<String> ownedSkus = inventory.getAllOwnedSkus();

				// Provide each owned item one by one
				// Also, collect the unmanaged items to consume
				List<Purchase> consumeList = new ArrayList<Purchase>(1);
				for (String sku : ownedSkus)
				{
					Purchase p = inventory.getPurchase(sku);
					// Every owned SKU, managed or not, is sent as a RestoredPurchase with empty
					// callback data.
					ProvideContent(sku, 1, ProvideContentSource.RestoredPurchase, p.getSignature(), p.getOrderId(), "", p.getPurchaseTime(), p.getBase64Purchase());

					if (!isManagedItem(sku))
						consumeList.add(inventory.getPurchase(sku));
				}

				// The listener is empty, so content is delivered before consumption and consume
				// results are never reported.
				m_helper.ConsumeAsync(consumeList, new HLBillingHelper.OnConsumeMultiFinishedListener()
				{
					public void onConsumeMultiFinished(List<Purchase> purchases, List<HLBillingResult> results)
					{
					}
				});

				// The count covers all owned SKUs; for example, three owned SKUs give "1\n3".
				UnityPlayer.UnitySendMessage(PLUGIN_NAME, "StoreRestoreComplete", "1\n" + ownedSkus.size());
			}
		}
	};

	HLBillingHelper.OnConsumeFinishedListener m_purchaseConsumeFinishedListener = new HLBillingHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, HLBillingResult result)
		{
			// Delivers the consumable whatever the consume result holds.
			ProvideContent(purchase.getSku(), 1, ProvideContentSource.Purchase, purchase.getSignature(), purchase.getOrderId(), purchase.getCallbackData(), purchase.getPurchaseTime(), purchase.getBase64Purchase());
		}
	};

	private synchronized void ResyncInventory()
	{
		if (m_ASyncHandlerState == ASyncHandlerState.STATE_INACTIVE)
		{
			List<String> queryList = new ArrayList<String>(64);

			Iterator<Map.Entry<String, ProductStateCode>> it = m_productCodeList.entrySet().iterator();
			// Takes at most 10 IDs in the None state per call and marks them Fetching so no later
			// batch picks them again.
			while (it.hasNext() && (queryList.size() < 10))
			{
				Map.Entry<String, ProductStateCode> entry = it.next();

				if (entry.getValue() == ProductStateCode.None)
				{
					entry.setValue(ProductStateCode.Fetching);
					queryList.add(entry.getKey());
				}

				// The flag is cleared only if this scan reaches the end of the map, so the next
				// Update picks up the rest. With 25 pending IDs, the batches are 10, 10 and 5, and
				// the third scan clears the flag.
				if (!it.hasNext())
				{
					m_requireInventorySync = false;
				}
			}

			if (!queryList.isEmpty())
			{
				HLDebug.Log("HL_BILLING", "Queued up " + queryList.size() + " entries.");
				// The state is set to busy before posting, so Update cannot queue a second batch
				// while this one waits on the UI thread.
				m_ASyncHandlerState = ASyncHandlerState.STATE_BUSY;

				Runnable runnable = new Runnable()
				{
					public synchronized void run()
					{
						try
						{
							m_helper.FetchSkuDetails(queryList, m_gotSkuDetailsListener);
						}
						catch (IllegalStateException e)
						{
							HLDebug.Log("HL_BILLING", "Error starting ASync Store update - " + e.getMessage());
							for (String productid : queryList)
							{
								m_productCodeList.put(productid, ProductStateCode.None);
							}
							m_requireInventorySync = true;
							m_ASyncHandlerState = ASyncHandlerState.STATE_INACTIVE;
						}
					}
				};

				ActivityGame.GetActivity().runOnUiThread(runnable);
			}
		}
	}

	/**
	 * Sends ten fields in a fixed order: product, quantity, source ordinal, callback data,
	 * transaction, purchase data, numeric price, currency code, purchase time and receipt. Price
	 * and currency are empty when no details are stored.
	 */
	protected void ProvideContent(String productId, int quantity, ProvideContentSource source, String receiptString, String transactionId, String callbackData, long purchaseTime, String base64Purchase)
	{
		SkuDetails details = GetSKUDetails(productId);

		String numericalPrice = (details != null) ? details.getNumericalPrice() : "";
		String currencyCode = (details != null) ? details.getCurrencyCode() : "";

		String purchaseBuffer = productId + "\n" + quantity + "\n" + source.ordinal() + "\n" + callbackData + "\n" + transactionId + "\n" + base64Purchase + "\n" + numericalPrice + "\n" + currencyCode + "\n" + purchaseTime + "\n" + receiptString;

		HLDebug.Log("HL_BILLING", "ProvideContent - " + productId);
		UnityPlayer.UnitySendMessage(PLUGIN_NAME, "ProvideContent", purchaseBuffer);
	}

	protected void PaymentFailed(String productId, ProvideContentSource source, int quantity, PaymentErrorCode errorCode)
	{
		HLDebug.Log("HL_BILLING", "PaymentFailed: " + productId);

		// Only the product and error ordinal are sent; for example, a cancelled purchase of "x"
		// sends "x\n2".
		String purchaseBuffer = productId + "\n" + errorCode.ordinal();
		UnityPlayer.UnitySendMessage(PLUGIN_NAME, "StoreTransactionFailed", purchaseBuffer);
	}

	public void ProvideContentReward(String productID, int quantity)
	{
		// For a reward of 5 "gems" with no stored details, Unity receives
		// "gems\n5\n2\n\n\n\n\n\n0\n".
		ProvideContent(productID, quantity, ProvideContentSource.Reward, "", "", "", 0, "");
	}

	private static boolean isManagedItem(String productID)
	{
		return productID.startsWith(MANAGED_PREFIX);
	}

	/**
	 * Ordinals reach Unity through GetProductInfo, so reordering these constants changes what the
	 * game reads; the same holds for the two enums below.
	 */
	enum ProductStateCode
	{
		None,
		Fetching,
		Done,
		Error,
		ErrorNA,
		DoneRefreshing
	}

	enum PaymentErrorCode
	{
		Unknown,
		ClientInvalid,
		PaymentCancelled,
		PaymentInvalid,
		PaymentNotAllowed
	}

	enum ProvideContentSource
	{
		Purchase,
		RestoredPurchase,
		Reward,
	}

	private final HLBillingHelper m_helper;

	/**
	 * RequestProductInfo adds each ID to both maps, with null details until a fetch fills them in.
	 */
	private final Map<String, SkuDetails> m_productList = new HashMap<String, SkuDetails>(64);
	private final Map<String, ProductStateCode> m_productCodeList = new HashMap<String, ProductStateCode>(64);
	private boolean m_requireInventorySync = false;

	/**
	 * Set from the setup result, so it is false only after setup fails.
	 */
	private boolean m_billingSupported = true;

	private enum ASyncHandlerState
	{
		STATE_INACTIVE,
		STATE_BUSY
	}

	/**
	 * Guards the single batch fetch that ResyncInventory may have in flight.
	 */
	private ASyncHandlerState m_ASyncHandlerState = ASyncHandlerState.STATE_INACTIVE;

	/**
	 * Static, so records are shared across instances; each maps a request ID to its product ID and
	 * callback data.
	 */
	private static ConcurrentHashMap<Integer, StringPair> m_requestRecords = new ConcurrentHashMap<Integer, StringPair>();
	private static int m_requestIDGen = 0;

	public HLBillingService()
	{
		HLDebug.Log("HL_BILLING", "Creating IAB helper.");

		// Setup runs asynchronously, and its listener later sets m_billingSupported.
		m_helper = new HLBillingHelper(ActivityGame.GetActivity(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		HLDebug.Log("HL_BILLING", "Starting setup.");
		m_helper.startSetup(new HLBillingHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(HLBillingResult result)
			{
				HLDebug.Log("HL_BILLING", "Setup finished: " + result);
				m_billingSupported = result.isSuccess();
			}
		});
		IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		ActivityGame.GetAppContext().registerReceiver(this, broadcastFilter);
	}

	class Transaction
	{
		String productID;
		ProvideContentSource contentSource;
		int quantity;
		boolean success;
		PaymentErrorCode errorCode;
		String transactionID;
		String verificationKey;
	}
}
