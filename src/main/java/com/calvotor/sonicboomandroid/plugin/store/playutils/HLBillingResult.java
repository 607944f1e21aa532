package com.calvotor.sonicboomandroid.plugin.store.playutils;

/**
 * The outcome of a billing operation: the store's response code (0 is success, negative codes
 * are the helper's own) and a message for the log.
 */
public class HLBillingResult {
    int mResponse;
    String mMessage;

    public HLBillingResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    /**
     * Only 0 succeeds. A user cancel (1) and the helper's negative codes are all failures.
     */
    public boolean isSuccess() { return mResponse == HLBillingHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        // For the log only; callers test getResponse, not the text.
        return "HLBillingResult: " + mMessage + " (response " + mResponse + ")";
    }
}
