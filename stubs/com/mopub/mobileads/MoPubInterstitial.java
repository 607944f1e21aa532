// Stand-in for MoPub's interstitial ad: a load for a non-empty ad unit id fills, an empty one
// gets no fill; answers come on the main thread, as the ad service gives them.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final String mAdUnitId;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener mListener;
	private boolean mReady;
	private boolean mDestroyed;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		mListener = listener;
	}

	public void load()
	{
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDestroyed)
					return;
				// Fill depends only on a non-empty id here; MoPub requests an ad from its network.
				if (mAdUnitId != null && !mAdUnitId.isEmpty())
				{
					mReady = true;
					if (mListener != null)
						mListener.onInterstitialLoaded(MoPubInterstitial.this);
				}
				else if (mListener != null)
				{
					mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}

	public boolean isReady()
	{
		return mReady && !mDestroyed;
	}

	public boolean show()
	{
		if (!isReady())
			return false;
		mReady = false;
		// Nothing is displayed and no dismissal follows; MoPub opens a full-screen ad.
		if (mListener != null)
			mListener.onInterstitialShown(this);
		return true;
	}

	public void destroy()
	{
		mDestroyed = true;
		mReady = false;
		mListener = null;
	}
}
