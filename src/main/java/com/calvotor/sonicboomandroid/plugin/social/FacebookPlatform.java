/*
 * Wraps the Facebook SDK for the Unity game: login, friend list, avatar URLs and link sharing.
 * Results go to the "Plugin Controller" object through UnitySendMessage as newline-separated
 * strings. The constructor sets up the SDK, one CallbackManager shared by the login and share
 * callbacks, and a profile tracker. The host activity must forward onActivityResult for those
 * callbacks to fire, and must forward its resume, pause and destroy calls. A successful login
 * leads to FetchUserData; that call and GetFriends fill m_pictureMap, which RequestAvatar reads.
 */
package com.calvotor.sonicboomandroid.plugin.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.calvotor.sonicboomandroid.plugin.ActivityGame;
import com.calvotor.sonicboomandroid.plugin.HLDebug;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlatform
{
	/**
	 * First line of the login, friend and avatar payloads, so Unity can tell which network
	 * replied.
	 */
	private final String NETWORK_PREFIX = "fb";

	private CallbackManager m_callbackManager = null;
	private ProfileTracker m_profileTracker = null;
	private Profile m_currentProfile = null;
	private ShareDialog m_shareDialog = null;
	/**
	 * User id to picture URL, filled by GetFriends and FetchUserData; gif URLs are never added.
	 */
	private Map<String,String> m_pictureMap;
	private Activity m_activity = null;

	public FacebookPlatform(Activity activity)
	{
		HLDebug.Log("HL_SOCIAL", "FacebookPlatform");

		m_activity = activity;

		m_pictureMap = new HashMap<String,String>();

		FacebookSdk.sdkInitialize(ActivityGame.GetAppContext());
		// One manager serves both login and share, so onActivityResult routes results for both.
		m_callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(m_callbackManager, m_loginCallback);

		m_shareDialog = new ShareDialog(m_activity);
		m_shareDialog.registerCallback(m_callbackManager, m_shareCallback);

		// A ProfileTracker begins tracking when it is constructed. IsLoggedIn depends on
		// m_currentProfile, not on the access token: a saved session's profile at start, then this
		// tracker's updates.
		m_currentProfile = Profile.getCurrentProfile();
		m_profileTracker = new ProfileTracker()
		{
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
			{
				HLDebug.Log("HL_SOCIAL", "FacebookPlatform - Profile Change");

				m_currentProfile = currentProfile;
			}
		};
	}

	public void onResume()
	{
		AppEventsLogger.activateApp(m_activity);
	}

	public void onPause()
	{
		AppEventsLogger.deactivateApp(m_activity);
	}

	public void onDestroy()
	{
		m_profileTracker.stopTracking();
	}

	/**
	 * Returns true when the SDK consumed the result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return m_callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void SignIn()
	{
		HLDebug.Log("HL_SOCIAL", "FacebookPlatform - SignIn");

		if(LoginManager.getInstance() == null)
		{
			HLDebug.Log("HL_SOCIAL", "FacebookPlatform - NULL LoginManager!");
		}
		else
		{
			// The outcome arrives later through onActivityResult and then m_loginCallback.
			LoginManager.getInstance().logInWithReadPermissions(m_activity, Arrays.asList("public_profile", "user_friends"));
		}
	}

	public void SignOut()
	{
		HLDebug.Log("HL_SOCIAL", "FacebookPlatform - SignOut");

		LoginManager.getInstance().logOut();
	}

	public int IsLoggedIn()
	{
		HLDebug.Log("HL_SOCIAL", "FacebookPlatform - IsLoggedIn");
		
		// Reported as 1 or 0 for the Unity side, based on the tracked profile rather than the
		// access token.
		return (m_currentProfile == null) ? 0 : 1;
	}

	/**
	 * Replies "fb\nid\nurl" only when a URL is cached, so an unknown id or a gif picture gets no
	 * message. It must follow GetFriends or login for anything to be found.
	 */
	public void RequestAvatar(String friendId)
	{
		if(m_pictureMap.containsKey(friendId))
		{
			UnityPlayer.UnitySendMessage("Plugin Controller", "OnImageLoadedAndroid", NETWORK_PREFIX + "\n" + friendId + "\n" + m_pictureMap.get(friendId));
		}
	}

	/**
	 * Replies "fb", the friend count, then an id line and a name line per friend, for example
	 * "fb\n2\nid1\nname1\nid2\nname2\n".
	 */
	public void GetFriends()
	{
		// The callback runs asynchronously; a failed request gives null objects, which replies no
		// friends.
		GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback()
		{
			@Override
			public void onCompleted(JSONArray objects, GraphResponse response)
			{
				int friendCount = 0;

				String friendBuffer = "";

				for(int i=0; objects != null && i<objects.length(); ++i)
				{
					try
					{
						JSONObject object = objects.getJSONObject(i);

						String id = object.getString("id");
						String name = object.getString("name");

						// The friend is added before its picture is read, so a picture parse error
						// still keeps the friend and its count; a missing id or name skips it
						// entirely.
						friendBuffer = friendBuffer.concat(id + "\n" + name + "\n");
						++friendCount;

						if(object.has("picture"))
						{
							String url = object.getJSONObject("picture").getJSONObject("data").getString("url");

							// Don't bother pulling gif URLs
							if(!url.endsWith(".gif"))
							{
								HLDebug.Log("HL_SOCIAL", "FacebookPlatform - Found picture: " + url);
								m_pictureMap.put(id, url);
							}
						}

						HLDebug.Log("HL_SOCIAL", "FacebookPlatform - Added friend = " + name + " id = " + id);
					}
					catch(JSONException e)
					{
						HLDebug.Log("HL_SOCIAL", "FacebookPlatform - Error parsing friend " + i);
					}
				}

				HLDebug.Log("HL_SOCIAL", "OnGetFriends: " + NETWORK_PREFIX + "\n" + friendCount + "\n" + friendBuffer);
				UnityPlayer.UnitySendMessage("Plugin Controller", "OnGetFriends", NETWORK_PREFIX + "\n" + friendCount + "\n" + friendBuffer);
			} 
		});

		Bundle parameters = new Bundle();
		// Asking for picture makes each friend object carry the nested picture.data.url read
		// above.
		parameters.putString("fields", "id,name,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}

	public void SocialShare(String message, String storeLink)
	{
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(message)
				.setContentUrl(Uri.parse(storeLink))
				.build();

		// Shown through m_shareDialog, so its result reaches m_shareCallback.
		m_shareDialog.show(content);
	}
	
	/**
	 * Success sends nothing to Unity itself; FetchUserData sends OnLoginSuccess or OnLoginFail.
	 * Cancel and error report failure at once.
	 */
	FacebookCallback<LoginResult> m_loginCallback = new FacebookCallback<LoginResult>()
	{
		@Override
		public void onSuccess(LoginResult result)
		{
			HLDebug.Log("HL_SOCIAL", "FacebookPlatform - onSuccess " + result);

			FetchUserData();
		}

		@Override
		public void onCancel()
		{
			HLDebug.Log("HL_SOCIAL", "FacebookPlatform - onCancel");

			UnityPlayer.UnitySendMessage("Plugin Controller", "OnLoginFail", NETWORK_PREFIX);
		}

		@Override
		public void onError(FacebookException error)
		{
			HLDebug.Log("HL_SOCIAL", "FacebookPlatform - onError - " + error);

			UnityPlayer.UnitySendMessage("Plugin Controller", "OnLoginFail", NETWORK_PREFIX);
		}
	};
	
	/**
	 * Success sends OnSocialShareComplete, while cancel and error both send OnSocialShareFail,
	 * each with an empty payload.
	 */
	FacebookCallback<Sharer.Result> m_shareCallback = new FacebookCallback<Sharer.Result>()
	{
		@Override
		public void onSuccess(Sharer.Result result)
		{
			HLDebug.Log("HL_SOCIAL", "FacebookPlatform - share - onSuccess");

			UnityPlayer.UnitySendMessage("Plugin Controller", "OnSocialShareComplete", "");
		}

		@Override
		public void onCancel()
		{
			HLDebug.Log("HL_SOCIAL", "FacebookPlatform - share - onCancel");

			UnityPlayer.UnitySendMessage("Plugin Controller", "OnSocialShareFail", "");
		}

		@Override
		public void onError(FacebookException error)
		{
			HLDebug.Log("HL_SOCIAL", "FacebookPlatform - share - onError");

			UnityPlayer.UnitySendMessage("Plugin Controller", "OnSocialShareFail", "");
		}
	};

	/**
	 * Sends OnLoginSuccess before picture parsing, so a later picture error would also trigger the
	 * fallback send from the profile. Without a current profile that fallback sends OnLoginFail.
	 */
	private void FetchUserData()
	{
		// Requests the logged-in user's id, name and picture with the current token; the reply
		// comes asynchronously on the callback.
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback()
		{
			@Override
			public void onCompleted(JSONObject object, GraphResponse response)
			{
				try
				{
					// A failed request gives no object; the profile details are used as for bad JSON
					if(object == null)
						throw new JSONException("No user data: " + response);

					String id = object.getString("id");
					String name = object.getString("name");

					HLDebug.Log("HL_SOCIAL", "FacebookPlatform - Parsed JSON, id = " + id + " name = " + name);

					// Payload is "fb\nid\nname".
					UnityPlayer.UnitySendMessage("Plugin Controller", "OnLoginSuccess", NETWORK_PREFIX + "\n" + id + "\n" + name);

					if(object.has("picture"))
					{
						String url = object.getJSONObject("picture").getJSONObject("data").getString("url");

						// Don't bother pulling gif URLs
						if(!url.endsWith(".gif"))
						{
							HLDebug.Log("HL_SOCIAL", "FacebookPlatform - Found picture: " + url);
							m_pictureMap.put(id, url);
						}
					}
				}
				catch(JSONException e)
				{
					HLDebug.Log("HL_SOCIAL", "FacebookPlatform - Error parsing JSON, using profile details");

					// Falls back on the tracked profile's id and name, and fails the login only
					// when no profile is known.
					if(m_currentProfile == null)
						UnityPlayer.UnitySendMessage("Plugin Controller", "OnLoginFail", NETWORK_PREFIX);
					else
						UnityPlayer.UnitySendMessage("Plugin Controller", "OnLoginSuccess", NETWORK_PREFIX + "\n" + m_currentProfile.getId() + "\n" + m_currentProfile.getName());
				}
			}
		});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}
}
