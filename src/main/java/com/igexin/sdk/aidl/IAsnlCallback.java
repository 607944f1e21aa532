package com.igexin.sdk.aidl;

import android.os.RemoteException;

/**
 * Told about the ASNL service of a client's connection entry.
 */
public interface IAsnlCallback {
    /** Returns -1 to refuse the connection. */
    int onASNLConnected(String packageName, String className, String key, int flags) throws RemoteException;

    /**
     * Like onASNLConnected, throws RemoteException when the binder call fails.
     */
    void onASNLNetworkConnected() throws RemoteException;
}
