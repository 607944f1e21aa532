package com.igexin.push.core;

/**
 * Process-wide state of the push core.
 */
public class CoreRuntime {
    /** True while the device has a network connection. */
    public static volatile boolean networkConnected = false;
}
