// Stand-in for the Facebook SDK's GraphRequest: /me and /me/friends answered on the main thread
// from the FacebookService stand-in, with the fields asked for (id and name by default), or with
// null and an error response when there is no access token or it is no longer the current one.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest
{
	public interface GraphJSONObjectCallback
	{
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback
	{
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken mToken;
	private final GraphJSONObjectCallback mObjectCallback;
	private final GraphJSONArrayCallback mArrayCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback)
	{
		mToken = token;
		mObjectCallback = objectCallback;
		mArrayCallback = arrayCallback;
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback)
	{
		return new GraphRequest(token, callback, null);
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback)
	{
		return new GraphRequest(token, null, callback);
	}

	public void setParameters(Bundle parameters)
	{
		mParameters = parameters;
	}

	public void executeAsync()
	{
		// This stub makes no network call and returns nothing, while the SDK's executeAsync
		// returns the task that runs the request.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				// A token that is not the current one fails here, while the SDK sends the request
				// with the given token.
				if (mToken == null || mToken != AccessToken.getCurrentAccessToken())
				{
					GraphResponse error = new GraphResponse("An active access token must be used to query information about the current user.");
					if (mObjectCallback != null)
						mObjectCallback.onCompleted(null, error);
					else
						mArrayCallback.onCompleted(null, error);
					return;
				}
				String[] fields = mParameters.getString("fields", "id,name").split(",");
				try
				{
					if (mObjectCallback != null)
					{
						mObjectCallback.onCompleted(select(FacebookService.account(), fields), new GraphResponse(null));
					}
					else
					{
						JSONArray friends = FacebookService.friends();
						JSONArray objects = new JSONArray();
						for (int i = 0; i < friends.length(); ++i)
							objects.put(select(friends.getJSONObject(i), fields));
						mArrayCallback.onCompleted(objects, new GraphResponse(null));
					}
				}
				catch (JSONException e)
				{
					throw new IllegalStateException(e);
				}
			}
		});
	}

	private static JSONObject select(JSONObject user, String[] fields) throws JSONException
	{
		JSONObject selected = new JSONObject();
		for (String field : fields)
		{
			if (user.has(field.trim()))
				selected.put(field.trim(), user.get(field.trim()));
		}
		return selected;
	}
}
