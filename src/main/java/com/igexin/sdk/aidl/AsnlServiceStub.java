package com.igexin.sdk.aidl;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Turns a bound ASNL service's binder into its interface.
 */
public class AsnlServiceStub {
    /**
     * Must match the descriptor the service registers its binder under, or even a local binder is
     * wrapped in a proxy.
     */
    static final String DESCRIPTOR = "com.igexin.sdk.aidl.IAsnlService";

    /**
     * The binder's own interface when it is local, else a proxy over the binder; null for null.
     */
    public static IAsnlService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // Same process: the object itself, called directly.
        if (local instanceof IAsnlService) {
            return (IAsnlService) local;
        }
        // Another process: calls go through the binder.
        return new Proxy(binder);
    }

    private static class Proxy implements IAsnlService {
        private final IBinder remote;

        Proxy(IBinder binder) {
            remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
