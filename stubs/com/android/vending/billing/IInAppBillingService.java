// Stand-in for the binder interface of Google Play's in-app billing service (version 3), as its
// AIDL file would generate it: the calls the billing helper makes, and a Stub that a service
// implements and a client turns a bound IBinder into the interface with.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/**
	 * No onTransact here, so calls sent through transact reach no method, unlike an AIDL-generated
	 * Stub.
	 */
	abstract class Stub extends Binder implements IInAppBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service is only ever bound in this process, so the binder is the service's own
		 * Stub; there is no proxy for a binder from another process, which gives null here.
		 */
		public static IInAppBillingService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
