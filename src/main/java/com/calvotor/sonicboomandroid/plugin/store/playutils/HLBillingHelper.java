package com.calvotor.sonicboomandroid.plugin.store.playutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app's calls to Google Play's in-app billing service (API version 3) for in-app items.
 * One asynchronous operation runs at a time: starting another while one runs, or any before setup
 * has succeeded, throws IllegalStateException. Store calls run off the UI thread and listeners
 * are called on it. Purchases are not checked against the public key here.
 */
public class HLBillingHelper {
    // Response codes of the store
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own response codes
    public static final int HLBILLING_REMOTE_EXCEPTION = -1001;
    public static final int HLBILLING_BAD_RESPONSE = -1002;
    public static final int HLBILLING_SEND_INTENT_FAILED = -1004;
    public static final int HLBILLING_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Passed in every store call; setup asks the store whether this version supports in-app items.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String PURCHASE_FLOW = "purchase flow";

    // Request code of the store's purchase screen, distinct from the codes in ReturnCodes
    static final int PURCHASE_REQUEST_CODE = 7101;

    Context mContext;
    IInAppBillingService mService;
    /**
     * Set only by a successful setup. Every asynchronous operation checks it first.
     */
    boolean mSetupDone = false;

    // The asynchronous operation in progress, "" when none
    String mAsyncOperation = "";

