/*
 * Static entry points the game calls, forwarding to the single HLBillingService given to
 * SetBillingService, which must run before any call that uses the service. Product details are
 * read in two steps: GetProductInfo caches the details of one ID, then the GetProductInfo getters
 * read that cache and return "" when no details are stored.
 */
package com.calvotor.sonicboomandroid.plugin.store;

import com.calvotor.sonicboomandroid.plugin.HLDebug;
import com.calvotor.sonicboomandroid.plugin.store.playutils.SkuDetails;

public class HLStoreInterface
{
	private static HLBillingService s_billingService = null;
	/**
	 * Holds the details of the last ID passed to GetProductInfo; every getter below answers for
	 * that ID.
	 */
	private static SkuDetails s_lastProductQuery;

	/**
	 * Only logs; the debugReceiptServer flag is not used.
	 */
	public static void Initialise(boolean debugReceiptServer)
	{
		HLDebug.Log("HL_BILLING", "HLStoreInterface Initialise");
	}

	/**
	 * Requests a sync and runs one Update, so a batch fetch can start at once.
	 */
	public static void Start()
	{
		HLDebug.Log("HL_BILLING", "HLStoreInterface Start");
		s_billingService.RequestInventorySync();
		s_billingService.Update();
	}

	public static void Update()
	{
		s_billingService.Update();
	}

	/**
	 * Returns the ProductStateCode ordinal, for example 2 for Done or 3 for Error, and refreshes
	 * the cache even when the details are null.
	 */
	public static int GetProductInfo(String productID)
	{
		HLDebug.Log("HL_BILLING", "GetProductInfo(" + productID + ")");
		HLBillingService.ProductStateCode productState = s_billingService.RequestProductInfo(productID);
		s_lastProductQuery = s_billingService.GetSKUDetails(productID);

		return productState.ordinal();
	}

	public static String GetProductInfoPrice()
	{
		HLDebug.Log("HL_BILLING", "GetProductInfoPrice()");
		return (s_lastProductQuery != null) ? s_lastProductQuery.getPrice() : "";
	}

	public static String GetProductInfoPriceClean()
	{
		HLDebug.Log("HL_BILLING", "GetProductInfoPriceClean()");
		return (s_lastProductQuery != null) ? s_lastProductQuery.getNumericalPrice() : "";
	}


	public static String GetProductInfoCurrencyCode()
	{
		HLDebug.Log("HL_BILLING", "GetProductInfoCurrencyCode()");
		return (s_lastProductQuery != null) ? s_lastProductQuery.getCurrencyCode() : "";
	}



	public static String GetProductInfoName()
	{
		HLDebug.Log("HL_BILLING", "GetProductInfoName()");
		return (s_lastProductQuery != null) ? s_lastProductQuery.getTitle() : "";
	}

	public static String GetProductInfoDesc()
	{
		HLDebug.Log("HL_BILLING", "GetProductInfoDesc()");
		return (s_lastProductQuery != null) ? s_lastProductQuery.getDescription() : "";
	}

	public static void StoreReset()
	{
		HLDebug.Log("HL_BILLING", "StoreReset()");
		s_billingService.ResetProductInfo();
	}

	/**
	 * The quantity is only logged; the purchase and its reports use a quantity of 1.
	 */
	public static boolean RequestPayment(String productID, int quantity, String callbackData)
	{
		HLDebug.Log("HL_BILLING", "RequestPayment(" + productID + ", " + quantity + ")");
		return s_billingService.RequestPurchase(productID, callbackData);
	}

	public static void RestorePurchases()
	{
		s_billingService.RestoreTransactions();
	}

	public static void DirectPaymentResult(String productID, boolean result)
	{
		// Only logs, at error level.
		HLDebug.LogError("HL_BILLING", "DirectPaymentResult(" + productID + ", " + result + ")");
	}

	public static void ProvideReward(String productID, int quantity)
	{
		s_billingService.ProvideContentReward(productID, quantity);
	}

	/**
	 * Replaces the service and at once requests a sync and runs one Update.
	 */
	public static void SetBillingService(HLBillingService billingService)
	{
		s_billingService = billingService;
		s_billingService.RequestInventorySync();
		s_billingService.Update();
	}
}
