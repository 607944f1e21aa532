/*
 * Creates one shared CoreManager on the first getInstance call; synchronization keeps two threads
 * from creating two, and its one Dispatcher lives as long as it does.
 */
package com.igexin.push.core;

/**
 * Process-wide holder of the push core's parts.
 */
public class CoreManager {
    private static CoreManager instance;

    private final Dispatcher dispatcher = new Dispatcher();

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }
}
