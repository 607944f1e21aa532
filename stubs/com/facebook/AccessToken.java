// Stand-in for the Facebook SDK's AccessToken: the logged-in user's token, and the current one.
package com.facebook;

import java.util.Set;

public final class AccessToken
{
	private static AccessToken sCurrent = null;

	private final String mToken;
	private final String mUserId;
	private final Set<String> mPermissions;

	public AccessToken(String token, String userId, Set<String> permissions)
	{
		mToken = token;
		mUserId = userId;
		mPermissions = permissions;
	}

	public static synchronized AccessToken getCurrentAccessToken()
	{
		return sCurrent;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token)
	{
		// The token is only kept in memory here; the SDK also caches it and broadcasts the change.
		sCurrent = token;
	}

	@Override
	public String toString()
	{
		return "{AccessToken token:" + mToken + " userId:" + mUserId + " permissions:" + mPermissions + "}";
	}
}
