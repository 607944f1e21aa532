// Stand-in for Google Play services' GoogleApiClient: connect() answers on the main thread from
// the PlayGamesService stand-in, onConnected when the account has signed in, else
// onConnectionFailed with a result whose resolution is the sign-in screen.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.PlayGamesService;
import com.google.android.gms.common.PlayServicesActivity;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final Context mContext;
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			mContext = context;
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public Builder addApi(Api api)
		{
			// The API and scope are ignored here, so every client connects the same way, while the
			// real builder keeps them.
			return this;
		}

		public Builder addScope(Scope scope)
		{
			return this;
		}

		/**
		 * This stub builds with no API added, while the real builder throws when addApi was never
		 * called.
		 */
		public GoogleApiClient build()
		{
			return new GoogleApiClient(mContext, mCallbacks, mFailedListener);
		}
	}

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnected = false;
	private boolean mConnecting = false;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mContext = context;
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	/** Does nothing while connected or connecting; a disconnect before the answer drops it. */
	public void connect()
	{
		if (mConnected || mConnecting)
			return;
		mConnecting = true;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!mConnecting)
					return;
				mConnecting = false;
				if (PlayGamesService.isSignedIn())
				{
					mConnected = true;
					mCallbacks.onConnected(null);
				}
				else
				{
					Intent signIn = new Intent(mContext, PlayServicesActivity.class).setAction(PlayServicesActivity.ACTION_SIGN_IN);
					mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
				}
			}
		});
	}

	public void disconnect()
	{
		mConnected = false;
		mConnecting = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	public boolean isConnecting()
	{
		return mConnecting;
	}

	public Context getContext()
	{
		return mContext;
	}
}