    // The purchase flow in progress
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Handed back to the purchase listener so the caller can tell its requests apart; the store
     * never sees it.
     */
    int mPurchaseRequestID;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(HLBillingResult result);
    }

    public interface OnFetchSkuFinishedListener {
        void onFetchSkuFinished(HLBillingResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        // purchase is null unless the result is a success
        void onIabPurchaseFinished(int requestID, HLBillingResult result, Purchase purchase);
    }

    public interface RestorePurchaseListener {
        void onRestorePurchases(HLBillingResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, HLBillingResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        // One result per purchase, in the same order
        void onConsumeMultiFinished(List<Purchase> purchases, List<HLBillingResult> results);
    }

    // The key would serve a local signature check, which there is not, so it is not kept.
    public HLBillingHelper(Context ctx, String base64PublicKey) {
        // The application context keeps the helper from holding on to the activity it was created
        // with.
        mContext = ctx.getApplicationContext();
    }

    // The listener hears once the service is bound and has said whether it supports in-app items.
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Connection callbacks run on the main thread, so the setup listener does too.
                mService = IInAppBillingService.Stub.asInterface(service);
                HLBillingResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new HLBillingResult(response, (response == BILLING_RESPONSE_RESULT_OK) ? "Setup successful." : "In-app billing not supported.");
                } catch (RemoteException e) {
                    result = new HLBillingResult(HLBILLING_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // Any response but OK leaves the helper unusable, and every operation then throws
                // IllegalStateException.
                mSetupDone = result.isSuccess();
                listener.onIabSetupFinished(result);
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires from Android 5
        // on.
        serviceIntent.setPackage("com.android.vending");
        // When binding fails no connection callback comes, so the listener hears here instead,
        // with code 3.
        if (!mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new HLBillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    // The inventory holds details for the SKUs the store knows; the others are left out.
    public void FetchSkuDetails(final List<String> skus, final OnFetchSkuFinishedListener listener) {
        new AsyncOperation("fetch SKU details") {
            Inventory mInventory = new Inventory();
            HLBillingResult mResult;

            void work() {
                try {
                    Bundle query = new Bundle();
                    // A copy, since the bundle takes an ArrayList and the caller may pass any
                    // List.
                    query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
                    Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                    int response = details.getInt("RESPONSE_CODE");
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        mResult = new HLBillingResult(response, "Error fetching SKU details.");
                        return;
                    }
                    // Bad JSON in one entry fails the whole fetch, but details added before it
                    // stay in the inventory given to the listener.
                    for (String json : details.getStringArrayList("DETAILS_LIST")) {
                        mInventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
                    }
                    mResult = new HLBillingResult(BILLING_RESPONSE_RESULT_OK, "SKU details fetched.");
                } catch (RemoteException e) {
                    mResult = new HLBillingResult(HLBILLING_REMOTE_EXCEPTION, "RemoteException while fetching SKU details.");
                } catch (JSONException e) {
                    mResult = new HLBillingResult(HLBILLING_BAD_RESPONSE, "Bad SKU details: " + e.getMessage());
                }
            }

            void done() {
                listener.onFetchSkuFinished(mResult, mInventory);
            }
        }.execute();
    }

    /**
     * Opens the store's purchase screen; its answer comes to HandleActivityResult. A buy intent the
     * store refuses goes to the listener at once and gives false.
     */
    public boolean LaunchPurchaseFlow(Activity act, String sku, int requestID, OnIabPurchaseFinishedListener listener) {
        // Throws before anything else if setup hasn't succeeded or another operation runs. The
        // flow then holds the slot until HandleActivityResult or EndPurchase.
        startAsync(PURCHASE_FLOW);
        HLBillingResult failure;
        try {
            // The empty string is the developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Set before the screen opens, since its answer may come back at any time after.
                mPurchaseListener = listener;
                mPurchaseRequestID = requestID;
                // The answer reaches the activity's onActivityResult under PURCHASE_REQUEST_CODE,
                // and the activity must pass it to HandleActivityResult.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
                return true;
            }
            failure = new HLBillingResult(response, "Unable to buy item " + sku + ".");
        } catch (RemoteException e) {
            failure = new HLBillingResult(HLBILLING_REMOTE_EXCEPTION, "RemoteException while buying item " + sku + ".");
        } catch (IntentSender.SendIntentException e) {
            failure = new HLBillingResult(HLBILLING_SEND_INTENT_FAILED, "Failed to open the purchase screen for " + sku + ".");
        }
        // The slot is freed before the listener runs, so the listener may start another operation.
        EndPurchase();
        listener.onIabPurchaseFinished(requestID, failure, null);
        return false;
    }

    // True only for the purchase screen's request code; the purchase flow then ends.
    public boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            // Other request codes belong to the caller's own activity.
            return false;
        }

        // Read before EndPurchase clears them.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        int requestID = mPurchaseRequestID;
        // Ended first so that the listener may start the next operation.
        EndPurchase();
        // A flow already ended has nobody to tell
        if (listener == null) {
            return true;
        }

        // A missing code counts as OK, so the outcome then rests on resultCode and the purchase
        // data.
        int response = (data != null) ? data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) : BILLING_RESPONSE_RESULT_OK;
        String purchaseData = (data != null) ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
        String signature = (data != null) ? data.getStringExtra("INAPP_DATA_SIGNATURE") : null;

        HLBillingResult result = new HLBillingResult(HLBILLING_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        Purchase purchase = null;
        // Order matters: a store error outranks RESULT_OK, and RESULT_OK without both data and
        // signature, or with bad JSON, stays the unknown response.
        if (resultCode == Activity.RESULT_OK && response != BILLING_RESPONSE_RESULT_OK) {
            result = new HLBillingResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_OK && purchaseData != null && signature != null) {
            try {
                purchase = new Purchase(purchaseData, signature);
                result = new HLBillingResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
            } catch (JSONException e) {
                // Stays the unknown purchase response
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Reported with code 1, the same as the store's own cancel.
            result = new HLBillingResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User cancelled.");
        }

        listener.onIabPurchaseFinished(requestID, result, purchase);
        return true;
    }

    // Ends the purchase flow in progress, if any; a result that comes for it later is ignored.
    public void EndPurchase() {
        mPurchaseListener = null;
        // Only the purchase flow's slot is freed; any other running operation keeps its own.
        if (PURCHASE_FLOW.equals(mAsyncOperation)) {
            endAsync();
        }
    }

    // The inventory holds every in-app item the store says is owned, over all its pages.
    public void RestorePurchases(final RestorePurchaseListener listener) {
        new AsyncOperation("restore purchases") {
            Inventory mInventory = new Inventory();
            HLBillingResult mResult;

            void work() {
                // Null asks for the first page. Each page gives the token for the next one, and an
                // empty or absent token ends the loop.
                String continueToken = null;
                try {
                    do {
                        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        int response = owned.getInt("RESPONSE_CODE");
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            // An error on any page ends the restore, and pages already read stay
                            // in the inventory given to the listener.
                            mResult = new HLBillingResult(response, "Error restoring purchases.");
                            return;
                        }
                        ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        for (int i = 0; i < purchaseData.size(); i++) {
                            // A SKU met again replaces its earlier purchase in the inventory.
                            mInventory.addPurchase(new Purchase(purchaseData.get(i), signatures.get(i)));
                        }
                        continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                    } while (!TextUtils.isEmpty(continueToken));
                    mResult = new HLBillingResult(BILLING_RESPONSE_RESULT_OK, "Purchases restored.");
                } catch (RemoteException e) {
                    mResult = new HLBillingResult(HLBILLING_REMOTE_EXCEPTION, "RemoteException while restoring purchases.");
                } catch (JSONException e) {
                    mResult = new HLBillingResult(HLBILLING_BAD_RESPONSE, "Bad purchase data: " + e.getMessage());
                }
            }

            void done() {
                listener.onRestorePurchases(mResult, mInventory);
            }
        }.execute();
    }

    public void ConsumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Holds the slot for the whole consume, so nothing else may start until done runs.
        new AsyncOperation("consume") {
            HLBillingResult mResult;

            void work() {
                mResult = consume(purchase);
            }

            void done() {
                listener.onConsumeFinished(purchase, mResult);
            }
        }.execute();
    }

    public void ConsumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        new AsyncOperation("consume") {
            List<HLBillingResult> mResults = new ArrayList<HLBillingResult>();

            // Purchases are consumed one after another; a failed one doesn't stop the rest.
            void work() {
                for (Purchase purchase : purchases) {
                    mResults.add(consume(purchase));
                }
            }

            void done() {
                listener.onConsumeMultiFinished(purchases, mResults);
            }
        }.execute();
    }

    /**
     * Runs off the UI thread. The store's code is returned unchanged, and OK means consumed.
     */
    HLBillingResult consume(Purchase purchase) {
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            return new HLBillingResult(response, ((response == BILLING_RESPONSE_RESULT_OK) ? "Consumed " : "Error consuming ") + purchase.getSku());
        } catch (RemoteException e) {
            return new HLBillingResult(HLBILLING_REMOTE_EXCEPTION, "RemoteException while consuming " + purchase.getSku());
        }
    }

    /**
     * Throws rather than queue; the slot is taken only when both checks pass.
     */
    void startAsync(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("Billing helper is not set up; can't " + operation + ".");
        }
        if (!mAsyncOperation.isEmpty()) {
            throw new IllegalStateException("Can't " + operation + " while " + mAsyncOperation + " is in progress.");
        }
        mAsyncOperation = operation;
    }

    void endAsync() {
        mAsyncOperation = "";
    }

    /**
     * An asynchronous operation: created on the UI thread, which throws IllegalStateException if
     * it cannot start; work runs off the UI thread, then the operation ends and done runs on the
     * UI thread, where it may start the next one.
     */
    abstract class AsyncOperation extends AsyncTask<Void, Void, Void> {
        AsyncOperation(String operation) {
            // Taken in the constructor, so a failed start throws before execute and no work runs.
            startAsync(operation);
        }

        abstract void work();

        abstract void done();

        @Override
        protected Void doInBackground(Void... params) {
            work();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Swapping these two would make an operation started from done throw
            // IllegalStateException.
            endAsync();
            done();
        }
    }
}
