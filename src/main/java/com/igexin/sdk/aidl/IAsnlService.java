package com.igexin.sdk.aidl;

import android.os.IInterface;

/**
 * A bound ASNL push service, as its binder is seen by a client.
 */
public interface IAsnlService extends IInterface {
}
