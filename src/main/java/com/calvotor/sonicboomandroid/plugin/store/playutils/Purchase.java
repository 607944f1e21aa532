package com.calvotor.sonicboomandroid.plugin.store.playutils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON, plus the
 * caller's callback data that HLBillingService carries from the request to the content.
 */
public class Purchase {
    String mOrderId;
    String mSku;
    long mPurchaseTime;
    String mToken;
    String mOriginalJson;
    String mSignature;
    /**
     * Empty, not null, until setCallbackData is called.
     */
    String mCallbackData = "";

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString and optLong give an empty string or 0 for a missing field; only malformed JSON
        // throws.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getToken() { return mToken; }
    public String getSignature() { return mSignature; }
    public String getCallbackData() { return mCallbackData; }
    public void setCallbackData(String callbackData) { mCallbackData = callbackData; }

    // The purchase JSON exactly as signed by the store, in Base64 on one line
    public String getBase64Purchase() {
        // Encodes the kept JSON rather than rebuilding it from the fields, since the signature
        // covers those exact bytes.
        return Base64.encodeToString(mOriginalJson.getBytes(), Base64.NO_WRAP);
    }
}
