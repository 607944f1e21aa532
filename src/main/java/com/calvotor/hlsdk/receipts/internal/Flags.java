package com.calvotor.hlsdk.receipts.internal;

/**
 * Internal behaviour bits that share the int passed to Receipts.init with the public Behaviour
 * bits.
 */
public class Flags
{
    /**
     * Each constant is a distinct single bit in the range 1 << 10 to 1 << 19, so any combination
     * can be tested with &.
     */
    public final class Internal
    {
        /** Creates an additional log file */
        public static final int CREATE_ADDITIONAL_LOG_FILE = 1 << 11;
        /** Deletes the additional log file */
        public static final int DELETE_ADDITIONAL_LOG_FILE = 1 << 10;
        /** Forces data to be sent synchronously - NOT advisable in a user interface thread */
        public static final int SEND_DATA_SYNCHRONOUSLY = 1 << 12;
        /** Uses the local testing server */
        public static final int USE_LOCAL_SERVER = 1 << 14;
        /** Uses an invalid server address */
        public static final int USE_INVALID_SERVER = 1 << 13;
        /** Disables the bundle number check */
        public static final int DISABLE_BUNDLE_CHECK = 1 << 16;
        /** Disables the product check */
        public static final int DISABLE_PRODUCT_CHECK = 1 << 15;
        /** Disables the duplicate check */
        public static final int DISABLE_DUPLICATE_CHECK = 1 << 18;
        /** Disables the transaction check */
        public static final int DISABLE_TRANSACTION_CHECK = 1 << 17;
        /** Returns the modified order ID */
        public static final int RETURN_MODIFIED_ORDER_ID = 1 << 19;
    }
}
