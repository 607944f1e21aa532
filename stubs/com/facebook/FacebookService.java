// Stand-in for Facebook's side of the Facebook SDK: the account that can log in (id, name,
// picture URL) and its friends. Only a test's or the launcher's own call sets these; the SDK
// stand-ins read them.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookService
{
	private static JSONObject sAccount = null;
	private static final JSONArray sFriends = new JSONArray();

	/** The account that logs in when the login screen is answered OK; pictureUrl may be null. */
	public static synchronized void setAccount(String id, String name, String pictureUrl)
	{
		sAccount = user(id, name, pictureUrl);
	}

	public static synchronized void addFriend(String id, String name, String pictureUrl)
	{
		sFriends.put(user(id, name, pictureUrl));
	}

	/** The account as the Graph API shows it (id, name, picture.data.url), or null. */
	public static synchronized JSONObject account()
	{
		return sAccount;
	}

	static synchronized JSONArray friends()
	{
		return sFriends;
	}

	private static JSONObject user(String id, String name, String pictureUrl)
	{
		try
		{
			JSONObject user = new JSONObject().put("id", id).put("name", name);
			if (pictureUrl != null)
				user.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
			return user;
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
