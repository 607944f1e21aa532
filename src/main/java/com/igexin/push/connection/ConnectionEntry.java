/*
 * Holds what is needed to reach one client's ASNL service: the component's package and class name,
 * the client id and the callback to tell, all fixed at construction. ConnectionManager.bind builds
 * the component to bind from the package and class name.
 */
package com.igexin.push.connection;

import com.igexin.sdk.aidl.IAsnlCallback;
import com.igexin.sdk.aidl.IAsnlService;

/**
 * A client's ASNL service: where it lives, whom to tell about it, and, once bound, its interface.
 */
public class ConnectionEntry {
    private final String packageName;
    private final String className;
    private final String clientId;
    private final IAsnlCallback callback;
    /**
     * Null until setService is called; the only field that can change after construction.
     */
    private IAsnlService service;

    public ConnectionEntry(String packageName, String className, String clientId, IAsnlCallback callback) {
        this.packageName = packageName;
        this.className = className;
        this.clientId = clientId;
        this.callback = callback;
    }

    public void setService(IAsnlService service) {
        this.service = service;
    }

    public IAsnlCallback getCallback() {
        return callback;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getClientId() {
        return clientId;
    }
}
