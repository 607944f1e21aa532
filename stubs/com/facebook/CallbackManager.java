// Stand-in for the Facebook SDK's CallbackManager: hands the activity results of the login and
// share screens to the callbacks registered for their request codes.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager
{
	public static final int LOGIN_REQUEST_CODE = 0xface;
	public static final int SHARE_REQUEST_CODE = 0xface + 1;

	public interface ResultHandler
	{
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory
	{
		public static CallbackManager create()
		{
			FacebookSdk.getApplicationContext();
			return new CallbackManager();
		}
	}

	private final Map<Integer,ResultHandler> mHandlers = new HashMap<Integer,ResultHandler>();

	private CallbackManager()
	{
	}

	public void registerCallback(int requestCode, ResultHandler handler)
	{
		mHandlers.put(requestCode, handler);
	}

	/** True when the result was for a login or share request code with a registered callback. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ResultHandler handler = mHandlers.get(requestCode);
		if (handler == null)
			return false;
		handler.onActivityResult(resultCode, data);
		return true;
	}
}
