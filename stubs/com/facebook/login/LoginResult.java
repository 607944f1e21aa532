// Stand-in for the Facebook SDK's LoginResult: the access token and permissions a login granted.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult
{
	private final AccessToken mAccessToken;
	private final Set<String> mGrantedPermissions;

	public LoginResult(AccessToken accessToken, Set<String> grantedPermissions)
	{
		mAccessToken = accessToken;
		mGrantedPermissions = grantedPermissions;
	}

	@Override
	public String toString()
	{
		return "{LoginResult token:" + mAccessToken + " granted:" + mGrantedPermissions + "}";
	}
}
