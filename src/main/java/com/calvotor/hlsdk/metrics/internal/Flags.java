/*
 * Internal bit flags that share one int with the public Metrics.Behaviour flags given to
 * Metrics.init; their values start at 0x0400, so they never overlap Behaviour's low bits.
 * Metrics.init and shutdown test some of them directly, and the same int is passed on to Ping,
 * Data and Handler.
 */
package com.calvotor.hlsdk.metrics.internal;

public class Flags
{
    public final class Internal
    {
        public static final int DISABLE_AUTOMATIC_FLUSHING       = 0x0400;
        public static final int DISABLE_PING                     = 0x0800;
        public static final int IGNORE_CACHED_EVENTS             = 0x2000;
        public static final int DELETE_ADDITIONAL_LOG_FILE       = 0x4000;
        public static final int SEND_DATA_SYNCHRONOUSLY          = 0x8000;
        public static final int DISABLE_INTERNAL_EVENTS          = 0x10000;
        public static final int CREATE_ADDITIONAL_LOG_FILE       = 0x20000;
        public static final int USE_LEGACY_SERVERS               = 0x40000;

        /**
         * This causes an invalid downstream location to be used.
         */
        public static final int USE_INVALID_STREAM           = 0x1000;
    }
}
