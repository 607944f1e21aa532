// Stand-in for MoPub's ad error codes: only the no-fill answer the stand-in interstitial gives.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
	/**
	 * MoPub has many more codes.
	 */
	NO_FILL
}
