// Stand-in for the Facebook SDK's LoginManager: starts the login screen for result; answered OK,
// the FacebookService stand-in's account becomes the current AccessToken and Profile. logOut
// clears both.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.FacebookService;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager
{
	private static LoginManager sInstance = null;

	private Set<String> mRequestedPermissions = new LinkedHashSet<String>();

	private LoginManager()
	{
	}

	public static synchronized LoginManager getInstance()
	{
		FacebookSdk.getApplicationContext();
		if (sInstance == null)
			sInstance = new LoginManager();
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
	{
		callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler()
		{
			@Override
			public void onActivityResult(int resultCode, Intent data)
			{
				JSONObject account = FacebookService.account();
				if (resultCode == Activity.RESULT_CANCELED)
				{
					callback.onCancel();
				}
				else if (resultCode != Activity.RESULT_OK || account == null)
				{
					callback.onError(new FacebookException("Login failed with result " + resultCode));
				}
				else
				{
					// Every requested permission counts as granted here, while the SDK's result
					// holds only what the user allowed.
					Set<String> granted = new LinkedHashSet<String>(mRequestedPermissions);
					AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.optString("id"), granted);
					AccessToken.setCurrentAccessToken(token);
					// The profile is set at once here, while the SDK fetches it from the Graph API
					// after the token changes.
					Profile.setCurrentProfile(new Profile(account.optString("id"), account.optString("name")));
					callback.onSuccess(new LoginResult(token, granted));
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		mRequestedPermissions = new LinkedHashSet<String>(permissions);
		Intent login = new Intent(activity, FacebookActivity.class)
			.setAction(FacebookActivity.ACTION_LOGIN)
			.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(login, CallbackManager.LOGIN_REQUEST_CODE);
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
