/*
 * Checked exception that carries an HLBillingResult; the int-and-message constructors build that
 * result first, and all constructors end in the one that stores it.
 */
package com.calvotor.sonicboomandroid.plugin.store.playutils;

public class HLBillingException extends Exception {
    private static final long serialVersionUID = 1L;

    // The result (error) that this exception signals
    HLBillingResult mResult;

    // HLBillingException constructor
    public HLBillingException(HLBillingResult aResult) {
        this(aResult, null);
    }

    public HLBillingException(int aResponse, String aMessage) {
        this(new HLBillingResult(aResponse, aMessage));
    }

    public HLBillingException(HLBillingResult aResult, Exception aCause) {
        // The exception message is taken from the result, so aResult must not be null, while
        // aCause may be null.
        super(aResult.getMessage(), aCause);
        mResult = aResult;
    }

    public HLBillingException(int aResponse, String aMessage, Exception aCause) {
        this(new HLBillingResult(aResponse, aMessage), aCause);
    }

    // Returns the HLBillingResult info.
    public HLBillingResult getResult() { return mResult; }
}
